/*
 * Models a sphere given by an origin and a radius, with area and volume derived from it. A sphere
 * is drawn in stages: a first press places the centre, then pointer moves and the release set the
 * radius, and `stage` records how far this has got. When `editState` equals `strings[32]`,
 * `updateEditor` sets up a drag controller, a constraint handler and a toolkit mouse listener
 * around the sphere, and `releaseEditor` takes them down again. An underlying `Change`, kept as a
 * field named `strings[30]`, is created or resized by `applyConstraint`, drawn by
 * `createBranchGroup` and handed to the document in `finishCreate`. Containment, distance, ray and
 * box tests go through `SphereTests` with the origin and the unscaled radius.
 */
package unnamed;

import settings.IsolateMode;
import settings.LayerEntry;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Vector3;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class SphereShape extends BaseShape2 {

	public static final int TYPE_ID = 3408;

	@Deprecated
	public static final String DEPRECATED_A;
	@Deprecated
	public static final String DEPRECATED_B;
	@Deprecated
	public static final String DEPRECATED_C;
	@Deprecated
	public static final String DEPRECATED_D;
	@Deprecated
	public static final String DEPRECATED_E;

	@Deprecated
	public static final String DEPRECATED_F;
	/**
	 * Offset between anchor numbers and cube-corner numbers: `getAnchor` maps index 2 and up to
	 * `getVertex(index - 2)`, and `pickIndex` adds it back.
	 */
	private static final int BASE_COUNT = 2;
	/**
	 * Read only as `SECOND_COUNT / 8`, which is 4: the number added in `pickIndex` to reach the
	 * second face's corners.
	 */
	private static final int SECOND_COUNT = 32;
	/**
	 * This value and `MASK_END` are the only values the four mask getters at the end of the class
	 * return.
	 */
	private static final int MASK_START = 2112;
	private static final int MASK_END = 2048;
	private static final String ORIGIN_KEY;
	private static final String EDIT_STAGE;
	private static final String ITEM_KEY;
	/**
	 * Table of the text this class uses (labels, keys, log text, report lines), built once by the
	 * static block and read by index everywhere.
	 */
	private static final String[] strings;

	static {
		// One slot per chunk; the loop below stores each decoded chunk at the next index.
		String[] crypt = new String[57];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Only the first chunk's length is fixed here; every later length is read from the char
		// that follows the previous chunk, and `++position` then skips that char.
		char chunkLength = 20;
		int position = -1;
		int key = 48;
		boolean secondPart = false;
		for (;;) {
			String chunk = packed.substring(++position, position + chunkLength);
			crypt[count++] = replacement(chunk, key);
			// After a chunk, `position` points at its length char; if that is still inside the
			// text, the next chunk length is read from it, otherwise the second block starts or
			// the loop ends.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
			} else if (!secondPart) {
				// continue with the second packed block
				packed = "";
				// The second block is read with its own first chunk length and XOR key, and it
				// keeps filling the same array from the current `count`.
				packedLength = packed.length();
				chunkLength = 9;
				position = -1;
				key = 21;
				secondPart = true;
			} else {
				break;
			}
		}
		// The named constants below are aliases for table entries, so `ITEM_KEY` holds the same
		// text as the field key `strings[30]` and `EDIT_STAGE` the same text as `strings[32]`.
		strings = crypt;
		EDIT_STAGE = strings[32];
		ITEM_KEY = strings[30];
		DEPRECATED_D = strings[27];
		DEPRECATED_B = strings[37];
		DEPRECATED_F = strings[22];
		DEPRECATED_A = strings[47];
		DEPRECATED_C = strings[38];
		DEPRECATED_E = strings[51];
		ORIGIN_KEY = strings[12];
	}

	/**
	 * XORs each char with `ind ^ mask`, where `mask` cycles through seven values by position
	 * modulo 7; char 8, for example, uses the second mask because 8 % 7 is 1. The result is
	 * interned, so equal table entries share one instance.
	 */
	private static String replacement(String rep, int ind) {
		char[] characterArray = rep.toCharArray();
		int n = 0;
		do {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 106;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 2;
				break;
			case 4:
				mask = 112;
				break;
			case 5:
				mask = 47;
				break;
			default:
				mask = 40;
			}
			characterArray[n] = (char) (characterArray[n] ^ (ind ^ mask));
			n++;
		} while (n < characterArray.length);
		return new String(characterArray).intern();
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * The attribute ids are the parent's ids followed by every `MeasureKind` constant.
	 */
	@Override
	public Stream<CheckItem> getAttributeIds() {
		return Stream.concat(super.getAttributeIds(), Stream.of(MeasureKind.values()));
	}

	/**
	 * Adds labels for three items on top of the parent's map and returns that same map.
	 */
	@Override
	public Map<CheckItem, String> getCheckItemLabels() {
		Map<CheckItem, String> map = super.getCheckItemLabels();
		map.put(SphereProperty.AREA, Messages.format(strings[10]));
		map.put(MeasureKind.AREA, Messages.format(strings[4]));
		map.put(MeasureKind.VOLUME, Messages.format(strings[17]));
		return map;
	}

	@Override
	public Map<CheckItem, String> getCheckItemDetails() {
		Map<CheckItem, String> map = super.getCheckItemDetails();
		addEntries(map, new CheckItem[] { SphereProperty.AREA, MeasureKind.VOLUME });
		addEntry(MeasureKind.VOLUME, map);
		return map;
	}

	/**
	 * Callback handed to `ConstraintHandler` as a `Consumer<Double>`; it does not read `r` and
	 * only marks the sphere dirty and fires an appearance change.
	 */
	private void onSizeChanged(double r) {
		setDirty(true);
		fireChange(ChangeType.APPEARANCE_MODIFIED, true);
	}

	/**
	 * Fits the underlying cuboid to `g`: the frame is placed at the fitted plane's centre, with
	 * the plane normal as x and the negated plane axis as y. The box is then sized symmetrically
	 * about that frame; with w=2, h=4, d=6 it runs from (-1,-2,-3) to (1,2,3). Runs from `update`
	 * with `getBounds()` and from the constraint handler; a null or invalid `g` changes nothing.
	 */
	private void applyConstraint(CuboidShape g) {
		String[] crypt = Sentinel.current();
		if (g == null || !g.isValid()) {
			return;
		}
		ListUtil k = g.fittedPlane();
		double w = g.width(false);
		double h = g.height(false);
		double d = g.depth(false);
		if (DragController.DEBUG) {
			Reporter.LOG
					.write(strings[19] + w + strings[54] + h + strings[56]
							+ d);
		}
		ListUtil loc = new ListUtil();
		loc.setOrigin((Tuple3f) k.getCenter());

		FloatVector3 ux = new FloatVector3(k.getNormal());
		FloatVector3 uy = k.getAxis();
		uy.negate();
		loc.setFrame(ux, uy, false, false);

		Change change = null;
		// The cuboid is stored under the field `strings[30]` on first use, so later calls resize
		// the same object instead of creating another.
		if (getField(strings[30]) instanceof Change) {
			change = (Change) getField(strings[30]);
		} else {
			change = CuboidShape.create(loc, getBundle(), w, h, d, "",
					getMaterial(), false, false, getDrawMode(), getDrawTexture(), getDrawShading());
			change.initialize();
			setField(strings[30], change, false);
		}

		// A stored `Change` that is not a `CuboidShape` is left unsized; only the debug line is
		// written.
		if (change instanceof CuboidShape) {
			CuboidShape b = (CuboidShape) change;
			double ox = -0.5d * w;
			double oy = -0.5d * h;
			double oz = -0.5d * d;
			double lx = 0.5d * w;
			double ly = 0.5d * h;
			double lz = 0.5d * d;
			b.setBounds(loc, ox, oy, oz, lx, ly, lz);
			if (crypt == null) {
				Log.LOGGER.debug(strings[28]);
			}
		} else {
			Log.LOGGER.debug(strings[28]);
		}

		// Only after the bounds are set is the change updated and marked dirty; the structure
		// event then tells listeners the sphere's parts changed.
		change.update(true, true);
		change.markDirty();

		fireChange(ChangeType.STRUCTURE_MODIFIED, true);
	}

	// a sphere snaps at its centre, moved by the offset where one is given (as DesignObject's points)
	public List<DoublePoint3> getSnapPoints(DoublePoint3 offset) {
		DoublePoint3 centre = getCenterPoint();
		if (offset != null) {
			centre.add(offset);
		}
		List<DoublePoint3> result = new ArrayList<>();
		result.add(centre);
		return result;
	}

	/**
	 * Creation progress: 0 before the centre is placed, 1 once it is placed, 2 once the radius has
	 * been set from the pointer. Only `startDrag` advances it.
	 */
	private int stage = 0;

	@Override
	public int getStage() {
		return stage;
	}

	/**
	 * Created on the first successful `updateEditor`; a null value means the constraint editor was
	 * never set up.
	 */
	protected DragController dragController;
	/**
	 * Set together with `dragController` in `updateEditor`, and removed from the manipulator and
	 * nulled in `releaseEditor`.
	 */
	private ConstraintHandler constraintHandler;
	/**
	 * Registered with the AWT toolkit for mouse, motion and wheel events in `updateEditor`, and
	 * removed in `releaseEditor`.
	 */
	protected AWTEventListener awtListener;
	/**
	 * Shared with `dragController.start` and cleared by `Cache.clear` when the editor is released.
	 */
	Map<Cache, Cache> constraintCache = new HashMap<>();
	/**
	 * Set from the third recognised key in `setProperty`. It is compared with `strings[32]`, which
	 * enables the constraint editor, and with `strings[25]` in `isEditable`.
	 */
	private String editState;

	public SphereShape() {
		super();
	}

	public SphereShape(AppSettings2 sm, BundleBase loc) {
		super(sm, loc);
	}

	/**
	 * Needs both the `ready` flag and a non-zero radius; most queries below return a neutral value
	 * (0, -1, null, false) when this fails.
	 */
	@Override
	public boolean isValid() {
		return ready && radius != 0;
	}

	/**
	 * Fits the constraint cuboid first, then rebuilds both boxes. The handle size is 1.1 × scale ×
	 * radius, so a radius of 2 at scale 1 gives 2.2. `minBox` is the model-space cube ±radius;
	 * `maxBox` is centred on the origin and uses `getRadiusValue(false)`.
	 */
	@Override
	public void update() {
		applyConstraint(getBounds());
		minBox = new BoundingBox();
		maxBox = new BoundingBox();
		// A zero radius is replaced by the minimum size, so a new sphere passes the radius half of
		// `isValid` and gets a non-zero handle size.
		if (radius == 0) {
			radius = (float) Constants.MIN_SIZE;
		}
		handleSize = 1.1f * getScaleFactor() * radius;
		if (!isValid()) {
			return;
		}
		minBox.expand(-radius, -radius, -radius);
		minBox.expand(radius, radius, radius);
		FloatPoint3 c1 = getOrigin();
		double cx1 = c1.x, cy1 = c1.y, cz1 = c1.z;
		float rr = getRadiusValue(false);
		maxBox.expand(cx1 - rr, cy1 - rr, cz1 - rr);
		maxBox.expand(cx1 + rr, cy1 + rr, cz1 + rr);
		// If the placed box came out empty, the handle size falls back to the model box extents
		// instead.
		if (maxBox.isEmpty()) {
			handleSize = 1.1f * getScaleFactor() * (float) Math.min(minBox.getX(), Math.max(minBox.getY(), minBox.getZ()));
		}
		refreshEditor();
	}

	/**
	 * Reads the `PropertyMap` that `Registry` returns for `key`. A null or empty key, or no map,
	 * returns true with nothing changed. Three lower-cased key names are recognised: the radius,
	 * the centre and the edit state. Any other key makes the result false, but the remaining
	 * entries are still read; at the end the sphere is marked dirty and updated.
	 */
	@Deprecated
	@Override
	public boolean setProperty(String key) {
		String[] crypt = Sentinel.current();
		if (key == null || "".equals(key)) {
			return true;
		}
		PropertyMap ini = Registry.load(key);
		boolean known = true;
		if (ini == null) {
			return known;
		}
		Iterator<?> iterator = ini.entries().iterator();
		boolean checkNext = crypt != null;
		while (true) {
			if (checkNext && !iterator.hasNext()) {
				setDirty(true);
				update();
				return known;
			}
			checkNext = true;
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
			String k = (String) entry.getKey();
			String v = (String) entry.getValue();
			String name = k.toLowerCase();
			int branch;
			if (name.equals(strings[41])) {
				branch = 0;
			} else if (name.equals(strings[1])) {
				branch = 1;
			} else if (name.equals(strings[43])) {
				branch = 2;
			} else {
				branch = 3;
			}
			if (branch == 0) {
				radius = Float.parseFloat(v);
				if (crypt != null) {
					continue;
				}
				branch = 1;
			}
			if (branch == 1) {
				// The centre is given as space-separated "x y z" and applied with x negated and y
				// and z swapped, so "1 2 3" becomes (-1, 3, 2). Fewer than three tokens makes the
				// index access throw, and a non-number makes `parseFloat` throw.
				String[] coords = v.split(" ");
				setCenterCoordinates(-Float.parseFloat(coords[0].trim()),
						Float.parseFloat(coords[2].trim()),
						Float.parseFloat(coords[1].trim()));
				if (crypt != null) {
					continue;
				}
				branch = 2;
			}
			if (branch == 2) {
				editState = v;
				if (crypt != null) {
					continue;
				}
			}
			known = false;
		}
	}

	/**
	 * Keys that are not a `MeasureKind` go to the parent. Volume is editable unless the sphere is
	 * locked; area is always read-only because it can only follow the radius.
	 */
	@Override
	public EditMode getAttributeState(CheckItem key, Object editorObject) {
		MeasureKind id = key.getKind(MeasureKind.class);
		if (id == null) {
			return super.getAttributeState(key, editorObject);
		}
		EditMode defaultMode = isLocked() ? EditMode.READ_ONLY
				: EditMode.ENABLED;
		switch (id) {
		case VOLUME:
			return defaultMode;
		case AREA:
			return EditMode.READ_ONLY;
		default:
			Log.LOGGER.error(strings[18] + getClass().getSimpleName()
					+ strings[0] + key + "");
			return EditMode.READ_ONLY;
		}
	}

	/**
	 * Returns area and volume as `Quantity` values in pivot units from the local (`world=false`)
	 * values; any other measure kind is logged and gives null.
	 */
	@Override
	public Object getAttribute(CheckItem key) {
		MeasureKind id = key.getKind(MeasureKind.class);
		if (id == null) {
			return super.getAttribute(key);
		}
		boolean world = false;
		switch (id) {
		case AREA:
			return new Quantity<>(AreaUnit.PIVOT, getSurfaceArea(world));
		case VOLUME:
			return new Quantity<>(VolumeUnit.PIVOT, getVolume(world));
		default:
			Log.LOGGER.error(strings[15] + getClass().getSimpleName()
					+ strings[2] + key + "");
			return null;
		}
	}

	/**
	 * Only volume can be set: it must be a `Quantity` that is valid for the volume model items. It
	 * is turned into a radius through r = cbrt(V / (4π/3)), so 4.18879 m³ gives r = 1 and 33.51 m³
	 * gives r = 2. Area always returns false.
	 */
	@Override
	public boolean setAttribute(CheckItem key, Object value, boolean refresh) {
		String[] crypt = Sentinel.current();
		MeasureKind id = key.getKind(MeasureKind.class);
		if (id == null) {
			return super.setAttribute(key, value, refresh);
		}
		// Read before the radius changes, so the value-changed event carries the earlier volume.
		Object oldValue = getAttribute(key);
		switch (id) {
		case VOLUME:
			if (!(value instanceof Quantity)) {
				return false;
			}
			Quantity<?> volume = (Quantity<?>) value;
			if (!volume.isValidFor(DateModel.VOLUME.getItems())) {
				return false;
			}
			@SuppressWarnings("unchecked")
			final Quantity<VolumeUnit> quantity = (Quantity<VolumeUnit>) volume;
			// radius of a sphere with the given volume
			setRadius(
					Math.pow(quantity.get(VolumeUnit.METRE3).doubleValue()
							/ 4.1887902047863905, 1.0 / 3), refresh);
			if (crypt != null) {
				fireValueChanged(key, oldValue, true, refresh, refresh);
				return true;
			}
			return false;
		case AREA:
			return false;
		default:
			Log.LOGGER.error(strings[15] + getClass().getSimpleName()
					+ strings[14] + key + "");
			return false;
		}
	}

	/**
	 * Takes the absolute value and clamps it to at least half the minimum size, so -3 becomes 3.
	 * Area and volume are read before `super.setRadius`, so the two notifications carry the values
	 * from before the change.
	 */
	@Override
	public void setRadius(double r, boolean refresh) {
		if (r < 0) {
			r = -r;
		}
		if (r < (Constants.MIN_SIZE / 2)) {
			r = (Constants.MIN_SIZE / 2);
		}
		Quantity<AreaUnit> a = new Quantity<>(AreaUnit.METRE2,
				getSurfaceArea(false));
		Quantity<VolumeUnit> v = new Quantity<>(VolumeUnit.METRE3,
				getVolume(false));

		super.setRadius(r, refresh);

		notifyValueChanged(MeasureKind.AREA, a);
		notifyValueChanged(MeasureKind.VOLUME, v);
	}

	/**
	 * Gives 0 when the sphere is invalid. The world value divides the local area by the scale
	 * factor squared; the local value is returned as is.
	 */
	public double getSurfaceArea(boolean world) {
		if (!isValid()) {
			return 0d;
		}
		double a = getSurfaceAreaValue();
		if (world) {
			a /= (getScaleFactor() * getScaleFactor());
		}
		return a;
	}

	/**
	 * Gives 4πr² with the unscaled radius, so r = 2 gives about 50.27; it gives -1 when the sphere
	 * is invalid.
	 */
	public double getSurfaceAreaValue() {
		if (!isValid()) {
			return -1;
		}
		double r = getRadiusValue(false);
		return 4 * Math.PI * r * r;
	}

	/**
	 * The `world` flag is not read: the local volume is always divided by the cube of the scale
	 * factor. It gives 0 when the sphere is invalid.
	 */
	public double getVolume(boolean world) {
		if (!isValid()) {
			return 0d;
		}
		return getVolumeValue()
				/ (getScaleFactor() * getScaleFactor() * getScaleFactor());
	}

	/**
	 * Gives 4πr³/3 with the unscaled radius, so r = 3 gives about 113.1; it gives -1 when the
	 * sphere is invalid.
	 */
	@Override
	public double getVolumeValue() {
		if (!isValid()) {
			return -1;
		}
		double r = getRadiusValue(false);
		return 4 * Math.PI * r * r * r / 3;
	}

	/**
	 * The old origin is captured before `setCenterPoint`, so `setOriginPoint` can re-anchor the
	 * sphere against where it was, aligned on the centre. A null point returns false.
	 */
	public boolean setPosition(DoublePoint3 point) {
		if (point == null) {
			return false;
		}
		FloatPoint3 oldOrigin = getOrigin();
		setCenterPoint(point);
		setOriginPoint(Alignment.CENTER, oldOrigin);
		return true;
	}

	/**
	 * Handles the two creation steps from a press. Stage 0 moves the centre to the local form of
	 * `o2` and advances. Stage 1 projects the world point to the screen, sets the radius from the
	 * pointer there and advances to 2. With a non-null sentinel the first press stops after
	 * placing the centre.
	 */
	@Override
	public void startDrag(ManipulatorController eh, AppearanceProvider v,
			DoublePoint3 o2, DoubleVector3 r2, CopyJob ctx, boolean explicitShift) {
		String[] crypt = Sentinel.current();
		DoublePoint3 oo = Converter.toLocal(o2, getBundle());
		Log.LOGGER.debug(strings[55]);
		if (stage == 0) {
			setPosition(oo);
			stage++;
			if (crypt != null) {
				return;
			}
		}
		if (stage == 1) {
			geom.Point32 scrPt = v.project(o2);
			setPointerPosition(v, (int) scrPt.x, (int) scrPt.y);
			stage++;
			setDirty(true);
		}
	}

	/**
	 * Repeats the step for the given `stage` with a new point. It ignores -1, stages not yet
	 * reached (at or above `getStage()`) and a null point. After a change in the constraint edit
	 * state, a valid sphere restarts the editor.
	 */
	@Override
	public void onDragStep(ManipulatorController eh, AppearanceProvider v,
			DoublePoint3 point, int stage, CopyJob ctx, boolean explicitShift) {
		String[] crypt = Sentinel.current();
		if (stage == -1 || stage >= getStage() || point == null) {
			return;
		}
		DoublePoint3 oo = Converter.toLocal(point, getBundle());
		boolean changed = false;
		step: {
			if (stage == 0) {
				setPosition(oo);
				changed = true;
				if (crypt != null) {
					break step;
				}
			}
			if (stage == 1) {
				geom.Point32 scrPt = v.project(point);
				setPointerPosition(v, (int) scrPt.x, (int) scrPt.y);
				changed = true;
			}
		}
		if (changed) {
			setDirty(true);
			if (strings[32].equals(editState)) {
				if (isValid()) {
					updateEditor(false);
				}
			}
		}
	}

	/**
	 * Does nothing unless the bundle has a filter with a root and the sphere is valid. The first
	 * call builds the controller and a handler that calls back into `onSizeChanged` and
	 * `applyConstraint`, registers it with the manipulator, fixes X and Y, announces the
	 * constraint change and installs the mouse listener. Every call then restarts the controller
	 * at the current origin and radius.
	 */
	final void updateEditor(boolean fixed) {
		BundleBase loc = getBundle();
		if (loc.getFilter() != null && loc.getFilter().getRoot() != null
				&& isValid()) {
			FolderItem folder = AppContext5.current().getFolder();

			if (dragController == null) {
				dragController = new DragController();

				Consumer<Double> consumer = r -> onSizeChanged(r);
				Consumer<CuboidShape> consumer2 = g -> applyConstraint(g);
				constraintHandler = new ConstraintHandler(this, consumer,
						consumer2);
				ManipulatorController.getInstance().addListener(
						constraintHandler);
				dragController.add(constraintHandler);
				ManipulatorController.getInstance().setYFixed(true);
				ManipulatorController.getInstance().setXFixed(true);
				if (AppSettings2.current() != null) {
					AppSettings2.current().fire(ActionKey.EDIT_CONSTRAINTS_CHANGED, null);
				}
				awtListener = new CanvasMouseListener(this, folder);
				Toolkit.getDefaultToolkit().addAWTEventListener(awtListener,
						AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
								| AWTEvent.MOUSE_WHEEL_EVENT_MASK);
			}
			System.out.println(strings[36]);

			dragController.start(new DoublePoint3(getOrigin()),
					getRadiusValue(false),
					DragController.tolerance(getRadiusValue(false)),
					Constants.DRAG_PRECISION, getBundle(), folder, ManipulatorController
							.getInstance().getFixedFlags(), constraintCache,
					fixed);
		}
	}

	/**
	 * Both arguments are ignored; assigning an editor only releases the constraint editor.
	 */
	@Override
	public void setEditor(Object editor, Checker checker) {
		releaseEditor();
	}

	/**
	 * The constraint editor is released before the parent's release runs.
	 */
	@Override
	public boolean onRelease() {
		releaseEditor();
		return super.onRelease();
	}

	/* Leaving the edit (false) releases the constraint editor as a release does; notify refreshes the sphere */
	public void setEditing(boolean editing, boolean notify) {
		if (!editing) {
			releaseEditor();
		}
		if (notify) {
			refresh();
		}
	}

	/**
	 * Acts only in the constraint edit state. It announces the release and clears the cache, then,
	 * if a controller exists, unhooks the handler, ends the drag and removes the toolkit listener.
	 */
	private void releaseEditor() {
		if (strings[32].equals(editState)) {
			if (AppSettings2.current() != null) {
				AppSettings2.current().fire(ActionKey.RELEASE_EDIT_CONSTRAINTS, null);
			}
			Cache.clear(constraintCache);
			if (dragController != null) {
				ManipulatorController.getInstance().removeListener(
						constraintHandler);
				dragController.end();
				Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);

				constraintHandler = null;
			}
		}
	}

	/**
	 * Index 0 is the centre: (0,0,0) in model space, or the origin otherwise. Index 1 has no
	 * anchor. Index 2 and up is a corner of the bounding cube, so index 5 gives corner 3. An
	 * invalid sphere gives null.
	 */
	@Override
	public FloatPoint3 getAnchor(int index, boolean model) {
		if (!isValid()) {
			return null;
		}
		FloatPoint3 point = null;
		if (index == 1) {
			point = null;
		} else if (index == 0) {
			point = model ? new FloatPoint3() : getOrigin();
		} else {
			point = getVertex(index - BASE_COUNT, model);
		}
		return point;
	}

	/**
	 * Corners of the cube that encloses the sphere, side 2a, using the raw `radius`. Indices 0–3
	 * run (-,-), (+,-), (+,+), (-,+) in x and y on the z = -a face, and 4–7 repeat that on z = +a.
	 * Any other index leaves (0,0,0). A non-model request is transformed by `getTransform()` when
	 * there is one.
	 */
	private FloatPoint3 getVertex(int index, boolean model) {
		Matrix modelMatrix = getTransform();
		String[] crypt = Sentinel.current();
		float a = this.radius;
		FloatPoint3 point = new FloatPoint3();
		corner: {
			if (index == 0) {
				point.set(-a, -a, -a);
				if (crypt != null) {
					break corner;
				}
			}
			if (index == 1) {
				point.set(a, -a, -a);
				if (crypt != null) {
					break corner;
				}
			}
			if (index == 2) {
				point.set(a, a, -a);
				if (crypt != null) {
					break corner;
				}
			}
			if (index == 3) {
				point.set(-a, a, -a);
				if (crypt != null) {
					break corner;
				}
			}
			if (index == 4) {
				point.set(-a, -a, a);
				if (crypt != null) {
					break corner;
				}
			}
			if (index == 5) {
				point.set(a, -a, a);
				if (crypt != null) {
					break corner;
				}
			}
			if (index == 6) {
				point.set(a, a, a);
				if (crypt != null) {
					break corner;
				}
			}
			if (index == 7) {
				point.set(-a, a, a);
			}
		}
		if (!model && modelMatrix != null) {
			modelMatrix.transform(point);
		}
		return point;
	}

	/**
	 * Four corners of one cube face, in the same order as `getVertex`: edge 0 gives z = -a and any
	 * other value z = +a. Local index k therefore matches `getVertex(4 * edge + k)`.
	 */
	private List<FloatPoint3> getEdgeVertices(int edge, boolean model) {
		Matrix modelMatrix = getTransform();
		float a = this.radius;
		float sign = edge == 0 ? -1 : 1;
		FloatPoint3 point = new FloatPoint3();
		List<FloatPoint3> list = new ArrayList<>();
		FloatPoint3 point1 = new FloatPoint3(-a, -a, sign * a);
		if (!model && modelMatrix != null) {
			modelMatrix.transform(point1);
		}
		list.add(point1);
		FloatPoint3 point2 = new FloatPoint3(a, -a, sign * a);
		if (!model && modelMatrix != null) {
			modelMatrix.transform(point2);
		}
		list.add(point2);
		FloatPoint3 point3 = new FloatPoint3(a, a, sign * a);
		if (!model && modelMatrix != null) {
			modelMatrix.transform(point3);
		}
		list.add(point3);
		FloatPoint3 point4 = new FloatPoint3(-a, a, sign * a);
		if (!model && modelMatrix != null) {
			modelMatrix.transform(point4);
		}
		list.add(point4);
		return list;
	}

	/* The key other shapes bind to this sphere with (TangentTask's handles) */
	public long getBindingKey() {
		return getKey();
	}

	@Override
	public float getRadius() {
		return getRadiusValue(true);
	}

	/**
	 * Holds one label while the sphere is outside the constraint edit state; inside it, the list
	 * stays empty.
	 */
	@Override
	public Object getExtraItems() {
		List items = new ArrayList<>();
		if (!strings[32].equals(editState)) {
			items = ShapeUtil.concat(items, ShapeUtil.label(strings[50]));
		}
		return items;
	}

	// the handle's branch in the view, marked as its owner's so that picking it finds the owner
	public PickTarget createNode(AppearanceProvider v, DesignObject owner) {
		BranchGroup branchGroup = createBranchGroup(v);
		if (branchGroup != null) {
			branchGroup.setUserData(owner);
		}
		return new PickTarget(this, branchGroup);
	}

	/**
	 * Builds scene nodes only when the field `strings[30]` holds a `Change`. The transform is the
	 * inverse of this sphere's model transform times the change's, so the change is placed
	 * relative to the sphere; equal transforms give the identity. Without geometry, the group
	 * holds only an empty transform group.
	 */
	@Override
	public BranchGroup createBranchGroup(AppearanceProvider v) {
		String[] crypt = Sentinel.current();
		if (v == null) {
			return null;
		}
		Object object = getField(strings[30]); // underlying change
		if (object instanceof Change) {
			Change change = (Change) object;
			if (crypt == null) {
				return null;
			}
			Matrix modelMatrix = change.getModelTransform();
			Matrix transactionMatrix = Angles.inverse(getModelTransform());
			Matrix scaledModelMatrix = Angles.multiply(new Matrix[] { transactionMatrix,
					modelMatrix });
			BranchGroup branchGroup = new BranchGroup();
			TransformGroup transformGroup = TransformFactory.create(scaledModelMatrix, false);
			transformGroup.setUserData(this);
			branchGroup.addChild(transformGroup);

			Object geometry = change.getGeometry();
			if (geometry != null) {
				Shape3D shape = new Shape3D();
				ShapeUtil.setGeometry(shape, geometry);
				// The write capabilities let geometry and appearance be replaced after the node is
				// live; the user data lets a pick on the shape find this sphere.
				shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
				shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
				shape.setUserData(this);
				shape.setPickable(isClickable());

				shape.setAppearance(getAppearance(v));
				transformGroup.addChild(shape);

			}
			return branchGroup;
		}
		return null;
	}

	/**
	 * In the constraint edit state it draws an orange dashed line from the origin to the point
	 * under the cursor and, while the drag is active, a green angle marker at the handler's
	 * fraction of a full turn (2π). Otherwise it draws corner handles, a centre marker and a
	 * diameter label, and always finishes with the optional bounds and the extras.
	 */
	@Override
	public void paintOverlay(AppearanceProvider v, Graphics2D g) {
		String[] crypt = Sentinel.current();
		AppContext5 app = AppContext5.current();
		boolean selected = isSelected();

		Color handleSelected = AppearanceProvider.resolveColor(
				HandleState.SELECTED_VERTEX, "", getSelectedRgb(), null, v);
		Color handleRegular = Color.DARK_GRAY;
		// normal state
		Color handleNormal = AppearanceProvider.resolveColor(
				HandleState.UNSELECTED, "", getSelectedRgb(), null, v);
		ManipulatorController canvas = ManipulatorController.getInstance();

		BundleBase loc = getBundle();
		l: {
			if (isVisible() && isValid()) {
				if (strings[32]
						.equals(editState)) {
					Point2D cursor = v.getView().getMousePosition();
					if (!(getField(strings[30]) instanceof Change) || cursor == null) {
						// Leaves the drawing block when there is no underlying change or the mouse
						// is outside the view.
						break l;
					}
					DoublePoint3 pw = new DoublePoint3(VectorMath.offset(v.getCursorPoint(null),
							(Vector3) v.getDirection((int) cursor.getX(),
									(int) cursor.getY(),
									null)));
					DoublePoint3 ow = Converter.toWorld(getOrigin(), getBundle());

					float dash[] = { 5.0f };
					Color color = Color.ORANGE;
					BasicStroke strokeDotted = new BasicStroke(2.0f,
							BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dash, 0.0f);
					IconLoader2.drawSegment(ow.x, ow.y, ow.z, pw.x,
							pw.y, pw.z, false, false, 0.0, false, true, color,
							color, null, strokeDotted, null, null, v, g);
					if (dragController == null || !dragController.isActive()
							|| constraintHandler == null) {
						break l;
					}
					IconLoader2.draw(cursor, 20.0d,
							dragController.angle(constraintHandler.getIndex()) * 6.283185307179586,
							Color.GREEN, v, g);
					if (crypt != null) {
						break l;
					}
				}
				Color handle = handleRegular;
				Color stroke = Color.WHITE;
				if (selected) {
					stroke = getSelectedRgb();
					handle = handleSelected;
				}
				// The eight cube corners are drawn only while the canvas is not in selectable
				// mode: face 0 gives indices 0–3 and face 1 gives 4–7.
				if (!canvas.selectable) {
					for (int edge = 0; edge < 2; edge++) {
						int startIndex = 4 * edge;
						for (int local = 0; local < 4; local++) {
							int index = startIndex + local;
							DoublePoint3 p1 = Converter.toWorld(
									getVertex(index, false), loc);
							// absolute point index to value index
							if ((local + BASE_COUNT + startIndex) != getPointCount()) {

								IconLoader2.draw(p1, 6, v, g,
										stroke, handle, true, true,
										AppearanceCache.halfTransparentComposite);
								if (crypt == null) {
									IconLoader2.draw(p1, 12,
											v, g, stroke, handle, true, true,
											AppearanceCache.lightTransparentComposite);
								}
							} else {
								IconLoader2.draw(p1, 12, v,
										g, stroke, handle, true, true,
										AppearanceCache.lightTransparentComposite);
							}
						}
					}
				}
				DoublePoint3 p = Converter.toWorld(getOrigin(), loc);
				IconLoader2.draw(p, 3, v, g,
						handleRegular, handleNormal, true, true,
						AppearanceCache.halfTransparentComposite);
				// The label shows the diameter (twice the unscaled radius) formatted to three
				// digits, and only once more than one point exists.
				if (getPointCount() > 1) {
					String unit = IconLoader2.label(p, null, app.getFolder());
					String label = strings[49] + unit
							+ strings[20];
					int digits = 3;
					int scale = 0;
					String value = CollectionUtils.format(2f
							* getRadiusValue(false), digits, scale);
					label = label + strings[40] + value;
					IconLoader2.drawText(p, label, true, true,
							null, null, 0, 0, 5, null, v, g, true);
				}
			}
		}
		if (Change.SHOW_BOUNDS) {
			drawBounds(v, g);
		}
		drawExtras(v, g);
	}

	/**
	 * Resets the transform to identity, then reads "key separator value" lines. A value is taken
	 * only when a line splits into exactly two parts. The first key sets `ideal` when its value is
	 * blank, the second sets the radius and the third sets the centre. Other keys are skipped; the
	 * sphere is updated and marked dirty at the end.
	 */
	@Override
	public void loadFromLines(List<String> lines, Checker checker) {
		String[] crypt = Sentinel.current();
		setTransform(Angles.identity());
		boolean ideal = false;
		Iterator<String> iterator = lines.iterator();
		boolean checkNext = crypt != null;
		while (true) {
			if (checkNext && !iterator.hasNext()) {
				break;
			}
			checkNext = true;
			String[] a = iterator.next().split(strings[29]);
			String key = a[0];
			String value = "";
			if (a.length == 2) {
				value = a[1];
				if (crypt == null) {
					value = "";
				}
			}

			int branch;
			if (key.equals(strings[5])) {
				branch = 0;
			} else if (key.equals(strings[11])) {
				branch = 1;
			} else if (key.equals(strings[35])) {
				branch = 2;
			} else {
				continue;
			}
			if (branch == 0) {
				ideal = "".equals(value.trim());
				if (crypt != null) {
					continue;
				}
				branch = 1;
			}
			if (branch == 1) {
				radius = Float.parseFloat(value.trim());
				if (crypt != null) {
					continue;
				}
			}
			// The centre is resolved through `checker.resolve(sourceRef)` unless `ideal` was set,
			// so the flag line must come before the centre line to apply.
			setCenterPoint(ExportJobs.parseCenter(value, ideal ? null
					: checker.resolve(sourceRef)));
		}
		update();
		setDirty(true);
	}

	/**
	 * Writes a header line, the unscaled radius and the origin formatted by `ExportJobs`; a
	 * missing origin is written as (0,0,0).
	 */
	@Override
	public List<String> saveToLines() {
		List<String> lines = new ArrayList<>();
		lines.add(strings[8]);
		float r = getRadiusValue(false);
		lines.add(strings[45] + r);
		FloatPoint3 po = getOrigin();
		if (po == null) {
			po = new FloatPoint3();
		}
		String poStr = ExportJobs.formatVector(po);

		lines.add(strings[42] + poStr);
		return lines;
	}

	// the layer the shapes made from the sphere's handles go in (JunctionTool: applySettings' layer; GUESS: the sphere's own)
	public String getHandles() {
		return getLayer();
	}

	// the sphere put in a scope and a layer, its drawing flags kept (twin 004 SphereItem.assign: the scope, then the layer)
	public void applySettings(AppContext3 scope, String layer) {
		setPart(scope, null, getDrawMode(), getDrawTexture(), getDrawShading(), true);
		setLayer(layer, true);
	}

	/**
	 * Hands the underlying change from the sphere to the document. Both fields are removed first;
	 * the local reference keeps the object. The change then gets a date, title, key, unit,
	 * material, part, notes, layer and target, is initialised, submitted as an added item and
	 * added to the application context. Finally `CREATE_ITEM` is fired and the sphere is
	 * registered, but only when settings exist.
	 */
	@Override
	public void finishCreate() {
		super.finishCreate();
		Object object = getField(strings[30]); // underlying change
		if (object instanceof Change) {
			Change change = (Change) object;
			removeAttribute(strings[46], false);
			removeAttribute(strings[30], false);
			change.setDate(new Date());

			change.setTitle(change.getName(), false);

			change.setKey(ITEM_KEY, false);
			AppSettings2 sm = getSettingsRef();

			if (sm != null) {
				change.setUnit(sm.getUnit());
			}
			change.setMaterial(getMaterial(), false);

			if (getBundle() != null && getDocument() != null) {
				change.setPart(getDocument().getPart(true), null, getDrawMode(), getDrawTexture(), getDrawShading(), false);
			}

			change.setNotes(getNotes());

			change.setLayer(getLayer(), false);

			if (getTarget() != null) {
				change.setTarget(getTarget(), true, false);
			}
			Document3 doc = getDocument().getParent();
			change.initialize();
			change.markDirty();
			doc.getFolder().getChanges().submit(ChangeType.ITEM_ADDED, doc.getFolder(), false,
					change);
			AppContext5.current().addItem(change);

			if (sm != null) {
				sm.fire(ActionKey.CREATE_ITEM, change);
			}
			if (sm != null) {
				AppSettings2.current().register(this);
			}
		}
	}

	/**
	 * Returns false only for a valid sphere whose edit state equals `strings[25]`; every other
	 * case stays editable.
	 */
	@Override
	public boolean isEditable() {
		if (strings[25].equals(editState) && isValid()) {
			return false;
		}
		return true;
	}

	/**
	 * Selectable only while `ready` is false.
	 */
	@Override
	public boolean isSelectable(ManipulatorController pc, AppearanceProvider appearance) {
		return !ready;
	}

	/**
	 * A double click is always reported as handled; in the constraint edit state it also restarts
	 * the editor for a valid sphere.
	 */
	@Override
	public boolean onCommand(String title, ManipulatorController pc,
			AppearanceProvider appearance, Event event, int x, int y,
			DoublePoint3 closestPointInfinite, boolean drag, CopyJob ctx) {
		boolean handled = false;

		if (clickCount == 2) {
			handled = true;
			if (strings[32].equals(editState)) {
				if (isValid()) {
					updateEditor(false);
				}
			}
		}
		return handled;
	}

	/**
	 * Every press runs the next creation step of `startDrag` with the closest point and then
	 * updates the sphere; it always returns true.
	 */
	@Override
	public boolean onMousePress(ManipulatorController ui, AppearanceProvider appearance,
			Event event, int x, int y, DoublePoint3 closestPointInfinite,
			boolean drag, CopyJob ctx) {
		boolean handled = false;
		DoubleVector3 ray = appearance.getDirection(event.x, event.y, null);
		appearance.getDirection(x, y, null);
		startDrag(ui, appearance, closestPointInfinite, ray, ctx, false);
		handled = true;
		update();
		return handled;
	}

	/**
	 * Ignored until both creation steps are done (stage above 1). After that the release sets the
	 * radius from the release position, updates the sphere, marks it dirty and restarts the editor
	 * in the constraint edit state.
	 */
	@Override
	public boolean onMouseRelease(ManipulatorController ui,
			AppearanceProvider appearance, Event event, int x, int y,
			DoublePoint3 closestPointInfinite, boolean drag, CopyJob ctx) {
		boolean handled = false;
		if (getStage() <= 1) {
			return false;
		}

		setPointerPosition(appearance, event.x, event.y);
		handled = true;
		update();
		setDirty(true);

		if (strings[32].equals(editState)) {
			if (isValid()) {
				updateEditor(false);
			}
		}
		return handled;
	}

	/**
	 * A point count of -1 or 1 is not handled. A count of 0 with a point places the centre in
	 * local coordinates. Any other count resizes through the handle at index count - 2, so a count
	 * of 5 uses corner 3.
	 */
	@Override
	public boolean onMouseClick(ManipulatorController ui, AppearanceProvider appearance,
			Event event, int x, int y, DoublePoint3 closestPointInfinite,
			boolean drag, CopyJob ctx) {
		boolean handled = false;
		if (getPointCount() == -1) {
			return false;
		}
		if (getPointCount() == 1) {
			return false;
		}
		if (getPointCount() == 0 && closestPointInfinite != null) {
			closestPointInfinite = Converter.toLocal(closestPointInfinite, getBundle());
			setCenterPoint(closestPointInfinite);
			handled = true;
			update();
			return handled;
		}
		int min = getPointCount() >= 2 ? getPointCount() - 2 : 0;
		handled = adjustByHandle(ui, appearance, event, x, y, min);
		return handled;
	}

	/**
	 * Uses the manipulator's constraint map as drag memory for the start point and radius; without
	 * a map nothing happens. The new radius is the drag ratio times the stored radius, so 1.5 × 2
	 * gives 3. A non-positive ratio leaves the radius unchanged.
	 */
	private boolean adjustByHandle(ManipulatorController ui, AppearanceProvider appearance,
			Event event, int x, int y, int pointIndex) {
		PropertyMap map = (ui != null) ? ui.getConstraints() : null;
		if (map == null) {
			return false;
		}

		BundleBase bundle = getBundle();
		DoublePoint3 o1 = (DoublePoint3) map
				.get(strings[21]);

		float r1 = map.getFloat(strings[44],
				0f);
		if (o1 == null) {
			o1 = new DoublePoint3(getVertex(pointIndex, false));
			map.put(strings[53], o1);
			r1 = getRadiusValue(true);
			map.put(strings[33], r1);
		}
		double r2 = Registry.dragRatio(event.x, event.y, x, y, appearance, o1, new DoublePoint3(getOrigin()),
				bundle);
		if (r2 > 0) {
			setRadius(r2 * r1, false);
			fireValueChanged(SphereProperty.RADIUS, r1, true,
					false, false);
			return true;
		}
		return false;
	}

	/**
	 * Picks a line under screen point (x, y) and takes the point on it closest to the origin. The
	 * distance from the origin to that point becomes the new radius, and the old radius goes out
	 * in the change event. It returns false when no closest point exists.
	 */
	private boolean setPointerPosition(AppearanceProvider v, int x, int y) {

		BundleBase bundle = getBundle();
		DoublePoint3 e0 = new DoublePoint3();
		DoublePoint3 e1 = new DoublePoint3();
		DoubleVector3 u0 = new DoubleVector3();
		DoubleVector3 u1 = new DoubleVector3();
		v.getPicker(bundle).pick(x, y, 0, 0, bundle, e0, e1, u0, u1);
		DoubleVector3 l0 = new DoubleVector3();
		DoubleVector3 l1 = new DoubleVector3();
		v.computeRay(l0, new DoublePoint3(), l1, bundle);
		DoublePoint3 o1 = new DoublePoint3(getOrigin());
		DoublePoint3 o2 = VectorMath.closestPointOnLine(o1, l0, e0, u0, false);
		if (o2 != null) {
			double r = getRadiusValue(true);
			setRadius(VectorMath.distance(o1, o2), false);

			fireValueChanged(SphereProperty.RADIUS, r, true, false, false);
			return true;
		}
		return false;

	}

	/**
	 * Tests the point against the origin and the unscaled radius; an invalid sphere contains
	 * nothing.
	 */
	@Override
	public boolean containsPoint(double x, double y, double z) {
		if (!isValid()) {
			return false;
		}
		FloatPoint3 c = getOrigin();
		return SphereTests.pointInside(c.x, c.y, c.z, getRadiusValue(false),
				x, y, z);
	}

	/**
	 * Maps the point into model space, where the centre is at (0,0,0), and subtracts the raw
	 * radius before scaling. A local distance of 5 with radius 2 at scale 1 gives 3; points inside
	 * give negative values, and an invalid sphere gives `Double.MAX_VALUE`.
	 */
	@Override
	public double distanceTo(double x, double y, double z) {
		if (!isValid()) {
			return Double.MAX_VALUE;
		}
		Matrix inv = getInverse();
		double nx = Angles.transformX(x, y, z, 1.0, inv);
		double ny = Angles.transformY(x, y, z, 1.0, inv);
		double nz = Angles.transformZ(x, y, z, 1.0, inv);
		double l = VectorMath.distanceBetween(
				nx, ny, nz, 0, 0, 0);
		return getScaleFactor() * (l - radius);
	}

	/**
	 * A miss or an invalid sphere gives null; a hit is coloured with the selection colour, or 0
	 * without one.
	 */
	@Override
	public Intersection hitTest(DoublePoint3 ow, DoubleVector3 ray) {
		if (!isValid()) {
			return null;
		}
		Intersection hit = SphereTests.intersectRay(ow,
				ray, getCenterPoint(), getRadiusValue(false));
		if (hit == null) {
			return null;
		}
		hit.setColor(getSelectedRgb() != null ? getSelectedRgb().getRGB()
				: 0);
		return hit;
	}

	@Override
	public boolean intersectsBox(BoundingBox bbInfo) {
		if (!isValid()) {
			return false;
		}
		FloatPoint3 c = getOrigin();
		return SphereTests.boxIntersects(bbInfo, c.getX(), c.getY(),
				c.getZ(), getRadiusValue(false));
	}

	/**
	 * An invalid sphere is always excluded; otherwise the box is classified against the origin and
	 * the unscaled radius.
	 */
	@Override
	public InclusionState classify(BoundingBox dist) {
		if (!isValid()) {
			return InclusionState.EXCLUDED;
		}
		FloatPoint3 c = getOrigin();
		return SphereTests.classifyBox(c.getX(), c.getY(), c.getZ(),
				getRadiusValue(false), dist);
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	@Override
	public String getTypeName() {
		return strings[7];
	}

	/**
	 * The name is the own label when it is not blank, otherwise `defaultName`, otherwise empty.
	 * Diameter and radius are formatted through `transform`, and the centre line is written twice,
	 * once in each block.
	 */
	@Override
	public List<String> getDescriptionLines(Matrix4Buffer transform,
			String prefix, String defaultName) {
		List<String> lines = new ArrayList<>();

		String d = ReportWriter.formatScaled(2 * getRadiusValue(false),
				transform);
		String r = ReportWriter.formatScaled(
				getRadiusValue(false), transform);

		String label = "" + CollectionUtils.firstNonBlank(
				CollectionUtils.isBlank(getLabel()) ? (CollectionUtils.isBlank(defaultName) ? "" : defaultName) : getLabel());

		lines.add(strings[6] + prefix + " " + label);
		if (!CollectionUtils.isBlank(getNotes())) {
			lines.add(strings[52]
					+ ReportWriter.stripNewlines(getNotes()) + "");
		}
		lines.add(strings[34]);
		String valueString = getDescriptionPoint(getOrigin(), transform, null);

		lines.add(strings[48] + valueString);
		lines.add(strings[31] + d);
		lines.add(strings[26] + r);

		lines.add(strings[23]);
		valueString = getDescriptionPoint(getOrigin(), transform, null);

		lines.add(strings[3] + valueString);
		lines.add(strings[16]);
		lines.add(strings[39] + d);

		lines.add(strings[24] + r);

		lines.add(strings[9]);

		return lines;
	}

	@Override
	public int getIconIndex() {
		return 9;
	}

	/**
	 * Finds the face corner nearest to the screen point within `threshold` on both cube faces.
	 * Face 0 gives 2 + local and face 1 gives 2 + local + 4, matching `getAnchor`. For example,
	 * local 3 on face 1 gives 9, which is `getVertex(7)`. The strict `<` keeps face 0 on a tie; it
	 * returns -1 when nothing is within range.
	 */
	@Override
	public int pickIndex(int x, int y, AppearanceProvider appearance,
			DoublePoint3 closestPointInfinite, double threshold) {
		if (!isValid()) {
			return -1;
		}
		// value index to absolute point index

		int edge = 0;
		int local = 0;
		int ret = -1;
		double min = Double.POSITIVE_INFINITY;
		edge = 0;
		Pair<Integer, Double> result = DistanceCalc
				.nearest(x, y, getEdgeVertices(edge, false), null, appearance, threshold);
		if (result != null && result.getValue() < min) {
			local = result.getKey();
			min = result.getValue();
			ret = BASE_COUNT + local;
		}
		edge = 1;
		Pair<Integer, Double> result2 = DistanceCalc
				.nearest(x, y, getEdgeVertices(edge, false), null, appearance, threshold);
		if (result2 != null && result2.getValue() < min) {
			min = result2.getValue();
			local = result2.getKey();
			ret = BASE_COUNT + local + SECOND_COUNT / 8;
		}
		return ret;
	}

	@Override
	public MeshData getHandle() {
		return createHandle(3);
	}

	/**
	 * The mesh is built from the raw `radius` and carries a new `Matrix4Buffer` made from the
	 * current transform.
	 */
	public MeshData createHandle(int layer) {
		MeshData shape = MeshFactory.create(layer, radius);
		shape.setTransform(new Matrix4Buffer(getTransform()));
		return shape;
	}

	/**
	 * All arguments are ignored; the result is the same as `getHandle()`, built on layer 3.
	 */
	@Override
	public MeshData createHandleFor(boolean world, boolean worldSpace,
			double size, int layer, double gridSize,
			boolean collapseCommonFaces, boolean flat) {
		return getHandle();
	}

	@Override
	public boolean supportsFill() {
		return true;
	}

	@Override
	public boolean supportsPick() {
		return false;
	}

	@Override
	public boolean supportsScale() {
		return true;
	}

	@Override
	public boolean supportsRotate() {
		return true;
	}

	/**
	 * Builds the geometry from an enlarged copy of this sphere as included layer
	 * and a shrunk copy as excluded layer, added to {@code sourceLayers}.
	 */
	@Override
	public Guard3 buildGeometry(List<Flags2> dimensions, List<ExtraItem> sourceLayers, boolean sampleColors, int qualityLevel) {

		SphereShape undecorated = new SphereShape(null, getBundle());
		FloatPoint3 c = getOrigin();
		double r = getRadiusValue(false);

		// The included copy is the radius plus the padding; the excluded copy below is the radius
		// minus the padding, but never below the minimum size.
		double padAbs = r + Constants.PADDING;

		undecorated.setOrigin(c);
		undecorated.setRadius(padAbs, false);
		undecorated.init();

		List<LayerEntry> retained = new ArrayList<>();
		retained.add(new LayerEntry(undecorated));

		List<ExtraItem> insetLayers = new ArrayList<>();
		// The caller's layers are copied into a new list, so the excluded core is appended without
		// changing `sourceLayers`.
		if (sourceLayers != null) {
			insetLayers.addAll(sourceLayers);
		}

		SphereShape core = new SphereShape(null, getBundle());
		double insetAbs = Math.max(Constants.MIN_SIZE, r - Constants.PADDING);

		core.setOrigin(c);
		core.setRadius(insetAbs, false);
		core.init();
		insetLayers.add(new LayerEntry(core, IsolateMode.EXCLUDE));

		double[] zSamples = TexturedRenderer.sampleRadii(c.x, c.y, c.z, r);

		Guard3 shapeLayer = new TexturedRenderer();
		shapeLayer.setSamples(zSamples);
		shapeLayer.setLayers(dimensions, retained, insetLayers, sampleColors, qualityLevel,
				TexturedRenderer.computeSteps(r));

		return shapeLayer;
	}

	/**
	 * Makes a new sphere whose radius is the raw radius plus `thickness` times the scale factor,
	 * with this sphere's transform.
	 */
	public Change createShell(double thickness) {
		double worldThickness = thickness * getScaleFactor();
		SphereShape pri = new SphereShape(null, getBundle());
		pri.setRadiusValue(radius + worldThickness, true);
		pri.setTransform(getTransform());
		pri.init();
		return pri;
	}

	@Override
	public boolean isResizable() {
		return false;
	}

	/**
	 * Scatters about area ÷ stepX² points near the surface, so an area of 100 with a step of 0.5
	 * gives 400. Each point takes a random longitude in [0, 2π) and latitude in [-π/2, π/2), and
	 * its distance from the centre is jittered by up to ±stepY/2. The point's normal is the unit
	 * direction from the centre. Nothing is added when the count rounds down to 0.
	 */
	@Override
	public void scatterPoints(@ParamMemberTarget SurfaceSampler target,
			@ParamMemberTargetAlt ProgressPanel progressPanel, double density) {
		String[] crypt = Sentinel.current();
		if (!isValid()) {
			return;
		}
		double grid = target.getStepX();
		double ps = target.getStepY();
		Random random = target.getRandom();

		int count = (int) (getSurfaceAreaValue() / (grid * grid));

		if (count == 0) {
			return;
		}

		double progress = 0f;
		progress = progressPanel != null ? progressPanel.getProgress() : 0.0;
		// Each point adds `density / count` to the progress, and the panel is updated only when
		// the whole percentage rises, so it gets at most one update per percent.
		double step = density / count;
		double offset = step;
		int prc = (int) (100 * progress);

		double R = getRadiusValue(false);
		DoublePoint3 c = getCenterPoint();
		DoublePoint3 p = new DoublePoint3();
		int counter = 0;
		boolean checkCount = crypt != null;
		for (;;) {
			if (checkCount && counter >= count) {
				break;
			}
			checkCount = true;
			double theta = random.nextDouble() * 2 * Math.PI;
			double phi = (random.nextDouble() - 0.5) * Math.PI;
			double dr = R + (random.nextDouble() - 0.5) * ps;
			Angles.toCartesian(
					new Point3(theta,
							phi),
					p);
			FloatVector3 dv = new FloatVector3(p);
			dv.normalize();

			double px = c.x + dr * dv.x;
			double py = c.y + dr * dv.y;
			double pz = c.z + dr * dv.z;
			Intersection hit = new Intersection();
			hit.set((float) px, (float) py, (float) pz,
					getSelectedRgb() != null ? getSelectedRgb().getRGB()
							: 0);
			hit.setPackedNormal(SkyMapRenderer.packDirection(dv.x, dv.y,
					dv.z, 10));

			target.add(hit);
			if (progressPanel != null) {
				progress += offset;
				if ((int) (100 * progress) > prc) {
					prc = (int) (100 * progress);
					ProgressPanel.setProgress(progressPanel, progress);
				}
			}
			counter++;
		}
	}

	@Override
	public int getMaskStart() {
		return MASK_START;
	}

	@Override
	public int getMaskEnd() {
		return MASK_END;
	}

	/**
	 * Returns the same start value as `getMaskStart`, and the next override returns the same end
	 * value as `getMaskEnd`.
	 */
	@Override
	public int getMaskStartAlt() {
		return MASK_START;
	}

	@Override
	public int getMaskEndAlt() {
		return MASK_END;
	}

}
