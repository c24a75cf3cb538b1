/*
 * Models a sphere shape in the document, and from its geometry builds a box-shaped solid that it
 * caches as a property and hands to the document once the sphere is created. The centre and radius
 * live in ShapeBase state. The area and volume derived from them are exposed as SphereMeasure
 * attributes, and the volume can be edited, which inverts it back into a radius. Interactive
 * creation runs in stages: one press places the centre, and a later press or release sets the
 * radius from a screen pixel. When mode equals strings[5], selection and release start a drag
 * editor, and update or deselection stops it. The remaining methods answer picking, drawing,
 * meshing, point export and population queries, all from the centre, the radius and eight
 * cube-corner handles.
 */
package unnamed;

import app.patch.Isolation;
import app.patch.IsolationLayer;

import annotations.NonNull;
import annotations.Nullable;

import geometry.FloatVector3;
import geometry.Interval;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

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

public class Sphere2 extends ShapeBase {
	/**
	 * Identifier returned by getTypeId for this shape kind.
	 */
	public static final int TYPE_ID = 3408;
	private static final int MIN_HANDLES = 2;
	private static final int MAX_HANDLES = 32;
	/**
	 * Both the bits and the mask getters return these constants. 2112 is 2048 plus 64, so the
	 * primary value also contains the secondary bit.
	 */
	private static final int PRIMARY_LAYER_BITS = 2112;
	private static final int SECONDARY_LAYER_BITS = 2048;

	/**
	 * Created on the first startEditing call and reused after that. stopEditing shuts it down but
	 * keeps the reference.
	 */
	protected PeriodicUpdater dragger;
	/**
	 * Registered with both Manipulator3 and the dragger, and set back to null in stopEditing.
	 * paintOverlay checks it for null before drawing the angle indicator.
	 */
	private ConstraintDragHandler constraintListener;
	/**
	 * Added to the AWT toolkit for mouse, mouse-motion and wheel events, and removed again in
	 * stopEditing.
	 */
	protected AWTEventListener awtListener;
	/**
	 * Handed to the dragger on every submit, and emptied by Anchor.clearPins when editing stops.
	 */
	Map<Anchor, Anchor> pinnedMap = new HashMap<Anchor, Anchor>();
	/**
	 * Compared with strings[5] to enable drag editing and with strings[41] to make the shape
	 * immovable. applyProperties sets it.
	 */
	private String mode;
	/**
	 * Creation progress: 0 until the centre is placed, 1 after that, 2 once a radius has been
	 * taken. onRelease ignores input below 2, and onPointerEvent accepts only button indices below
	 * it.
	 */
	private int stage = 0;

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * Public aliases into the strings table, assigned at the end of the static initializer.
	 */
	@Deprecated
	public static final String KEY_NAME_J;
	@Deprecated
	public static final String KEY_NAME_K;
	@Deprecated
	public static final String KEY_NAME_L;
	@Deprecated
	public static final String KEY_NAME_M;
	@Deprecated
	public static final String KEY_NAME_N;
	@Deprecated
	public static final String KEY_NAME_O;

	@Override
	public java.util.stream.Stream<PropertyKey> getAttributeKeys() {
		// All SphereMeasure constants come after the parent's keys, so the parent's order is kept
		// and the sphere measures are appended.
		Stream<PropertyKey> spheres = Stream.of(SphereMeasure.values());
		return Stream.concat(super.getAttributeKeys(), spheres);
	}

	@Override
	public Map<PropertyKey, String> getAttributeNames() {
		// Extends the parent's map in place, which requires that map to be mutable. The generic
		// AREA entry is overwritten with a sphere-specific label.
		Map<PropertyKey, String> map = super.getAttributeNames();
		map.put(PropertyKey.AREA, Messages.getString(strings[7]));
		map.put(SphereMeasure.AREA, Messages.getString(strings[26]));
		map.put(SphereMeasure.VOLUME, Messages.getString(strings[4]));
		return map;
	}

	@Override
	public Map<PropertyKey, String> getUnitLabels() {
		Map<PropertyKey, String> map = super.getUnitLabels();
		addKeys(map, PropertyKey.AREA, SphereMeasure.VOLUME);
		addEntry(SphereMeasure.VOLUME, map);
		return map;
	}

	/**
	 * The radius argument is not read. The method exists to match the Consumer<Double> that
	 * ConstraintDragHandler calls while dragging, and only forces a repaint and an appearance
	 * notification.
	 */
	private void refreshAppearance(double radius) {
		invalidate();
		notifyChange(ChangeType.APPEARANCE_MODIFIED, true);
	}

	/**
	 * A null or invalid geometry returns before anything is created or notified. The solid is
	 * built once, cached under the strings[43] property, and only re-shaped on later calls.
	 */
	private void rebuildFrom(Geometry3 geometry) {
		String[] keys = KeyTable.snapshot();
		if (geometry == null || !geometry.isValid()) {
			return;
		}
		// The new frame keeps the source origin. It passes the source X axis and the negated
		// source Z axis to setAxes, which changes the orientation the solid is built in.
		Frame2 frame1 = geometry.getBasis();
		double width = geometry.getWidth(false);
		double height = geometry.getHeight(false);
		double depth = geometry.getDepth(false);
		if (PeriodicUpdater.debug) {
			Console2.instance.println(strings[28] + width + strings[29]
					+ height + strings[24] + depth);
		}
		Frame2 frame2 = new Frame2();
		frame2.setOrigin(frame1.getOrigin());
		FloatVector3 v1 = frame1.getAxisX();
		FloatVector3 v2 = frame1.getAxisZ();
		v2.negate();
		frame2.setAxes(v1, v2, false, false);
		BaseSolid solid;
		if (getProperty(strings[43]) instanceof BaseSolid) {
			solid = (BaseSolid) getProperty(strings[43]);
		}
		else {
			// The first call creates the solid from the measured dimensions and this shape's
			// material and flag getters. finish runs before caching so that later calls receive a
			// completed solid.
			solid = Geometry3.create(frame2, getProject(), width, height, depth, "",
					getMaterialKey(), false, false, getSpacing(), getOffsetY(),
					getOffset());
			solid.finish();
			setProperty(strings[43], solid, false);
		}
		if (solid instanceof Geometry3) {
			Geometry3 geometry3 = (Geometry3) solid;
			// Re-shapes the solid as a box centred on the frame origin. For example, width 2,
			// height 4 and depth 6 give corners (-1,-2,-3) and (1,2,3).
			geometry3.rebuild(frame2, -0.5 * width, -0.5 * height, -0.5 * depth,
					0.5 * width, 0.5 * height, 0.5 * depth);
			if (keys == null) {
				Log.logger.debug(strings[0]);
			}
		}
		else {
			Log.logger.debug(strings[0]);
		}
		// The solid is refreshed whether or not it is a Geometry3. Listeners then get
		// STRUCTURE_MODIFIED so they can pick up the new solid.
		solid.update();
		solid.invalidate();
		notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
	}

	@Override
	public int getStage() {
		return stage;
	}

	// the project's top folder, where the box made from the sphere goes when the sphere has no page (twin 003
	// ShapeBase3.getDocumentOrNull); none outside a project
	public DirNode getSource() {
		return getProject() != null ? getProject().getWorkspace() : null;
	}

	// the folder the sphere is kept in: its page's folder, none before a page takes it (GUESS)
	public DirNode getHandle() {
		return getOwner() != null ? getOwner().getDirNode() : null;
	}

	@Override
	protected ShapeBase newInstance() {
		// Copies share this shape's app context and document.
		return new Sphere2(getAppContext(), getDocument());
	}

	/**
	 * Leaves both contexts unset; the two-argument constructor passes them to ShapeBase.
	 */
	public Sphere2() {

	}

	public Sphere2(AppContext3 ctx, AppContext6 context) {
		super(ctx, context);
	}

	// what the box made from the sphere takes over: its material key, its offset flags and the preview it is attached to
	// (kept as 003 ShapeBase3 keeps them; GUESS: spacing, offsetY and offset are the X, Y and Z flags)
	private float materialKey;
	private boolean spacing;
	private boolean offsetY;
	private boolean offset;
	private Object preview;

	public float getMaterialKey() {
		return materialKey;
	}

	public boolean getSpacing() {
		return spacing;
	}

	public boolean getOffsetY() {
		return offsetY;
	}

	public boolean getOffset() {
		return offset;
	}

	public Object getPreview() {
		return preview;
	}

	// picked in the view while selected (as 003 ShapeBase3.isHovered)
	public boolean isPickedIn(ComponentHost<?> view, boolean includeParent, boolean includeSelected) {
		// All three arguments are ignored; only the selection state decides the result.
		return isSelected();
	}

	// the points near the anchor a handle snaps to: its centre (GUESS)
	public List<Point32> pointsNear(Point32 anchor) {
		return List.of(getPosition());
	}

	@Override
	public boolean isValid() {
		// A shape that is not built, or has radius exactly 0, is invalid. Every measuring and
		// picking method below then returns its own empty result.
		if (!built || radius == 0) {
			return false;
		}
		return true;
	}

	@Override
	public void update() {
		// Rebuilds the cached solid before the bounds are recomputed. Both bounding boxes are
		// replaced, so stale extents never survive an update.
		Geometry3 geometry3 = getGeometry();
		rebuildFrom(geometry3);
		localBounds = new BoundingBox();
		worldBounds = new BoundingBox();
		// A zero radius is raised to Params.minRadius here, so a built shape becomes valid after
		// update.
		if (radius == 0) {
			radius = (float) Params.minRadius;
		}
		// The culling radius is padded by 10%. For example, radius 2 at unit scale 1 gives 2.2.
		boundRadius = 1.1f * getUnitScale() * radius;
		if (!isValid()) {
			return;
		}
		// Local bounds form the axis-aligned cube of side 2r around the origin. World bounds are
		// the same cube around the centre, using getRadius(false).
		localBounds.addCoords(-radius, -radius, -radius);
		localBounds.addCoords(radius, radius, radius);
		Point3f center = getCenter();
		double x = center.x;
		double y = center.y;
		double z = center.z;
		float r = getRadius(false);
		worldBounds.addCoords(x - r, y - r, z - r);
		worldBounds.addCoords(x + r, y + r, z + r);
		if (worldBounds.isEmpty()) {
			// When the world box is empty, a size is taken from the local box instead: the smaller
			// of its width and the larger of height and depth. For the cube this is 2r, so radius
			// 1 gives 2.2 at scale 1.
			float max3 = (float) Math.min(localBounds.getWidth(),
					Math.max(localBounds.getHeight(), localBounds.getDepth()));
			boundRadius = 1.1f * getUnitScale() * max3;
		}
		rebuildBounds();
	}

	@Override
	@Deprecated
	public boolean applyProperties(String props) {
		String[] keys = KeyTable.snapshot();
		if (props == null || "".equals(props)) {
			return true;
		}
		boolean success = true;
		SettingsStore settings = LineRenderer.parseSettings(props);
		if (settings != null) {
			for (Map.Entry<Object, Object> entry : settings.entries()) {
				String key = String.valueOf(entry.getKey());
				String value = String.valueOf(entry.getValue());
				String name = key.toLowerCase();
				// Maps the three known keys to 0, 1 and 2. Any other key maps to -1 and reaches
				// default, which marks the result as failed while the loop carries on with the
				// remaining entries.
				int field = name.equals(strings[53]) ? 0
						: name.equals(strings[48]) ? 1
						: name.equals(strings[12]) ? 2
						: -1;
				switch (field) {
				case 0:
					radius = Float.parseFloat(value);
					if (keys != null) {
						break;
					}
				case 1:
					// Expects at least three tokens separated by single spaces; fewer throws
					// ArrayIndexOutOfBoundsException. The second and third tokens are swapped and
					// the first is negated, so "1 2 3" sets the centre to (-1, 3, 2).
					String[] split1 = value.split(" ");
					float x = Float.parseFloat(split1[0].trim());
					float y = Float.parseFloat(split1[2].trim());
					float z = Float.parseFloat(split1[1].trim());
					setCenterXYZ(-x, y, z);
					if (keys != null) {
						break;
					}
				case 2:
					mode = value;
					if (keys != null) {
						break;
					}
				default:
					success = false;
				}
			}
			// Runs after every parsed settings block, even when some keys failed, so the shape
			// reflects whatever was applied.
			invalidate();
			update();
		}
		return success;
	}

	@Override
	public EnableState getAttributeEditor(PropertyKey key, Object parent) {
		// Keys that are not SphereMeasure go to the parent. AREA is always read-only because it is
		// derived from the radius. VOLUME follows the shape's read-only flag.
		SphereMeasure ke = key.getAs(SphereMeasure.class);
		if (ke == null) {
			return super.getAttributeEditor(key, parent);
		}
		EnableState state = isReadOnly() ? EnableState.READ_ONLY : EnableState.ENABLED;
		switch (ke) {
		case AREA:
			return EnableState.READ_ONLY;
		case VOLUME:
			return state;
		}
		// Reached only by a SphereMeasure constant with no case above; it is logged and kept
		// read-only.
		Log.logger.error(strings[40] + this.getClass().getSimpleName() + strings[23] + key + "");
		return EnableState.READ_ONLY;
	}

	@Override
	public Object getAttribute(PropertyKey key) {
		// Both measures are computed from the local radius and wrapped with the PIVOT unit of
		// their kind.
		SphereMeasure ke = key.getAs(SphereMeasure.class);
		if (ke == null) {
			return super.getAttribute(key);
		}
		switch (ke) {
		case AREA:
			return new Measure<AreaUnits>(AreaUnits.PIVOT, getArea(false));
		case VOLUME:
			return new Measure<VolumeUnit>(VolumeUnit.PIVOT, getVolume(false));
		}
		Log.logger.error(strings[40] + this.getClass().getSimpleName() + strings[32] + key + "");
		return null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean setAttribute(PropertyKey key, Object newVal, boolean fromEditor) {
		String[] keys = KeyTable.snapshot();
		// The old value is read before any change so it can be passed to restoreValue afterwards.
		SphereMeasure ke = key.getAs(SphereMeasure.class);
		if (ke == null) {
			return super.setAttribute(key, newVal, fromEditor);
		}
		Object oldVal = getAttribute(key);
		switch (ke) {
		case AREA:
			// Area cannot be set directly.
			return false;
		case VOLUME:
			if (newVal instanceof Measure) {
				Measure t = (Measure) newVal;
				if (t.hasKind(ChannelGroup.VOLUME)) {
					// Inverts V = 4/3 π r³ into r = (3V / 4π)^(1/3). For example, 4.18879 cubic
					// metres gives radius 1. A value that is not a Measure, or not of the volume
					// kind, returns false and leaves the radius unchanged.
					setRadius(Math.pow(t.valueIn(VolumeUnit.METRE3).doubleValue() / (4 * Math.PI / 3),
							(double) 1 / 3), fromEditor);
					if (keys != null) {
						restoreValue(key, oldVal, true, fromEditor, fromEditor);
						return true;
					}
				}
			}
			return false;
		}
		Log.logger.error(strings[51] + this.getClass().getSimpleName() + strings[31] + key + "");
		return false;
	}

	// places the sphere by a node's shape transform
	public void setShape(Matrix4 shape) {
		setTransform(shape);
	}

	@Override
	public void setRadius(double radius, boolean unused) {
		// Negative input is mirrored, then values below half of Params.minRadius are raised to
		// that floor. With minRadius 0.01, -0.001 becomes 0.001 and then 0.005.
		if (radius < 0) {
			radius = -radius;
		}
		if (radius < Params.minRadius / 2) {
			radius = Params.minRadius / 2;
		}
		// Area and volume are measured before super.setRadius, so the values stored under the
		// SphereMeasure keys are the ones from before the change.
		Measure<AreaUnits> area = new Measure<AreaUnits>(AreaUnits.METRE2, getArea(false));
		Measure<VolumeUnit> volume = new Measure<VolumeUnit>(VolumeUnit.METRE3, getVolume(false));
		super.setRadius(radius, unused);
		putValue(SphereMeasure.AREA, area);
		putValue(SphereMeasure.VOLUME, volume);
	}

	public double getArea(boolean globalize) {
		// An invalid shape reports 0 here, while getSurfaceArea reports -1.
		if (!isValid()) {
			return 0;
		}
		double area = getSurfaceArea();
		// Divides by the square of the unit scale. For example, a local area of 400 at scale 10
		// becomes 4.
		if (globalize) {
			area /= (getUnitScale() * getUnitScale());
		}
		return area;
	}

	public double getSurfaceArea() {
		if (!isValid()) {
			return -1;
		}
		double r = getRadius(false);
		return 4 * Math.PI * r * r;
	}

	public double getVolume(boolean globalize) {
		if (!isValid()) {
			return 0;
		}
		double volume = computeVolume();
		// Divides by the cube of the unit scale. For example, a local volume of 1000 at scale 10
		// becomes 1.
		volume /= (getUnitScale() * getUnitScale() * getUnitScale());
		return volume;
	}

	@Override
	public double computeVolume() {
		// -1 marks an invalid shape, unlike getVolume, which returns 0.
		if (!isValid()) {
			return -1;
		}
		double r = getRadius(false);
		return 4 * Math.PI * r * r * r / 3;
	}

	public boolean moveCenterTo(Point32 point) {
		if (point == null) {
			return false;
		}
		// The centre before the move is recorded in the CENTER view property after the new
		// position is set.
		Point3f oldVal = getCenter();
		setPosition(point);
		setViewProperty(ViewProperty.CENTER, oldVal);
		return true;
	}

	@Override
	public void onPress(Manipulator3 manipulator, AppearanceProvider view, Point32 world, Vector3 ray,
			FileEntry fileEntry, boolean unused) {
		// The first press converts the world point with Document5.toWorld and places the centre.
		// The next press projects the point to screen and derives the radius from that pixel. At
		// stage 2 or higher a press does nothing.
		String[] keys = KeyTable.snapshot();
		Point32 localized = Document5.toWorld(world, getProject());
		Log.logger.debug(strings[30]);
		if (stage == 0) {
			moveCenterTo(localized);
			++stage;
			if (keys != null) {
				return;
			}
		}
		if (stage == 1) {
			Point32 screen = view.project(world);
			setRadiusFromScreen(view, (int) screen.x, (int) screen.y);
			++stage;
			invalidate();
		}
	}

	@Override
	public void onPointerEvent(Manipulator3 manipulator, AppearanceProvider view, Point32 world, int button,
			FileEntry fileEntry, boolean unused) {
		String[] keys = KeyTable.snapshot();
		// Button 0 moves the centre and button 1 sets the radius, but only buttons below the
		// current stage are accepted. At stage 1, button 0 passes (0 < 1) and button 1 is
		// rejected.
		if (button == -1 || button >= getStage() || world == null) {
			return;
		}
		Point32 localized = Document5.toWorld(world, getProject());
		boolean match = false;
		if (button == 0) {
			moveCenterTo(localized);
			match = true;
		}
		if (button == 1) {
			Point32 project = view.project(world);
			setRadiusFromScreen(view, (int) project.x, (int) project.y);
			match = true;
		}
		// Only a handled button repaints. In edit mode a valid shape then starts or resubmits the
		// drag editor.
		if (match) {
			invalidate();
			if (strings[5].equals(mode) && isValid()) {
				startEditing(false);
			}
		}
	}

	final void startEditing(boolean atZero) {
		// Editing needs a project archive with a root and a valid shape. getProject() must not be
		// null here.
		Archive archive = getProject().getArchive();
		Object root = null;
		if (archive != null) {
			root = archive.getRoot();
		}
		if (root == null || !isValid()) {
			return;
		}
		Camera camera = SelectionManager.instance().getCamera();
		// The dragger, the constraint listener, the X and Y constraints and the AWT listener are
		// set up only once, on the first call. The change and update callbacks send drag results
		// back to refreshAppearance and rebuildFrom.
		if (dragger == null) {
			dragger = new PeriodicUpdater();
			Consumer<Double> onChange = r -> refreshAppearance(r);
			Consumer<Geometry3> onUpdate = u -> rebuildFrom(u);
			constraintListener = new ConstraintDragHandler(this, onChange, onUpdate);
			Manipulator3.getInstance()
					.addListener(constraintListener);
			dragger.addListener(constraintListener);
			Manipulator3.getInstance().setConstrainY(true);
			Manipulator3.getInstance().setConstrainX(true);
			if (AppContext3.current() != null) {
				AppContext3.current().fireEvent(EventType.EDIT_CONSTRAINTS_CHANGED,
						null);
			}
			awtListener = new ZoomWheelListener(this, camera);
			Toolkit.getDefaultToolkit().addAWTEventListener(awtListener,
					AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
							| AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		}
		System.out.println(strings[10]);
		// Every call submits the current centre, radius and clamped scale, together with the
		// project, camera, constraint flags and pins. atZero is passed through unchanged.
		dragger.submit(new Point32(getCenter()), getRadius(false),
				PeriodicUpdater.clampScale(getRadius(false)), Params.dragStep, getProject(),
				camera, Manipulator3.getInstance().getConstrainFlags(), pinnedMap, atZero);
	}

	@Override
	public void onUpdate(Object previous, FormatUtil context) {
		// Any document update ends drag editing.
		stopEditing();
	}

	@Override
	public boolean onDeselect() {
		// Editing is stopped before the parent deselects.
		stopEditing();
		return super.onDeselect();
	}

	private void stopEditing() {
		// Does nothing outside edit mode. Otherwise it releases the constraints and clears the
		// pins, and, if a dragger exists, unregisters the listener, shuts the dragger down and
		// removes the AWT listener.
		if (!strings[5].equals(mode)) {
			return;
		}
		if (AppContext3.current() != null) {
			AppContext3.current().fireEvent(EventType.RELEASE_EDIT_CONSTRAINTS, null);
		}
		Anchor.clearPins(pinnedMap);
		if (dragger != null) {
			Manipulator3.getInstance().removeListener(constraintListener);
			dragger.shutdown();
			Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);
			constraintListener = null;
		}
	}

	@Override
	public Point3f getHandlePosition(int index, boolean unused) {
		if (!isValid()) {
			return null;
		}
		if (index == 0) {
			return unused ? new Point3f() : getCenter();
		}
		if (index == 1) {
			return null;
		}
		return getCornerPoint(index - 2, unused);
	}

	/**
	 * Corners 0 to 3 lie on the z = -r face and corners 4 to 7 on the z = +r face, with the same
	 * x/y order on each. Any other index leaves the point at the origin. The transform is applied
	 * unless the flag is set or there is no matrix.
	 */
	private Point3f getCornerPoint(int corner, boolean unused) {
		Matrix4 mat = getTransform();
		String[] keys = KeyTable.snapshot();
		float r = radius;
		Point3f p = new Point3f();
		if (corner == 0) {
			p.set(-r, -r, -r);
		}
		if (corner == 1) {
			p.set(r, -r, -r);
		}
		if (corner == 2) {
			p.set(r, r, -r);
		}
		if (corner == 3) {
			p.set(-r, r, -r);
		}
		if (corner == 4) {
			p.set(-r, -r, r);
		}
		if (corner == 5) {
			p.set(r, -r, r);
		}
		if (corner == 6) {
			p.set(r, r, r);
		}
		if (corner == 7) {
			p.set(-r, r, r);
		}
		if (!unused && mat != null) {
			mat.transform(p);
		}
		return p;
	}

	/**
	 * Face 0 gives the z = -r face and any other value gives the z = +r face. Corners come in the
	 * same order as getCornerPoint 0-3 and 4-7, which lets pickHandle turn a list position into a
	 * handle index.
	 */
	private List<Point3f> getFaceCorners(int face, boolean z) {
		Matrix4 mat = getTransform();
		float r = radius;
		float sign = face == 0 ? -1 : 1;
		Point3f p = new Point3f();
		List<Point3f> corners = new ArrayList<Point3f>();
		p = new Point3f(-r, -r, sign * r);
		if (!z && mat != null) {
			mat.transform(p);
		}
		corners.add(p);
		p = new Point3f(r, -r, sign * r);
		if (!z && mat != null) {
			mat.transform(p);
		}
		corners.add(p);
		p = new Point3f(r, r, sign * r);
		if (!z && mat != null) {
			mat.transform(p);
		}
		corners.add(p);
		p = new Point3f(-r, r, sign * r);
		if (!z && mat != null) {
			mat.transform(p);
		}
		corners.add(p);
		return corners;
	}

	@Override
	public float getSize() {
		return getRadius(true);
	}

	@Override
	public Object getTooltipData() {
		List<String> list = new ArrayList<String>();
		if (!strings[5].equals(mode)) {
			list = ShapeUtil.concat(list, ShapeUtil.label(strings[55]));
		}
		return list;
	}

	@Override
	public BranchGroup buildScene3D(AppearanceProvider view) {
		String[] keys = KeyTable.snapshot();
		BranchGroup branchGroup = null;
		Object property;
		if (view != null && (property = getProperty(strings[43])) instanceof BaseSolid) {
			BaseSolid solid = (BaseSolid) property;
			if (keys != null) {
				// The group's transform combines the inverse of the sphere's world transform with
				// the solid's world transform, so the solid is drawn where it sits in the world
				// even though it hangs under this shape.
				Matrix4 newTransform = solid.getWorldTransform();
				Matrix4 oldTransform = getWorldTransform();
				oldTransform = AngleConverter.inverse(oldTransform);
				Matrix4 delta = AngleConverter.compose(oldTransform, newTransform);
				branchGroup = new BranchGroup();
				TransformGroup transformGroup2 = TransformFactory.create(delta, false);
				transformGroup2.setUserData(this);
				branchGroup.addChild(transformGroup2);
				Object geometry = solid.getSceneGeometry();
				if (geometry != null) {
					Shape3D shape3D2 = new Shape3D();
					ShapeUtil.setGeometry(shape3D2, geometry);
					// Java 3D allows geometry and appearance to be replaced after the node is live
					// only when these capabilities are set before then. The user data lets picks
					// on the shape resolve back to this sphere.
					shape3D2.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
					shape3D2.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
					shape3D2.setUserData(this);
					shape3D2.setPickable(isPickable());
					shape3D2.setAppearance(createAppearance(view));
					transformGroup2.addChild(shape3D2);
				}
			}
		}
		return branchGroup;
	}

	@Override
	public void paintOverlay(AppearanceProvider view, Graphics2D g) {
		SelectionManager sel = SelectionManager.instance();
		// All colours and state are resolved up front. The labelled block below can then exit
		// early while debug drawing and extras still run at the end.
		boolean pickedIn = isPickedIn(view.getView(), false, true);
		String[] keys = KeyTable.snapshot();
		Color handleColorSelected = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, view);
		Color handleBorderUnselected = Color.DARK_GRAY;
		Color vertexColor = AppearanceProvider.resolveColor(HandleState.UNSELECTED, "", getColor(), null, view);
		Manipulator3 manipulator = Manipulator3.getInstance();
		AppContext6 ctx = getProject();
		overlay: {
			if (isDisplayed() && isValid()) {
				// In edit mode a dashed orange line of width 2 joins the centre to the cursor.
				// This happens only when a cached solid exists and the mouse is over the view.
				if (strings[5].equals(mode)) {
					Point2D pointer = view.getView().getMousePosition();
					if (!(getProperty(strings[43]) instanceof BaseSolid) || pointer == null) {
						break overlay;
					}
					Point32 target = view.getCursorPoint(null);
					Point32 local = Document5.toLocal(getCenter(), getProject());
					float[] dashing = new float[] { 5.0F };
					Color color = Color.ORANGE;
					BasicStroke stroke = new BasicStroke(2.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0F, dashing, 0.0F);
					IconLoader2.draw(local.x, local.y, local.z, target.x, target.y,
							target.z, false, false, 0.0, false, true, color, color, null,
							stroke, null, null, view, g);
					// The green angle indicator is drawn only while the dragger runs with a live
					// listener. The listener's angle, adjusted by the dragger, is scaled to a full
					// turn of 2π.
					if (dragger == null || !dragger.isRunning() || constraintListener == null) {
						break overlay;
					}
					IconLoader2.draw(pointer, 20.0, Math.PI * 2 * dragger.adjustIfPending(constraintListener.getAngle()),
							Color.GREEN, view, g);
					if (keys != null) {
						break overlay;
					}
				}
				Color oldColor = handleBorderUnselected;
				Color handleColor = Color.WHITE;
				// A picked shape fills its handles with the shape colour and borders them with the
				// selected-vertex colour. Otherwise the handles are white with a dark grey border.
				if (pickedIn) {
					handleColor = getColor();
					oldColor = handleColorSelected;
				}
				// Corner handles are hidden while the manipulator is valid.
				if (!manipulator.valid) {
					for (int faceIndex = 0; faceIndex < 2; ++faceIndex) {
						int baseVertex = 4 * faceIndex;
						for (int vertexIndex = 0; vertexIndex < 4; ++vertexIndex) {
							Point3f localP = getCornerPoint(baseVertex + vertexIndex, false);
							Point32 p = Document5.toLocal(localP, ctx);
							// Uses the same handle numbering as getHandlePosition. The selected
							// handle is drawn only as the larger faint marker.
							int index = 2 + vertexIndex + baseVertex;
							if (index != getSelectedHandle()) {
								IconLoader2.draw(p, 6, view, g, handleColor, oldColor, true, true,
										AppearanceFactory.halfAlphaComposite);
								if (keys == null) {
									IconLoader2.draw(p, 12, view, g, handleColor, oldColor, true, true,
											AppearanceFactory.fifthAlphaComposite);
								}
							}
							else {
								IconLoader2.draw(p, 12, view, g, handleColor, oldColor, true, true,
										AppearanceFactory.fifthAlphaComposite);
							}
						}
					}
				}
				Point32 center = Document5.toLocal(getCenter(), ctx);
				IconLoader2.draw(center, 3, view, g, handleBorderUnselected, vertexColor, true, true,
						AppearanceFactory.halfAlphaComposite);
				// When any corner handle is selected, the centre is labelled with the diameter,
				// twice the local radius, passed to CollectionUtils.format with 3 and 0.
				if (getSelectedHandle() > 1) {
					String label = IconLoader2.labelFor(center, null, sel.getCamera());
					label = strings[20] + label + strings[44];
					String value = CollectionUtils.format((double) (2 * getRadius(false)), 3, 0);
					IconLoader2.draw(center, label + strings[35] + value, true, true,
							null, null, 0, 0, 5, null, view, g, true);
				}
			}
		}
		if (showDebug) {
			drawDebug(view, g);
		}
		paintExtras(view, g);
	}

	@Override
	public void loadProperties(List<String> properties, FormatUtil context) {
		String[] keys = KeyTable.snapshot();
		// The basis is reset first so loaded values start from the default frame.
		setBasis(AngleConverter.defaultBasis());
		boolean dimensionsInData = false;
		for (String property : properties) {
			// A line that does not split into exactly two tokens gets an empty value.
			String tokens[] = property.split(strings[21]);
			String key = tokens[0];
			String value = "";
			if (tokens.length == 2) {
				value = tokens[1];
				if (keys == null) {
					value = "";
				}
			}
			int field = key.equals(strings[45]) ? 0
					: key.equals(strings[38]) ? 1
					: key.equals(strings[1]) ? 2
					: -1;
			switch (field) {
			case 0:
				// A blank value for this key makes the position that follows parse without a unit.
				// Because of this, the flag only affects position lines that come after it.
				dimensionsInData = "".equals(value.trim());
				if (keys != null) {
					break;
				}
			case 1:
				// An empty or non-numeric radius throws NumberFormatException.
				radius = Float.parseFloat(value.trim());
				if (keys != null) {
					break;
				}
			case 2:
				// Parses the centre, using the context's unit for defaultUnitSystem unless the
				// flag says dimensions are stored in the data.
				setPosition(Persistence
						.parseValue(value,
								dimensionsInData ? null : context.getUnit(defaultUnitSystem)));
				break;
			default:
				break;
			}
		}
		// Bounds are refreshed once after all lines, and the shape is marked dirty.
		update();
		markDirty(true);
	}

	@Override
	public List<String> toPropertyLines() {
		List<String> lines = new ArrayList<String>();
		lines.add(strings[18]);
		// Writes a header line, the local radius and the centre text. A missing centre is written
		// as the origin.
		float r = getRadius(false);
		lines.add(strings[11] + r);
		Point3f centerLocal = getCenter();
		centerLocal = centerLocal != null ? centerLocal : new Point3f();
		String centerString = Persistence.toText(centerLocal);
		lines.add(strings[6] + centerString);
		return lines;
	}

	@Override
	public void onCreated() {
		super.onCreated();
		Object vertexMesh = null;
		// Runs only when a solid was cached. Both properties are cleared first, so the sphere no
		// longer holds the solid it hands over.
		if ((vertexMesh = getProperty(strings[43])) instanceof BaseSolid) {
			BaseSolid solid = (BaseSolid) vertexMesh;
			clearProperty(strings[39], false);
			clearProperty(strings[43], false);
			// Stamps the solid with a creation date, its own name, the strings[43] tag, the
			// context identifier and the sphere's material key.
			solid.setCreated(new Date());
			solid.setName(solid.getName(), false);
			solid.setTag(strings[43], false);
			AppContext3 ctx = getAppContext();
			if (ctx != null) {
				solid.setIdentifier(ctx.getIdentifier());
			}
			solid.setMaterialKey(getMaterialKey(), false);
			// The source folder's basis and the three flag getters configure the solid, but only
			// inside a project with a source folder.
			if (getProject() != null && getSource() != null) {
				solid.configure(getSource().getBasis(true), null,
						getSpacing(), getOffsetY(), getOffset(), false);
			}
			solid.setLabel(getLabel());
			solid.setDescription(getDescription(), false);
			if (getPreview() != null) {
				solid.setPreview(getPreview(), true, false);
			}
			// The solid goes to the sphere's page document, or else to the source folder's
			// document.
			Document3 doc = getOwner();
			if (doc == null) {
				doc = getSource().getDocument();
			}
			// The solid is finished before the tree is told ITEM_ADDED, so listeners see a
			// completed item. It is then selected, announced with CREATE_ITEM, and the sphere is
			// registered with the context.
			solid.finish();
			solid.invalidate();
			doc.getTree().getListeners().notifyChange(ChangeType.ITEM_ADDED, doc.getTree(),
					false, solid);
			SelectionManager.instance().addItem(solid);
			if (ctx != null) {
				ctx.fireEvent(EventType.CREATE_ITEM, solid);
			}
			if (ctx != null) {
				ctx.register(this);
			}
		}
	}

	@Override
	public boolean isMovable() {
		// In mode strings[41] a valid shape cannot be moved.
		if (strings[41].equals(mode) && isValid()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isSelectable(Manipulator3 manipulator, AppearanceProvider view) {
		// Selectable only until the shape is built.
		return !built;
	}

	@Override
	public boolean onCommand(String command, Manipulator3 manipulator, AppearanceProvider view, MouseEvent2 sceneConstraint, int x, int y,
			Point32 world, boolean cursorInView, FileEntry fileEntry) {
		boolean consumed = false;
		// Consumed only when clickState equals 2. In edit mode a valid shape then starts or
		// resubmits drag editing.
		if (clickState == 2) {
			consumed = true;
			if (strings[5].equals(mode) && isValid()) {
				startEditing(false);
			}
		}
		return consumed;
	}

	@Override
	public boolean onClickAt(Manipulator3 manipulator, AppearanceProvider view, MouseEvent2 sceneConstraint, int x, int y,
			Point32 world, boolean cursorInView, FileEntry fileEntry) {
		boolean consumed = false;
		// The ray direction at the constraint pixel is passed to onPress. The press always counts
		// as consumed and is followed by update.
		Vector3 p0 = new Vector3(view.getDirection(sceneConstraint.x, sceneConstraint.y, null));
		view.getDirection(x, y, null);
		onPress(manipulator, view, world, p0, fileEntry, false);
		consumed = true;
		update();
		return consumed;
	}

	@Override
	public boolean onRelease(Manipulator3 manipulator, AppearanceProvider view, MouseEvent2 sceneConstraint, int x, int y,
			Point32 world, boolean cursorInView, FileEntry fileEntry) {
		boolean consumed = false;
		// A release before the radius stage is not consumed. From stage 2 on, the release pixel
		// sets the radius, bounds are rebuilt, and edit mode restarts the dragger.
		if (getStage() <= 1) {
			return false;
		}
		setRadiusFromScreen(view, sceneConstraint.x, sceneConstraint.y);
		consumed = true;
		update();
		invalidate();
		if (strings[5].equals(mode) && isValid()) {
			startEditing(false);
		}
		return consumed;
	}

	@Override
	public boolean onKeyPress(Manipulator3 manipulator, AppearanceProvider view, MouseEvent2 sceneConstraint, int x, int y,
			Point32 world, boolean cursorInView, FileEntry fileEntry) {
		boolean consumed = false;
		// No handle selected, or handle 1, does nothing. Handle 0 moves the centre to the world
		// point. Corner handles resize through handleClickOnSegment with corner index minus 2.
		// Handle 0 with a null world point falls through to corner 0.
		if (getSelectedHandle() == -1) {
			return false;
		}
		else if (getSelectedHandle() == 1) {
			return false;
		}
		else if (getSelectedHandle() == 0 && world != null) {
			Point32 localized = Document5.toWorld(world, getProject());
			setPosition(localized);
			consumed = true;
			update();
			return consumed;
		}
		return handleClickOnSegment(manipulator, view, sceneConstraint, x, y,
				getSelectedHandle() >= 2 ? getSelectedHandle() - 2 : 0);
	}

	private boolean handleClickOnSegment(Manipulator3 manipulator, AppearanceProvider view,
			MouseEvent2 sceneConstraint, int screenX, int screenY, int corner) {
		double distance;
		boolean consumed = false;
		// Without the manipulator's saved-points store nothing is changed.
		SettingsStore savedPoints = manipulator != null ? manipulator.getSavedPoints() : null;
		if (savedPoints == null) {
			return consumed;
		}
		AppContext6 ctx = getProject();
		Point32 savedPoint = (Point32) savedPoints.get((Object) strings[13]);
		float savedRadius = savedPoints.getFloat(strings[42], 0f);
		// On the first call the corner point and the current radius are stored. Later calls then
		// measure against that saved start point instead of a point that moves with the resize.
		if (savedPoint == null) {
			savedPoint = new Point32(getCornerPoint(corner, false));
			savedPoints.put(strings[8], savedPoint);
			savedRadius = getRadius(true);
			savedPoints.put(strings[56], Float.valueOf(savedRadius));
		}
		Point32 startPoint = savedPoint;
		distance = LineRenderer.measure(sceneConstraint.x, sceneConstraint.y,
				screenX, screenY, view, startPoint, new Point32(getCenter()), ctx);
		// The measured value scales the saved radius: 1.5 with a saved radius of 2 gives 3. A
		// non-positive value leaves the radius unchanged.
		if (distance > 0) {
			setRadius(distance * savedRadius, false);
			consumed = true;
			restoreValue(PropertyKey.RADIUS, Float.valueOf(savedRadius), true, false, false);
		}
		return consumed;
	}

	private boolean setRadiusFromScreen(AppearanceProvider view, int x, int y) {
		boolean consumed = false;
		AppContext6 ctx = getProject();
		Point32 near = new Point32();
		Point32 far = new Point32();
		Vector3 vecA = new Vector3();
		Vector3 vecB = new Vector3();
		// Picks the ray at the pixel, then intersects it with a plane through the centre that is
		// oriented by the view's ray direction. The radius becomes the distance from the centre to
		// that hit.
		view.getPicker(ctx).pick(x, y, 0, 0, ctx, near, far, vecA, vecB);
		Vector3 vec2 = new Vector3();
		Vector3 up2 = new Vector3();
		view.computeRay(vec2, new Point32(), up2, ctx);
		Point32 centerPoint = new Point32(getCenter());
		Point32 newPoint = VectorMath.intersectPlane(near, vecA, centerPoint, vec2);
		// No intersection leaves the radius untouched and returns false.
		if (newPoint != null) {
			double oldRadius = getRadius(true);
			setRadius(VectorMath.distance((Tuple3) centerPoint, (Tuple3) newPoint), false);
			consumed = true;
			restoreValue(PropertyKey.RADIUS, Double.valueOf(oldRadius), true, false, false);
		}
		return consumed;
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		if (!isValid()) {
			return false;
		}
		Point3f center = getCenter();
		return SphereModel.containsPoint(center.x, center.y, center.z, getRadius(false), x, y,
				z);
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		if (!isValid()) {
			// Invalid shapes report the largest double, so they lose any nearest-shape comparison.
			return Double.MAX_VALUE;
		}
		Matrix4 basis = getFrame();
		double lx = AngleConverter.xOf(x, y, z, 1, basis);
		double ly = AngleConverter.yOf(x, y, z, 1, basis);
		double lz = AngleConverter.zOf(x, y, z, 1, basis);
		double d = VectorMath.distanceBetween(lx, ly, lz, 0, 0, 0);
		double distance = d - radius;
		return getUnitScale() * distance;
	}

	@Override
	public Pixel intersectRay(Point32 origin, Vector3 direction) {
		if (!isValid()) {
			return null;
		}
		Point32 center = getPosition();
		Pixel hit = SphereModel.intersectRay(origin, direction, center, getRadius(false));
		if (hit == null) {
			return null;
		}
		// Hits take the shape's RGB colour, or 0 when there is no colour.
		hit.setColor(getColor() != null ? getColor().getRGB() : 0);
		return hit;
	}

	@Override
	public boolean isCompletelyInside(BoundingBox bounds) {
		if (!isValid()) {
			return false;
		}
		Point3f center = getCenter();
		return SphereModel.isCompletelyInside(bounds, center.getXAsDouble(), center.getYAsDouble(),
				center.getZAsDouble(), getRadius(false));
	}

	@Override
	public Inclusion getClassification(BoundingBox bounds) {
		if (!isValid()) {
			// An invalid shape is excluded from every box.
			return Inclusion.EXCLUDED;
		}
		Point3f center = getCenter();
		return SphereModel.classify(
				center.getXAsDouble(), center.getYAsDouble(), center.getZAsDouble(),
				getRadius(false),
				bounds);
	}

	@Override
	public boolean isFilled() {
		return true;
	}

	@Override
	public String getTypeName() {
		return strings[27];
	}

	@Override
	@SuppressWarnings("deprecation")
	public List<String> getInfo(Transform conversion, String selectedStationsPrefix,
			String prefixForEntireObject) {
		List<String> lines = new ArrayList<String>();
		String diameterString = FileType.formatScaled(2 * getRadius(false), conversion);
		String radiusString = FileType.formatScaled(getRadius(false), conversion);
		// The header uses the name, then the prefix for the entire object, then an empty string,
		// whichever is first non-blank.
		String header = "" + CollectionUtils.orEmpty(
				CollectionUtils
						.isBlank(getName()) ? CollectionUtils.isBlank(
								prefixForEntireObject) ? "" : prefixForEntireObject : getName());
		lines.add(
				strings[19] + selectedStationsPrefix + " " + header);
		if (!CollectionUtils.isBlank(getLabel())) {
			// Newlines are stripped so the label fits on one info line.
			String normalized = ReportWriter.stripNewlines(getLabel());
			lines.add(strings[33] + normalized
					+ "");
		}
		lines.add(strings[9]);
		// Centre, diameter and radius are written in two sections, each in units scaled by the
		// conversion.
		String centerStr = pointInfo(getCenter(), conversion, null);
		lines.add(strings[46] + centerStr);
		lines.add(strings[14] + diameterString);
		lines.add(strings[52] + radiusString);
		lines.add(strings[36]);
		centerStr = pointInfo(getCenter(), conversion, null);
		lines.add(strings[54] + centerStr);
		lines.add(strings[47]);
		lines.add(strings[16] + diameterString);
		lines.add(strings[15] + radiusString);
		lines.add(strings[2]);
		return lines;
	}

	@Override
	public int getHandleCount() {
		return 9;
	}

	@Override
	public int pickHandle(int x, int y, AppearanceProvider view, Point32 mouse, double tolerance) {
		// Finds the nearest corner within tolerance on each face. The second face wins only when
		// strictly closer. Face 0 positions map to handles 2-5 and face 1 positions to 6-9, so
		// face-1 position 2 becomes handle 8. The centre handle is never returned here.
		if (!isValid()) {
			return -1;
		}
		double shortest = Double.POSITIVE_INFINITY;
		int index = -1;
		Pair<Integer, Double> top = DistanceCalc.nearest(x, y,
				getFaceCorners(0, false), null, view, tolerance);
		if (top != null && top.getValue() < shortest) {
			shortest = top.getValue();
			index = top.getKey() + 2;
		}
		Pair<Integer, Double> bottom = DistanceCalc.nearest(x, y,
				getFaceCorners(1, false), null, view, tolerance);
		if (bottom != null && bottom.getValue() < shortest) {
			shortest = bottom.getValue();
			index = bottom.getKey() + 2 + 4;
		}
		return index;
	}

	@Override
	public MeshData createMesh() {
		// Uses 3 divisions.
		return createMeshWithDivisions(3);
	}

	public MeshData createMeshWithDivisions(int divisionsRequested) {
		// The mesh is built around the origin from the local radius and placed by a Transform made
		// from this shape's matrix.
		MeshData result = MeshFactory.create(divisionsRequested, radius);
		result.setTransform(new Transform(getTransform()));
		return result;
	}

	@Override
	public MeshData createMeshDefault(boolean recentering, boolean calculateNormals, double step,
			int maxEdgesPerOctant, double requiredWidth,
			boolean convertToLinear, boolean withTexture) {
		// All tuning arguments are ignored.
		return createMesh();
	}

	@Override
	public boolean hasVolume() {
		return true;
	}

	@Override
	public boolean isRotatable() {
		return false;
	}

	@Override
	public boolean hasHandles() {
		return true;
	}

	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public AbstractPopulationModel buildPrimitives(List<SpatialIndexBase> patches,
			List<PatchEntry> globalExcludes, boolean rotated,
			int maxIterations) {
		// Builds a band around the surface. A sphere of radius plus Params.radiusStep is included,
		// and one of radius minus the step, but at least Params.minRadius, is excluded together
		// with any global excludes. Radius 1 with step 0.1 gives 1.1 and 0.9.
		Sphere2 base = new Sphere2(null, getProject());
		Point3f center = getCenter();
		double radius = getRadius(false);
		double outerRadius = radius + Params.radiusStep;
		base.setCenter(center);
		base.setRadius(outerRadius, false);
		base.finish();
		List<PatchEntry> includes = new ArrayList<PatchEntry>();
		IsolationLayer wrapper = new IsolationLayer(base);
		includes.add(wrapper);
		List<PatchEntry> excludes = new ArrayList<PatchEntry>();
		if (globalExcludes != null) {
			excludes.addAll(globalExcludes);
		}
		Sphere2 inner = new Sphere2(null, getProject());
		double innerRadius = Math.max(Params.minRadius, radius - Params.radiusStep);
		inner.setCenter(center);
		inner.setRadius(innerRadius, false);
		inner.finish();
		IsolationLayer innerWrapper = new IsolationLayer(inner, Isolation.EXCLUDE);
		excludes.add(innerWrapper);
		// The samples computed from the centre and radius become the model's mean. Evaluation uses
		// a step derived from the radius.
		double[] standardDeviations = SphereModel.computeSamples(center.x, center.y, center.z,
				radius);
		AbstractPopulationModel model = new SphereModel();
		model.setMean(standardDeviations);
		model.evaluate(patches, includes, excludes, rotated, maxIterations, SphereModel.computeStep(radius));
		return model;
	}

	public BaseSolid createShell(double thickness) {
		// Thickness is converted by the unit scale before it is added. Thickness 0.5 at scale 100
		// adds 50 to the radius. The shell keeps this shape's transform.
		double scaledThickness = thickness * getUnitScale();
		Sphere2 s = new Sphere2(null, getProject());
		double shellRadius = radius + scaledThickness;
		s.setSize(shellRadius, true);
		s.setMatrix(getTransform());
		s.finish();
		return s;
	}

	@Override
	public boolean ignoresHits() {
		return false;
	}


	@Override
	public void scatter(@NonNull PointWriter exporter, @Nullable StatusProgressPanel panel, double progressMax) {
		String[] keys = KeyTable.snapshot();
		if (!isValid()) {
			return;
		}
		double step = exporter.getScale();
		double limit = exporter.getJitter();
		Random rand = exporter.getRandom();
		double surfaceArea = getSurfaceArea();
		// One point per step-sized square of surface. Radius 1 with step 0.1 gives 4π / 0.01,
		// about 1256 points. Zero points returns before the division that sets the progress
		// increment.
		int numPixels = (int) (surfaceArea / (step * step));
		if (numPixels == 0) {
			return;
		}
		double delta = progressMax / numPixels;
		double progress = 0;
		if (panel != null) {
			progress = panel.getProgress();
		}
		int percent = (int) (100 * progress);
		double r = getRadius(false);
		Point32 c = getPosition();
		Point32 im = new Point32();
		for (int index = 0; index < numPixels; ++index) {
			// Longitude is drawn from 0 to 2π and latitude from -π/2 to π/2. The distance from the
			// centre varies by up to half of the jitter limit either way.
			double x = rand.nextDouble() * (2.0 * Math.PI);
			double y = (rand.nextDouble() - 0.5) * Math.PI;
			double dr = (rand.nextDouble() - 0.5) * limit;
			dr += r;
			AngleConverter.toDirection(new Interval(x, y), im);
			FloatVector3 normal = new FloatVector3(im);
			normal.normalize();
			double px = c.x + (dr * normal.x);
			double py = c.y + (dr * normal.y);
			double pz = c.z + (dr * normal.z);
			ContextNode raw = new ContextNode();
			raw.setPoint((float) px, (float) py, (float) pz, getColor() != null ? getColor().getRGB() : 0);
			// The normal is the unit direction from the centre, encoded with 10 before being
			// stored on the point.
			raw.setNormal(ImageRenderer.encodePixel(normal.x, normal.y, normal.z, 10));
			exporter.addPoint(raw);
			if (panel != null) {
				progress += delta;
				// The panel is updated only when the whole percentage rises, not on every point.
				if ((int) (100 * progress) > percent) {
					percent = (int) (100 * progress);
					StatusProgressPanel.setProgressValue(panel, progress);
				}
			}
		}
	}

	@Override
	public int getPrimaryLayerBits() {
		return PRIMARY_LAYER_BITS;
	}

	@Override
	public int getSecondaryLayerBits() {
		return SECONDARY_LAYER_BITS;
	}

	@Override
	public int getPrimaryLayerMask() {
		return PRIMARY_LAYER_BITS;
	}

	@Override
	public int getSecondaryLayerMask() {
		return SECONDARY_LAYER_BITS;
	}

	/**
	 * Lookup table for the text used throughout this class, filled by the static initializer.
	 */
	private static final String strings[];
	private static final String KEY_NAME_T;
	private static final String KEY_NAME_U;
	private static final String KEY_NAME_V;
	static {
		String[] table = new String[57];
		int idx = 0;
		String what = "";
		int where = "".length();
		char how = 'Z';
		int why = -1;
		int key = 18;
		boolean secondPart = false;
		while (true) {
			why++;
			// Each chunk's length comes from the source text. Its characters are XORed with the
			// key combined with a mask chosen by position modulo 7. After the first part, the loop
			// restarts with a second source and key 9, and stops once that part is done.
			String pattern = what.substring(why, why + how);
			char[] chars = pattern.toCharArray();
			int pos = 0;
			// a chunk of at most one character is decoded before the bounds check
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 27;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[idx++] = new String(chars).intern();
			why += how;
			if (why < where) {
				how = what.charAt(why);
				continue;
			}
			if (secondPart) {
				break;
			}
			what = "";
			where = "".length();
			how = '\t';
			why = -1;
			key = 9;
			secondPart = true;
		}
		strings = table;
		// The alias constants are taken from the finished table, so they must be assigned after
		// it.
		KEY_NAME_U = strings[5];
		KEY_NAME_T = strings[50];
		KEY_NAME_K = strings[22];
		KEY_NAME_N = strings[3];
		KEY_NAME_J = strings[17];
		KEY_NAME_O = strings[37];
		KEY_NAME_L = strings[25];
		KEY_NAME_M = strings[49];
		KEY_NAME_V = strings[43];
	}
}
