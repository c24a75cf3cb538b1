/*
 * Serves as the settings provider for a 3D viewer tool panel: getSettings builds the menu entries,
 * each bound to a ToolOption, and those entries read and write through getValue and setValue. Both
 * methods find the active viewer with findViewer and fall back to defaults or static switches when
 * none is open. Observers are kept in an OptionStore. While enabled, refresh repeatedly redraws a
 * histogram icon from the viewer's statistics using the opacity and smoothShading fields, which
 * the HISTO_SPIKES and HISTO_POINTS options set.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ToolHost implements CheckFactory {
	/**
	 * Controls whether refresh keeps rescheduling itself; only setEnabled changes it.
	 */
	private boolean enabled;
	JLabel iconLabel;
	/**
	 * Histogram render opacity, always kept between 0.0 and 1.0 when written through setValue.
	 */
	private double opacity;
	private boolean smoothShading;
	/**
	 * Holds the observers registered through addObserver, and the PERF and HISTO entries that
	 * refresh writes on each pass.
	 */
	private final OptionStore settings;
	private static final String[] strings;

	// decodes the XOR-obfuscated string table, stored as two blobs of length-prefixed chunks
	static {
		String[] decoded = new String[26];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0010';
		int pos = -1;
		int key = 39;
		boolean lastBlob = false;
		while (true) {
			pos++;
			decoded[count++] = decode(blob.substring(pos, pos + chunkLength), key);
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob)
				break;
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0011';
			pos = -1;
			key = 20;
			lastBlob = true;
		}
		strings = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0: mask = 27; break;
			case 1: mask = 24; break;
			case 2: mask = 125; break;
			case 3: mask = 56; break;
			case 4: mask = 12; break;
			case 5: mask = 91; break;
			default: mask = 83; break;
			}
			// Each character is XORed with the blob's key combined with one of seven masks, chosen
			// by position modulo 7, so the same position in every chunk uses the same mask.
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
	
	public ToolHost() {
		iconLabel = new JLabel("");
		enabled = false;
		opacity = 0.00D;
		smoothShading = false;
		settings = new OptionStore();
	}
	
	/**
	 * Writes the PERF and HISTO entries into the settings store, then, only while enabled, redraws
	 * the icon and schedules itself again; after setEnabled(false), the next pass stops the chain.
	 */
	private void refresh() {
		settings.put(ToolOption.PERF, "");
		settings.put(ToolOption.HISTO, "");
		if (enabled) {
			updateIcon();
			Scheduler.schedule(this::refresh, 1000000000L, 1000000L);
		}
	}

	/**
	 * Renders the viewer's histogram at a fixed size of 150, up to the viewer's point limit, and
	 * installs it as the label's icon; with no viewer, the old icon stays.
	 */
	private void updateIcon() {
		findViewer().ifPresent(
			(v) -> iconLabel.setIcon(
				new ImageIcon(
					v.getHistogram().render(
						150, null, smoothShading, 3, opacity, 
						0L, 
						v.getStats().getLimit(), 
						false
					)
				)
			)
		);
	}
	
	/**
	 * Enabling starts the refresh chain at once; disabling only clears the flag, so a pass that is
	 * already scheduled runs once more and then stops.
	 */
	public void setEnabled(boolean bool) {
		enabled = bool;
		if (enabled) {
			refresh();
		}
	}
	
	@Override
	public void addObserver(CheckItem as, Observer o) {
		settings.addObserver(as, o);
		
	}

	@Override
	public void removeObserver(CheckItem as, Observer o) {
		settings.removeObserver(as, o);		
	}
	
	@Override
	public String getTitle() {
		return strings[16];
	}
	
	@Override
	public ActionEntry[] getSettings() {
		boolean bool = Stopwatch.isTimingEnabled();
		
		ToolHost host = this;
		String[] strings0 = strings;
		// A single layout instance is shared by all three ActionGroups below.
		LayoutBuilder layout = new LayoutBuilder(strings0[13], strings0[10], strings0[0]);
		// Every entry passes this host as its CheckFactory, so its reads and writes go through
		// getValue and setValue with its ToolOption key.
		ActionEntry[] result = new ActionEntry[] {
				new OptionsModel<BoundingMode>(new ShaderRef(strings0[12]), ToolOption.METHOD, host, BoundingMode::values, Enum::name, null),
				new OptionsModel<Strategy>(new ShaderRef(strings0[6]), ToolOption.WALK_METHOD, host, Strategy::values, Enum::name, null),
				new ToggleModel(new ShaderRef(strings0[18]), ToolOption.OLD_SORT, host),
				new ToggleModel(new ShaderRef(strings0[3]), ToolOption.RANGE_START, host),
				new ToggleModel(new ShaderRef(strings0[21]), ToolOption.RANGE_END, host),
				new ActionGroup(new ShaderRef(strings0[2]), 0, layout, 
						new ToggleModel(new ShaderRef(strings0[22]), ToolOption.OVERLAP, host),
						new ToggleModel(new ShaderRef(strings0[25]), ToolOption.INFLATE, host),
						new ToggleModel(new ShaderRef(strings0[5]), ToolOption.GO_BEHIND, host),
						new ToggleModel(new ShaderRef(strings0[23]), ToolOption.BY_TAN, host)
					),					
				new ToggleModel(new ShaderRef(strings0[4]), ToolOption.MAX_POINTS, host),
				new ActionGroup(new ShaderRef(strings0[24]), 0, layout,
						new ToggleModel(new ShaderRef(strings0[8]), ToolOption.HISTO_POINTS, host),
						new ToggleModel(new ShaderRef(strings0[1]), ToolOption.HISTO_SPIKES, host)
					),
				new HostedComponentEntry(this, new ShaderRef(strings0[14]), ToolOption.HISTO, host),
				new ActionGroup(new ShaderRef(strings0[17]), 0, layout,
						new ToggleModel(new ShaderRef(strings0[19]), ToolOption.FREEZE_UPDATE, host),
						new ToggleModel(new ShaderRef(strings0[11]), ToolOption.SHOW_FRUSTUM, host),
						new ToggleModel(new ShaderRef(strings0[15]), ToolOption.SHOW_BB, host),
						new ToggleModel(new ShaderRef(strings0[7]), ToolOption.COLORIZE_NODES, host)
					),
				new ToggleModel(new ShaderRef(strings0[9]), ToolOption.PERF, host)
			};
		
		if (bool) {
			Settings4.mark("");
		}
		return result;
	}
	
	@Override
	public Stream<CheckItem> getOptionKeys() {
		return Stream.of(ToolOption.values());
	}
	
	@Override
	public Object getValue(CheckItem as) {
		// Keys that are not ToolOption values, or are not handled below, are passed to the
		// interface's default getValue.
		ToolOption setting = ToolOption.find(as);
		
		Optional<Viewer3d> o = findViewer();
		
		if(setting!=null) switch (setting) {
			case OLD_SORT: return o.map(Viewer3d::isOldSort).orElse(false);
			case METHOD: return o.map(Viewer3d::getBoundingMode).orElse(BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
			case FREEZE_UPDATE: return Viewer3d.freezeUpdate.get();
			case HISTO_POINTS: return smoothShading;
			case INFLATE:return ShapeSelector.getZoom();
			case OVERLAP:return AdaptivePatchLod.getBandWidth();
			case HISTO_SPIKES:return opacity;
			// Without a viewer, this reports a default limit of 10,000,000.
			case MAX_POINTS: return o.map(Viewer3d::getStats).map(StatsObservable::getLimit).orElse(10_000_000L);
			case PERF: {
				double avg = o.map(Viewer3d::getFrameStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN)	;
				double uavg = o.map(Viewer3d::getDrawStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN)	;
				double favg = CachedSceneNode.getRenderStats().getAverage();
				// Inverts the average, e.g. favg = 0.002 gives 1000 / 0.002 / 1e6 = 0.5; the same
				// formula gives avgs from navg.
				double favgs = 1000.0/favg/1E06;
				double navg = CachedSceneNode.getSubdivisionStats().getAverage();
				double avgs = 1000.0/navg/1E06;
				return String.format(strings[20], avg,
						uavg,
						favg*1E06,
						favgs,
						navg*1E06,
						avgs);
			}
			case SHOW_BB: if(o.isPresent()) return o.get().getStats().isBoundsShown(); return false;
			case SHOW_FRUSTUM: return Viewer3d.isShowFrustum();
			case WALK_METHOD: return o.map(Viewer3d::getStrategy).orElse(Strategy.DEFAULT);
			case RANGE_START: return o.map(Viewer3d::getRangeStart).orElse(0);
			case RANGE_END: return o.map(Viewer3d::getRangeEnd).orElse(50);
			case COLORIZE_NODES: return Viewer3d.isColorizeNodes();
			case BY_TAN: return AdaptivePatchLod.isAdaptive();
			case GO_BEHIND: return AdaptivePatchLod.getViewDistance();
		}
		return CheckFactory.super.getValue(as);
	}

	@Override
	public boolean setValue(CheckItem as, Object value, boolean keyUp) {
		// Each case ends after its own option only while Stopwatch.isDisabled() was true on entry;
		// otherwise control continues into the following cases with the same value.
		boolean bool = Stopwatch.isDisabled();
		ToolOption option = ToolOption.find(as);
		Optional<Viewer3d> pstate = findViewer();
		
		// Unknown keys are rejected before the switch, so the viewer is not invalidated.
		if(option==null) return false;
		
		boolean b;
		switch (option) {
		case GO_BEHIND: AdaptivePatchLod.setViewDistance(((Number)value).doubleValue()); 
			if(bool) break;
		
		case BY_TAN: AdaptivePatchLod.setAdaptive((boolean) value); 
			if(bool) break;
			
		case HISTO_SPIKES: 
			// Out-of-range input is clamped, e.g. 1.7 becomes 1.0, before the icon is redrawn.
			opacity = CollectionUtils.clamp(((Number)value).doubleValue(), 0.0, 1.0);
			updateIcon();
			if(bool) break;

		case HISTO_POINTS: 
			smoothShading = (boolean)value;
			updateIcon();
			if(bool) break;
		
		case OVERLAP: AdaptivePatchLod.setBand(((Number)value).doubleValue()); 
			if(bool) break;
			
		case INFLATE: ShapeSelector.setZoom(((Number)value).doubleValue()); 
			if(bool) break;
					
		case OLD_SORT: pstate.ifPresent(v -> v.setOldSort((Boolean) value)); 
			if(bool) break;
		
		case SHOW_BB: if(!pstate.isPresent()) break; 
			pstate.get().getStats().toggleBounds(true);
			if(bool) break;
		
		case FREEZE_UPDATE: 
			Viewer3d.freezeUpdate.set((Boolean) value); ;
			if(bool) break;
		
		case SHOW_FRUSTUM: 
			Viewer3d.setShowFrustum((Boolean) value); ;
			if(bool) break;
			
		case COLORIZE_NODES: 
			Viewer3d.setColorizeNodes((Boolean) value); ;
			if(bool) break;
			
		case WALK_METHOD: 
			pstate.ifPresent(v -> v.setStrategy((Strategy) value)); 
			if(bool) break;
			
		case RANGE_START: 
			int in = ((Number)value).intValue();
			pstate.ifPresent(v -> v.setRangeStart(in)); 
			if(bool) break;
			
		case RANGE_END: 
			int dr = ((Number)value).intValue();
			pstate.ifPresent(v -> v.setRangeEnd(dr)); 
			if(bool) break;
		
		case MAX_POINTS: 
			// Scales the value to millions, e.g. 5,000,000 gives 5.0 and is passed to setRate;
			// values up to 1,000,000 give d ≤ 1, so the rate is set to 1.0 instead.
			double d = ((Number)value).doubleValue()/1000000.;
			if(d > 1) {
				Optional.ofNullable(AppContext3.current()).ifPresent((a) -> a.setRate(d, true)); 
				if(bool) break;
			}
			Optional.ofNullable(AppContext3.current()).ifPresent((a) -> a.setRate(1., true));
			if(bool) break;
		
		case METHOD: 
			if (value instanceof BoundingMode) {
				b = pstate.isPresent();
				if(b) {
					pstate.get().setBoundingMode((BoundingMode) value, true); 
					if(!bool) return false;
				}
			}
			break;
			
		// Options that are not handled return false, so the viewer is not redrawn.
		default: return false;
		}
		// Each handled change ends here, marking the viewer invalid and repainting it so the new
		// setting shows.
		pstate.ifPresent(Viewer3d::invalidate);
		pstate.ifPresent(Viewer3d::repaint);
		return true;
	}

	@Override
	public EditMode getState(CheckItem as, Object value) {
		return EditMode.ENABLED;
	}

	/**
	 * Asks the current application context for its 3D views and returns the viewer of the first
	 * view whose container has one; a missing context or no such view gives an empty Optional,
	 * because Optional.map turns the null result into empty.
	 */
	private Optional<Viewer3d> findViewer() {
		return Optional.ofNullable(AppContext3.current()).map(ctx->{
			boolean bool = Stopwatch.isTimingEnabled();
			Iterator<ComponentHost> it = ctx.getViewsOf(ViewMode2.VIEW3D).iterator();
			
			for (int check = bool ? 0 : 1;;) {
				if(check!=0) {
					if(it.hasNext()) {
						check = 0;
						continue;
					}
				} else {
					App3 app = it.next().getPanel().getContainer();
					
					Viewer3d v = app.getViewer();
					if(v!=null)
						return v;
					check = 1;
					continue;
				}
				return null;
			}
		});
	}
}
