/*
 * Picks point entries, refusing any whose position matches one already held, and fits a sphere
 * through them when computed. A static switch chooses the point source: when off, compute reads
 * each held entry's position; when on, collectItem gathers root vertices into a list that setup
 * creates and reset discards, so setup must run before collection. buildRoute fits the sphere and
 * rejects radii above a limit. When buffers are on, it refits against locations between shells at
 * 0.9 and 1.1 times the radius, keeping the refit when it scores lower. Each failure reports and
 * hides progress before returning null.
 */
package unnamed;

import geometry.Point32;
import app.patch.Isolation;
import app.patch.IsolationLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

public class RouteTool extends BaseCommand {
	/**
	 * Shared by every instance. False, as the static block sets it, makes compute use the held
	 * entries' positions. True makes collectItem accept entries, makes compute use
	 * collectedPoints, and changes the bindings offered.
	 */
	static boolean fromCollected;
	
	/**
	 * Created empty by setup and set to null by reset. Filled by collectItem only while
	 * fromCollected is true and at least one entry is already held.
	 */
	List<Vertex> collectedPoints;
	private ToolHelper toolHelper;
	/**
	 * When false, buildRoute returns the first fitted sphere without the shell-based refit.
	 */
	private boolean withBuffers;

	public RouteTool() {
		toolHelper = new ToolHelper(this, STRINGS[4]);
		withBuffers = true;
		init(false);
	}

	public RouteTool(int mode, List<ButtonFactory> buttonFactories) {
		super(mode, buttonFactories);
		toolHelper = new ToolHelper(this, STRINGS[4]);
		withBuffers = true;
		init(false);
	}
	
	public RouteTool(List<Item> items, int keyMask) {
		this(items, keyMask, true);
	}

	public RouteTool(List<Item> items, int keyMask, boolean withBuffers) {
		super(items, keyMask);
		
		toolHelper = new ToolHelper(this, STRINGS[4]);
		this.withBuffers = true;

		// The caller's flag replaces the default just set; the two-argument constructor passes
		// true.
		this.withBuffers = withBuffers;

		init(false);
	}
	
	public RouteTool(JToolBar toolBar, int presetIndex) {
		super(toolBar, presetIndex);
		
		toolHelper = new ToolHelper(this, STRINGS[2]);
		withBuffers = true;
		
		init(false);
	}

	@Override
	public List<Binding> getDescriptors() {
		// The static flag picks the set: four bindings when reading held positions, two when
		// collecting roots.
		if (!fromCollected) {
			return CollectionUtils.toList(new Binding(PickResult2.class, new Messages(STRINGS[11]),
					null), new Binding(PickResult2.class, new Messages(STRINGS[6]), null), new Binding(PickResult2.class,
					new Messages(STRINGS[3]), null), new Binding(PickResult2.class,
					new Messages(STRINGS[10]), null));
		} else {
			return CollectionUtils.toList(new Binding(PickResult2.class, new Messages(STRINGS[14]),
					null), new Binding(PickResult2.class, new Messages(STRINGS[3]), null));
		}
	}

	@Override
	public Messages getKeyField() {
		return new Messages(STRINGS[8]);
	}

	@Override
	public String getName() {
		return STRINGS[9];
	}

	@Override
	public boolean isAcceptable(Object object) {
		Settings4[] dependencies = loadSettings();
		if (!super.isAcceptable(object)) {
			return false;
		}
		
		// The cast relies on super.isAcceptable having passed. The loop compares the candidate's
		// position with each held item, so a second pick at the same spot is logged and refused.
		PickResult2 entry = (PickResult2)object;
		Point32 position = entry.getPosition();

		// a non-null settings array skips the first bounds check
		for (int i = 0; (i == 0 && dependencies != null) || i < count; i++) {
			Point32 otherPosition = getItem(i).getPosition();
			if (otherPosition.equals(position)) {
				Log.logger.error(STRINGS[12]);
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected boolean isAcceptableSource(Node6 object) {
		if (!super.isAcceptableSource(object)) {
			return false;
		}
		return true;
	}

	/**
	 * Lets the command hold several entries at once.
	 */
	@Override
	protected boolean allowsMultiple() {
		return true;
	}

	@Override
	public void setup(Object object, Function<Object, EntryView> handler) {
		super.setup(object, handler);

		// begin here pairs with finish in reset, which also drops the collected list.
		toolHelper.begin();
		
		collectedPoints = new ArrayList<>();
	}

	@Override
	protected void reset() {
		super.reset();

		toolHelper.finish();

		collectedPoints = null;
	}

	@Override
	protected boolean addEntry(PickResult2 entry) {
		try {
			Node6 base = entry;
			// Exceptions from addNode are logged and swallowed, and true is returned either way,
			// so a failed add still counts as handled.
			addNode((Node6)base);
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
		return true;
	}
	
	@Override
	protected boolean collectItem(PickResult2 entry) {
		// Returning false when not collecting leaves the entry to the normal path. When
		// collecting, the first entry is not stored; only entries arriving after one is held are
		// added.
		if (!fromCollected) {
			return false;
		}
		
		if (getCount() > 0) {
			collectedPoints.add(entry.getRoot());
			
			if (entry.owner != null) {
				entry.owner.refresh();
			}
		}
		return true;
	}

	@Override
	public Object compute() {
		Settings4[] dependencies = loadSettings();
		List<Vertex> points = new ArrayList<>();
		
		if (!fromCollected) {
			Log.logger.debug(STRINGS[1]);
			
			// a non-null settings array skips the first bounds check
			for (int i = 0; (i == 0 && dependencies != null) || i < getCount(); i++) {
				Point32 position = getItem(i).getPosition();
				points.add(new Point3(position));
			}
		} else {
			// The list is passed on directly, so the fit sees exactly what collectItem gathered.
			points = collectedPoints;
		}
		return buildRoute(points);
	}
	
	private Sphere2 buildRoute(List<Vertex> points) {
		Settings4[] dependencies = loadSettings();

		// start progress monitor
		StatusProgressPanel monitor = (AppContext3.getProgressOwner() != null) ? AppContext3.getProgressOwner().getProgressPanel() : null;
		// With no progress owner the monitor is null, and the static progress helpers are given
		// null.
		StatusProgressPanel.startProgress(monitor, Messages.format(STRINGS[13]), 0d);
		if (monitor != null) {
			monitor.setIndeterminate(true);
		}
		
		SphereFitter fitter = new SphereFitter();
		// Every return below reports failure and hides progress first, so none of them leaves the
		// panel showing.
		if (!fitter.accept(points)) {
			AmountReport.reportFailure(null);
			StatusProgressPanel.hideProgress(monitor);
			return null;
		}
		// A monitor still reported in progress after fitting is treated as a failure; the same
		// test runs again after bucketing.
		if (StatusProgressPanel.isInProgress(monitor)) {
			AmountReport.reportFailure(null);
			StatusProgressPanel.hideProgress(monitor);
			return null;
		}
		
		// The result holds centre x, y and z at indices 0 to 2 and the radius at index 3.
		double[] values = fitter.getResult();
		Point32 pnt = new Point32(values[0], values[1], values[2]);
		double radius = values[3];
		
		// sanity
		if (radius > Params.maxRadius) {
			AmountReport.reportFailure(null);
			StatusProgressPanel.hideProgress(monitor);
			return null;
		}

		Document8 document = SelectionManager.getDocument();
		if (document == null) {
			AmountReport.reportFailure(null);
			StatusProgressPanel.hideProgress(monitor);
			return null;
		}
		
		// build the fitted sphere
		AppContext6 context = document.getContext();
		// The fitted centre is converted into the document context's local frame before the sphere
		// is placed.
		Point32 local = Document5.toLocal(pnt, context);

		List<Portion> locations = AppContext5.getEntries();

		Sphere2 sphere = new Sphere2(null, context);
		sphere.place(local, context, false);
		sphere.setRadius(radius, false);
		sphere.setLabel(STRINGS[7], false);
		sphere.setFlag(true, false);
		sphere.build();

		AbstractPopulationModel population = sphere.buildPrimitives(locations, null, false, 0);
		if (population != null) {
			sphere.putProperty(STRINGS[0], (Object)population.toString(), false);
		}

		// The shells bound a band around the fit; for radius 10 the band runs from 9 to 11.
		if (withBuffers) {
			Sphere2 outerSphere = new Sphere2(null, context);
			outerSphere.place(local, context, false);
			outerSphere.setRadius(1.1*radius, false);
			outerSphere.build();

			Sphere2 innerSphere = new Sphere2(null, context);
			innerSphere.place(local, context, false);
			innerSphere.setRadius(0.9*radius, false);
			innerSphere.build();

			List<Item> boundaries = new ArrayList<>();
			boundaries.add(new IsolationLayer(outerSphere));

			List<Item> exclusions = new ArrayList<>();
			exclusions.add(new IsolationLayer(innerSphere, Isolation.EXCLUDE));
			
			List<Vertex> buckets = FileMover.buildBuckets(boundaries, locations, exclusions, context, 2, false, 0, null, 0, PickShape::new, null);

			List<Vertex> enclosed = new ArrayList<>();
			// a non-null settings array skips the first hasNext check
			boolean skipCheck = dependencies != null;
			for (Iterator<Vertex> i = buckets.iterator(); skipCheck || i.hasNext(); skipCheck = false) {
				Vertex bucket = i.next();
				
				// Only buckets outside the inner sphere feed the refit.
				if (!innerSphere.contains(bucket.getLocation())) {
					enclosed.add(bucket);
				}
			}
			
			if (StatusProgressPanel.isInProgress(monitor)) {
				AmountReport.reportFailure(null);
				StatusProgressPanel.hideProgress(monitor);
				return null;
			}
			
			Metric optimum = SphereFitter.solve(pnt, radius, enclosed, null);
			if (optimum != null) {
				values = optimum.getValues();
				Point32 newPnt = new Point32(values[0], values[1], values[2]);
				double newRadius = values[3];
				
				Sphere2 newSphere = new Sphere2(null, context);
				newSphere.place(newPnt, context, false);
				newSphere.setRadius(newRadius, false);
				newSphere.setLabel(sphere.getLabel(), false);
				newSphere.setFlag(true, false);
				newSphere.build();

				AbstractPopulationModel newPopulation = newSphere.buildPrimitives(locations, null, false, 0);
				if (population != null) {
					newSphere.putProperty(STRINGS[5], (Object)population.toString(), false);
				}
				
				// && binds tighter than ||, so the refit wins whenever the first sphere had no
				// population. Otherwise it wins only when it has a population with a lower score.
				if (population == null ||  newPopulation != null && newPopulation.getScore() < population.getScore()) {
					sphere = newSphere;
				}
			}
		}

		sphere.attach(CellHolder.getActive(), null);
		// Success is reported with twice the chosen sphere's measure.
		AmountReport.reportSuccess(null, 2*sphere.measure(false));

		StatusProgressPanel.hideProgress(monitor);
		return sphere;
	}

	/**
	 * An entry that is not a PickResult2 comes back as null.
	 */
	public PickResult2 getItem(int index) {
		Node6 entry = entries.get(index);
		if (!(entry instanceof PickResult2)) {
			return null;
		}
		return (PickResult2)entry;
	}

	public int getCount() {
		return entries.size();
	}
	
	
	/**
	 * Fifteen entries filled by the static block and read by index for labels, messages, log text
	 * and property keys.
	 */
	private final static String[] STRINGS;
	static {
		// string table, decoded at class load
		String[] strings = new String[15];
		int stringIndex = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0017';
		int key = 31;
		boolean lastPart = false;
		int index = -1;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 42;
						break;
					case 2:
						mask = 40;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 47;
						break;
					case 5:
						mask = 7;
						break;
					default:
						mask = 97;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Each segment's characters are XORed with the key XOR a mask chosen by position mod
			// 7. The character after a segment gives the next segment's length. A second data
			// block with its own length and key is processed once.
			strings[stringIndex++] = new String(chars).intern();
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
			} else if (!lastPart) {
				data = "";
				dataLength = data.length();
				partLength = '\u001a';
				key = 110;
				lastPart = true;
				index = -1;
			} else {
				break;
			}
		}
		STRINGS = strings;
		// Starts every run with collection off, so entry positions are the default point source.
		fromCollected = false;
	}
}
