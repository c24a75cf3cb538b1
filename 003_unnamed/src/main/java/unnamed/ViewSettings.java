/*
 * Exposes the options of the 3D viewer as ActionSource properties. getSettings builds the fixed
 * tree of settings controls, getValue reads each option from the first VIEW3D viewer found through
 * EventBus or from static holders, and setValue writes it back and then invalidates and repaints
 * that viewer. Labels and the title come from the strings table that the static initializer
 * builds. setEnabled(true) starts a self-rescheduling loop that notifies observers of PERF and
 * HISTO and refreshes the histogram image in iconLabel.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.DoubleSummaryStatistics;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ViewSettings implements ActionSource {
	/**
	 * Receives the rendered histogram image from updateIcon.
	 */
	JLabel iconLabel = new JLabel("");

	/**
	 * Read by startUpdates to decide whether to schedule the next run.
	 */
	private boolean enabled = false;
	private static final String[] strings;

	static {
		// the strings are stored XOR-encoded in length-prefixed chunks, spread over two data parts
		String[] decoded = new String[26];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 15;
		int pos = -1;
		int key = 11;
		boolean lastPart = false;
		// Each chunk is XORed character by character with key ^ mask, where mask cycles through
		// seven values by position. The character after a chunk gives the next chunk's length.
		// When the first data part runs out, the loop switches once to the second part with its
		// own key and starting length, then stops.
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 66;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 23;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 27;
			pos = -1;
			key = 28;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * Observers are notified even when disabled, but the icon refresh and the next scheduled run
	 * happen only while enabled, so setting enabled to false ends the loop after the pending run.
	 */
	private void startUpdates() {
		observers.notifyObservers(ViewOption.PERF, "");
		observers.notifyObservers(ViewOption.HISTO, "");
		if (enabled) {
			updateIcon();
			Retry.schedule(this::startUpdates, 1000L * 1000 * 1000, 1000 * 1000);
		}
	}

	private void updateIcon() {
		findView3d().ifPresent(v -> {
			// Uses the current histoPointsOn and histoSpikeLevel and the viewer's point limit, so
			// a change to either field shows up on the next call.
			BufferedImage histo = v.getHistogram().render(150, null, histoPointsOn, 3, histoSpikeLevel, 0L, v.getStats().getLimit(), false);
			iconLabel.setIcon(new ImageIcon(histo));
		});
	}

	/**
	 * Returns the first non-null viewer among the VIEW3D sources. The Optional is empty when there
	 * is no EventBus instance or no source has a viewer, because map turns a null result into
	 * empty.
	 */
	private Optional<Viewer3d> findView3d() {
		Optional<Viewer3d> view = Optional.ofNullable(EventBus.getInstance()).map(eventBus -> {
			for (ComponentHost source : eventBus.getSources(ViewType.VIEW3D)) {
				Viewer3d viewer = source.getContainer().getContent().getViewer();
				if (viewer != null)
					return viewer;
			}
			return null;
		});
		return view;
	}

	/**
	 * Enabling runs startUpdates at once, which starts the periodic loop.
	 */
	public void setEnabled(boolean b) {
		this.enabled = b;
		if (enabled)
			startUpdates();
	}

	private static boolean toggled;

	public static boolean isToggled() {
		return toggled;
	}

	public static void setToggled(boolean b) {
		toggled = b;
	}

	/**
	 * Both fields are set only through setValue and are read by updateIcon and getValue.
	 */
	private double histoSpikeLevel = 0;
	private boolean histoPointsOn = false;

	/**
	 * Observers are kept per PropertyKey, and startUpdates notifies them for PERF and HISTO.
	 */
	private final ObserverList observers = new ObserverList();

	@Override
	public void addObserver(PropertyKey key, Observer ob) {
		observers.addObserver(key, ob);
	}

	@Override
	public void removeObserver(PropertyKey key, Observer ob) {
		observers.removeObserver(key, ob);
	}

	@Override
	public String getTitle() {
		return strings[17];
	}

	@Override
	public Setting2[] getSettings() {
		int[] p;
		p = Stopwatch3.getIndexes();
		Setting2[] settings = new Setting2[11];
		GroupInfo gi = new GroupInfo(strings[24], strings[19], strings[10]);
		Setting2 e = new ChoiceSetting<BoundingMode>(new StringValue2(strings[4]), ViewOption.METHOD, this, () -> BoundingMode.values(), BoundingMode::name, null);
		Setting2 e2 = new ChoiceSetting<Strategy>(new StringValue2(strings[25]), ViewOption.WALK_METHOD, this, () -> Strategy.values(), Strategy::name, null);
		Setting2 e3 = new ValueSetting(new StringValue2(strings[0]), ViewOption.OLD_SORT, this);
		Setting2 e4 = new ValueSetting(new StringValue2(strings[20]), ViewOption.RANGE_START, this);
		Setting2 e5 = new ValueSetting(new StringValue2(strings[7]), ViewOption.RANGE_END, this);
		Setting2 e6 = new GroupSetting2(new StringValue2(strings[11]), 0, gi, new ValueSetting(new StringValue2(strings[1]), ViewOption.OVERLAP, this), new ValueSetting(new StringValue2(strings[5]), ViewOption.INFLATE, this), new ValueSetting(new StringValue2(strings[6]), ViewOption.GO_BEHIND, this), new ValueSetting(new StringValue2(strings[12]), ViewOption.BY_TAN, this));
		Setting2 e7 = new ValueSetting(new StringValue2(strings[14]), ViewOption.MAX_POINTS, this);
		Setting2 e8 = new GroupSetting2(new StringValue2(strings[13]), 0, gi, new ValueSetting(new StringValue2(strings[15]), ViewOption.HISTO_POINTS, this), new ValueSetting(new StringValue2(strings[8]), ViewOption.HISTO_SPIKES, this));
		Setting2 e9 = new HistogramSetting(this, new StringValue2(strings[9]), ViewOption.HISTO, this);
		Setting2 e10 = new GroupSetting2(new StringValue2(strings[22]), 0, gi, new ValueSetting(new StringValue2(strings[16]), ViewOption.FREEZE_UPDATE, this), new ValueSetting(new StringValue2(strings[2]), ViewOption.SHOW_FRUSTUM, this), new ValueSetting(new StringValue2(strings[18]), ViewOption.SHOW_BB, this), new ValueSetting(new StringValue2(strings[21]), ViewOption.COLORIZE_NODES, this));
		Setting2 e11 = new ValueSetting(new StringValue2(strings[23]), ViewOption.PERF, this);
		settings[0] = e;
		settings[1] = e2;
		settings[2] = e3;
		settings[3] = e4;
		settings[4] = e5;
		settings[5] = e6;
		settings[6] = e7;
		settings[7] = e8;
		settings[8] = e9;
		settings[9] = e10;
		settings[10] = e11;
		Setting2[] settingArray = settings;
		if (p != null) {
			Checks.setFlagged(!Checks.isFlagged());
		}
		return settingArray;
	}

	@Override
	public Stream<PropertyKey> getKeys() {
		return Stream.of(ViewOption.values());
	}

	@Override
	public Object getValue(PropertyKey key) {
		ViewOption m = ViewOption.from(key);
		var view = findView3d();
		if (m != null)
			switch (m) {
			case METHOD:
				return view.map(Viewer3d::getBoundingMode).orElse(BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
			case OLD_SORT:
				return view.map(Viewer3d::isOldSort).orElse(false);
			case FREEZE_UPDATE:
				return Viewer3d.freezeUpdate.get();
			case SHOW_BB:
				return view.isPresent() ? view.get().getStats().isBoundsShown() : false;
			case SHOW_FRUSTUM:
				return Viewer3d.isShowFrustum();
			case COLORIZE_NODES:
				return Viewer3d.isColorizeNodes();
			case WALK_METHOD:
				return view.map(Viewer3d::getStrategy).orElse(Strategy.DEFAULT);
			case MAX_POINTS:
				return view.map(Viewer3d::getStats).map(StatsObservable::getLimit).orElse(10 * 1000 * 1000L);
			case RANGE_START:
				return view.map(Viewer3d::getRangeStart).orElse(0);
			case RANGE_END:
				return view.map(Viewer3d::getRangeEnd).orElse(50);
			case HISTO_POINTS:
				return histoPointsOn;
			case HISTO_SPIKES:
				return histoSpikeLevel;
			case PERF:
				// Point averages are NaN when no viewer exists.
				DoubleSummaryStatistics pointsPerFrame = view.map(Viewer3d::getFrameStats).orElse(null);
				DoubleSummaryStatistics pointsPerFrame2 = view.map(Viewer3d::getDrawStats).orElse(null);
				double p1 = pointsPerFrame != null ? pointsPerFrame.getAverage() : Double.NaN;
				double p2 = pointsPerFrame2 != null ? pointsPerFrame2.getAverage() : Double.NaN;
				DoubleSummaryStatistics tt = CachedSceneNode.getRenderStats();
				double q1 = tt.getAverage();
				// For example, an average of 0.00002 is shown as 20, and the rate is 1000 /
				// 0.00002 / 1000 / 1000 = 50. With no samples getAverage returns 0, so the rate
				// becomes Infinity.
				double fps = 1000 / q1 / 1000 / 1000;
				tt = CachedSceneNode.getSubdivisionStats();
				double q2 = tt.getAverage();
				double fps2 = 1000 / q2 / 1000 / 1000;
				return String.format(strings[3], p1, p2, q1 * 1000 * 1000, fps, q2 * 1000 * 1000, fps2);
			case INFLATE:
				double c = Picker2.getCounterValue();
				return c;
			case OVERLAP:
				double weightRange = ViewDependentBranch.getWeightRange();
				return weightRange;
			case BY_TAN:
				return ViewDependentBranch.isEnabled();
			case GO_BEHIND:
				return ViewDependentBranch.getScale();
			}
		return ActionSource.super.getValue(key);
	}

	@Override
	public boolean setValue(PropertyKey key, Object value, boolean doit) {
		ViewOption vm = ViewOption.from(key);
		var view = findView3d();
		if (vm == null)
			return false;
		boolean doChange = true;
		switch (vm) {
		case METHOD:
			if (value instanceof BoundingMode && view.isPresent()) {
				BoundingMode m = (BoundingMode) value;
				view.get().setBoundingMode(m, true);
			}
			break;
		case OLD_SORT:
			view.ifPresent(v -> v.setOldSort((boolean)value));
			break;
		case FREEZE_UPDATE:
			Viewer3d.freezeUpdate.set((boolean) value);
			break;
		case SHOW_BB:
			if (view.isPresent()) {
				view.get().getStats().toggleBounds(true);
			}
			break;
		case SHOW_FRUSTUM:
			Viewer3d.setShowFrustum(((boolean) value));
			break;
		case COLORIZE_NODES:
			Viewer3d.setColorizeNodes(((boolean) value));
			break;
		case WALK_METHOD:
			view.ifPresent(v -> v.setStrategy((Strategy) value));
			break;
		case MAX_POINTS:
			// The value is scaled down by a million and never set below 1: 10,000,000 gives 10,
			// and 500,000 gives 0.5, which becomes 1.
			double lim = ((Number) value).doubleValue() / 1000 / 1000;
			if (lim > 1)
				Optional.ofNullable(EventBus.getInstance()).ifPresent(b -> {
					b.setPointLimit(lim, true);
				});
			else
				Optional.ofNullable(EventBus.getInstance()).ifPresent(b -> {
					b.setPointLimit(1, true);
				});
			break;
		case RANGE_START:
			// intValue truncates, so 12.9 becomes 12.
			int r1 = ((Number) value).intValue();
			view.ifPresent(v -> v.setRangeStart(r1));
			break;
		case RANGE_END:
			int r2 = ((Number) value).intValue();
			view.ifPresent(v -> v.setRangeEnd(r2));
			break;
		case HISTO_POINTS:
			histoPointsOn = (boolean) value;
			updateIcon();
			break;
		case HISTO_SPIKES:
			// Out-of-range input is clamped, so 1.7 becomes 1 and -0.2 becomes 0.
			histoSpikeLevel = MathUtil.clamp(((Number) value).doubleValue(), 0, 1);
			updateIcon();
			break;
		case INFLATE:
			Picker2.setCounterValue(((Number) value).doubleValue());
			break;
		case OVERLAP:
			ViewDependentBranch.setWeightBalance(((Number) value).doubleValue());
			break;
		case BY_TAN:
			ViewDependentBranch.setEnabled((boolean) value);
			break;
		case GO_BEHIND:
			ViewDependentBranch.setScale(((Number) value).doubleValue());
			break;
		default:
			doChange = false;
			break;
		}
		if (doChange) {
			view.ifPresent(Viewer3d::invalidate);
			view.ifPresent(Viewer3d::repaint);
		}
		return doChange;
	}

	@Override
	public ItemState getStatus(PropertyKey key, Object value) {
		return ItemState.ENABLED;
	}
}
