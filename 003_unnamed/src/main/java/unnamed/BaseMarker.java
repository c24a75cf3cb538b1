package unnamed;

import geom.ComplexCoordinate;
import geom.Element;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// the base of the markers placed in the scene (QuadMarker): a named point kept in its frame's local coordinates,
// with the node it is shown by and its edit flags
public class BaseMarker {

	protected String name;
	// set once the marker has a node in the scene: its transforms follow its position from then on
	protected boolean tracked;
	protected Transform originTransform;
	protected Transform endTransform;
	// the key of the frame the marker's written coordinates are given in (GUESS: a text key; null reads them as they are)
	protected String entryKey;
	private EventBus bus;
	private AppContext4 context;
	private final Point33 position = new Point33();
	private Object parent;
	private Tool2 node;
	private String label;
	private boolean selectable = true;
	/**
	 * Off by default: the marker cannot be dragged or edited until setMovable(true).
	 */
	private boolean movable;
	private boolean snapEnabled;
	private boolean hovered;
	private boolean dirty;
	/**
	 * Starts true so that the first drawing builds the geometry.
	 */
	private boolean geometryChanged = true;
	private CoordinateMode coordinateMode = CoordinateMode.LOCAL;
	private long timeout;
	private Date lastModified;
	private boolean scalable = true;
	private boolean visible = true;
	private boolean important;
	private boolean selected;
	private long groupId;
	// what follows the thing the marker is attached to: its position, orientation, scale
	private boolean followsPosition;
	private boolean followsOrientation;
	private boolean followsScale;
	private Box2 bounds;
	// the node is only built while this is on
	protected boolean geometryEnabled = true;
	protected Body referenceBody;
	protected Body positionBody;

	/**
	 * Bus and context stay null until initialize; getProperties then falls back to the shared bus,
	 * and getCamera gives null.
	 */
	public BaseMarker() {
	}

	public BaseMarker(EventBus bus, AppContext4 context) {
		this.bus = bus;
		this.context = context;
	}

	public void initialize(EventBus bus, AppContext4 context) {
		this.bus = bus;
		this.context = context;
	}

	// a marker stands on one point
	public int getMinInputs() {
		return 1;
	}

	public int getMaxInputs() {
		return 1;
	}

	public int getMinOutputs() {
		return 1;
	}

	public int getMaxOutputs() {
		return 1;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	public void setCoordinateMode(CoordinateMode mode) {
		this.coordinateMode = mode;
	}

	public void setTimeout(long timeout, boolean notify) {
		this.timeout = timeout;
		if (notify) {
			notifyChange(ChangeType.ITEM_MODIFIED, false);
		}
	}

	public void setSnapEnabled(boolean snapEnabled) {
		this.snapEnabled = snapEnabled;
	}

	public boolean isSnapEnabled() {
		return snapEnabled;
	}

	// the node is rebuilt from the position; the view is told when asked to
	public void updateLayout(boolean notify, boolean propagate) {
		// The node is brought up to date before listeners are told.
		updateGeometry();
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, propagate);
		}
	}

	// the marker leaves the scene: its node is dropped and built anew when it is shown again
	public void reset() {
		node = null;
		tracked = false;
		geometryChanged = true;
		// Runs after the node is dropped, so the hook sees no node.
		onCleared();
	}

	// hooks for the kinds: the node was dropped (reset); the marker was loaded anew (load)
	public void onCleared() {
	}

	public void onReset() {
	}

	public void load(Object root, Account factory) {
		this.parent = root;
		// A freshly loaded marker holds no unsaved changes; onReset runs after that.
		this.dirty = false;
		onReset();
	}

	// shape: the geometry is rebuilt before it is drawn next; appearance: the node's appearance is applied again;
	// labels: the view is told
	public void invalidate(boolean shape, boolean appearance, boolean labels) {
		if (shape) {
			geometryChanged = true;
		}
		// Without a node, the appearance waits for the next build.
		if (appearance && node != null) {
			applyAppearance(node);
		}
		if (labels) {
			refreshView();
		}
	}

	public boolean setLabel(String label, boolean isUndoRedoAction, boolean notifyListeners) {
		// Null-safe comparison; an unchanged label returns false and posts nothing.
		if (label == null ? this.label == null : label.equals(this.label)) {
			return false;
		}
		this.label = label;
		if (notifyListeners) {
			notifyChange(ChangeType.NAME_MODIFIED, false);
		}
		return true;
	}

	public String getLabel() {
		return label;
	}

	// a marker of unit size unless its kind reads its own size from the settings
	public double getSize() {
		return 1.0;
	}

	// the settings the marker's display values (size, scale) are configured under: the application's
	public EventBus getProperties() {
		return bus != null ? bus : EventBus.getInstance();
	}

	public boolean applyAppearance(Tool2 node) {
		return true;
	}

	public Tool2 createShape(AppearanceProvider options, Object userData) {
		BranchGroup group = new BranchGroup();
		// ALLOW_DETACH lets the group be taken out of a live scene; ALLOW_CHILDREN_EXTEND lets
		// children be added after it is live.
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		group.setUserData(userData);
		node = new Tool2(group, options);
		// The new node replaces any earlier one and is fresh, so no rebuild is pending.
		tracked = true;
		geometryChanged = false;
		return node;
	}

	public void setNode(Tool2 node) {
		this.node = node;
	}

	public Tool2 getNode() {
		return node;
	}

	// the frame the position is kept in
	public AppContext4 getCamera() {
		return context;
	}

	public boolean hitsPoint(Tool2 tool, int pick) {
		// Only the marker's own current node counts as a hit; with no node, nothing does.
		return tool != null && tool == node;
	}

	public void onPressed(ConstraintManager manager, AppearanceProvider options, Point32 p, int button, Locator target, boolean found) {
		// The pressed screen point is taken back into the marker's frame; the move itself posts
		// nothing.
		setPosition(ComplexCoordinateHelper.unproject(p, getCamera()), false);
		refreshView();
	}

	public void refreshView() {
		getProperties().post(this);
	}

	// the base keeps no attribute lines of its own
	public void parseAll(List<String> contents, Account factory) {
	}

	public void updateGeometry() {
		geometryChanged = false;
		if (node != null) {
			applyAppearance(node);
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	public List<String> getDescriptionLines() {
		List<String> lines = new ArrayList<>();
		lines.add(getDisplayName());
		lines.add(ModelWriter.describe(position));
		return lines;
	}

	public void onDeselect() {
		hovered = false;
	}

	public boolean canSelect(ConstraintManager manager, AppearanceProvider options) {
		return selectable;
	}

	public boolean onRelease(boolean found, AppearanceProvider options, MouseEvent2 e, int id, int index, Point32 pos, boolean isSnapMode, boolean isSnapDrag) {
		// Selection follows canSelect, asked of the shared constraint manager.
		selected = canSelect(ConstraintManager.getInstance(), options);
		return selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public boolean isResizable() {
		return scalable;
	}

	public void setGroupId(long groupId, boolean notify) {
		this.groupId = groupId;
		if (notify) {
			notifyChange(ChangeType.ITEM_GROUP_MODIFIED, false);
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	// shown in every view while visible; the kinds test the view's area
	public boolean isVisibleIn(ViewState viewState) {
		return visible;
	}

	public void setImportant(boolean important, boolean notify) {
		this.important = important;
		if (notify) {
			notifyChange(ChangeType.ITEM_MODIFIED, false);
		}
	}

	public void setFollowMode(boolean position, boolean orientation, boolean scale) {
		this.followsPosition = position;
		this.followsOrientation = orientation;
		this.followsScale = scale;
	}

	// the marker hangs on the thing; a point thing moves it there when it follows the position
	public void attachTo(Object thing, ItemIndex index) {
		this.parent = thing;
		if (followsPosition && thing instanceof Tuple3f) {
			setPosition((Tuple3f) thing, false);
		} else if (followsPosition && thing instanceof Tuple3d) {
			setPosition((Tuple3d) thing, false);
		}
		// Marked for rebuild even when the position did not move.
		geometryChanged = true;
	}

	// the application settings the marker's display values are read from
	public Settings2 getSettings() {
		return getProperties().getSettings();
	}

	// the base's node has no appearance of its own to update
	public boolean updateAppearance(Message2 message) {
		return true;
	}

	// as createShape, handed back as the message the kinds add their shapes to
	public Message2 createNode(AppearanceProvider options, Object userData) {
		// Unlike createShape, the marker's node field is left as it was.
		BranchGroup group = new BranchGroup();
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		group.setUserData(userData);
		tracked = true;
		geometryChanged = false;
		return new Message2(group, options);
	}

	// a marker has no polygon to edit
	public boolean editPolygon(Message2 message, int subIndex) {
		return false;
	}

	public void drag(DragHandle handle, AppearanceProvider options, DoublePoint3 point, int dragIndex, Context context, boolean isSkewed) {
		setPosition(point, false);
		refreshView();
	}

	// the base keeps no attribute lines of its own (as parseAll)
	public void readLines(List<String> lines, ItemIndex index) {
	}

	// the lines the base writes: none of its own (readLines reads none)
	public List<String> getInfoLines() {
		return new ArrayList<>();
	}

	public void createGeometry() {
		// With geometry off, neither bounds nor geometry change, and any pending rebuild stays
		// pending.
		if (geometryEnabled) {
			setBounds(computeBounds());
			updateGeometry();
		}
	}

	public Box2 computeBounds() {
		// A box around the one point, with no extent.
		Box2 box = new Box2();
		box.add(position);
		return box;
	}

	public void setBounds(Box2 bounds) {
		this.bounds = bounds;
	}

	public boolean isDragEnabled(DragHandle handle, AppearanceProvider options) {
		// A null handle means none is in use; a consumed one blocks the drag.
		return movable && (handle == null || !handle.isConsumed());
	}

	// a drag moves the marker to the point reached
	public boolean handlePointer(boolean snapToNotes, AppearanceProvider options, KeyContext keys, int sizeChange, int panX, DoublePoint3 point, boolean hasDragged, boolean groupChanged) {
		boolean enabled = isDragEnabled(DragHandle.current(), options);
		if (enabled && hasDragged) {
			setLastModified(new Date());
			// Posts nothing itself, so only the ITEM_MOVED below goes out.
			setPosition(point, false);
			setDirty(true);
			notifyChange(ChangeType.ITEM_MOVED, true);
		}
		// Whether dragging is allowed, even when nothing moved.
		return enabled;
	}

	public void onTransformed(boolean causedByTransform) {
	}

	// the marker's one point, moved by the offset
	public ArrayList<DoublePoint3> offsetPoints(DoublePoint3 offset) {
		ArrayList<DoublePoint3> points = new ArrayList<>();
		DoublePoint3 p = new DoublePoint3(position.x + offset.x, position.y + offset.y, position.z + offset.z);
		points.add(p);
		return points;
	}

	public void applyTransform(Transformable target, DoubleMatrix4 transform) {
		Point3d p = new Point3d(position.x, position.y, position.z);
		// Applied in double precision before the result replaces the position; onTransformed
		// follows the move.
		transform.transform(p);
		setPosition(p, false);
		onTransformed(true);
	}

	// the colour the marker is drawn in: the settings' first colour (GUESS)
	public Color getStyle() {
		return getSettings().primaryColor;
	}

	public int getTypeId() {
		return getTypeCode();
	}

	// the edit modes' codes (move, rotate, scale, shear): none by default (GUESS)
	public int getMoveMode() {
		return 0;
	}

	public int getRotateMode() {
		return 0;
	}

	public int getScaleMode() {
		return 0;
	}

	public int getShearMode() {
		return 0;
	}

	public Map<PropertyKey3, String> getPropertyNames() {
		return new LinkedHashMap<>();
	}

	public Map<PropertyKey3, String> getPropertyValues() {
		return new LinkedHashMap<>();
	}

	// the position's coordinates, under the centre keys (as addExtraLabels)
	public void addAggregatedValues(Map<PropertyKey3, String> values) {
		// Locale.ROOT keeps a dot as the decimal separator whatever the default locale; 1.23456
		// reads "1.235".
		values.put(ExtraKeys.CENTER_X, String.format(Locale.ROOT, "%.3f", position.x));
		values.put(ExtraKeys.CENTER_Y, String.format(Locale.ROOT, "%.3f", position.y));
		values.put(ExtraKeys.CENTER_Z, String.format(Locale.ROOT, "%.3f", position.z));
	}

	public void setLastModified(Date date) {
		this.lastModified = date;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public Point33 getPosition() {
		return position;
	}

	public void setPosition(Tuple3f p, boolean notify) {
		position.set(p);
		geometryChanged = true;
		if (notify) {
			notifyChange(ChangeType.ITEM_MOVED, false);
		}
	}

	public void setPosition(Tuple3d p, boolean notify) {
		// The double coordinates go through a Point33 before they are stored.
		setPosition(new Point33(p), notify);
	}

	public void setPosition(ComplexCoordinate p, boolean notify) {
		// The coordinates are narrowed to float.
		setPosition(new Point33((float) p.getXAsDouble(), (float) p.getYAsDouble(), (float) p.getZAsDouble()), notify);
	}

	// the change is posted on the bus the marker was made with
	public void notifyChange(ChangeType type, boolean propagate) {
		// Shape changes also mark the geometry for rebuild, before the event goes out.
		if (type == ChangeType.RECALCULATE_SHAPE || type == ChangeType.STRUCTURE_MODIFIED) {
			geometryChanged = true;
		}
		getProperties().post(type, this);
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	public boolean isActive() {
		// Reports the hover state.
		return hovered;
	}

	// the one point a marker offers to snap to, in world coordinates
	public ArrayList<Point32> getSnapPoints(Point32 point) {
		ArrayList<Point32> points = new ArrayList<>();
		// The position, projected through the marker's frame.
		points.add(ComplexCoordinateHelper.project(position, getCamera()));
		return points;
	}

	// the base writes nothing beyond its position (writeTo)
	public void writeData(BinaryWriter out, Element element) {
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public String getDisplayName() {
		// The label first, then the name, then the class's simple name.
		return label != null ? label : name != null ? name : getTypeName();
	}

	// the label beside the marker's point
	public void paint(AppearanceProvider options, Graphics2D g) {
		// A null or empty label draws nothing.
		if (label != null && !label.isEmpty()) {
			IconLoader2.drawLabel(ComplexCoordinateHelper.project(position, getCamera()), label, true, true, null, null, 0, 0, 5, null, options, g, true);
		}
	}

	public int getTypeCode() {
		// The same for every instance of a class and across runs; distinct classes may share a
		// code.
		return getClass().getName().hashCode();
	}

	// a single point lies in no layer's area unless the kind tests it
	public boolean isInside(Layer layer) {
		return false;
	}

	public Color getHoverColor() {
		return getProperties().getSettings().secondaryColor;
	}

	public Map<PropertyKey, String> getPropertyLabels() {
		return new LinkedHashMap<>();
	}

	public Map<PropertyKey, String> getExtraLabels() {
		return new LinkedHashMap<>();
	}

	// the position's coordinates, under the centre keys the property labels name
	public void addExtraLabels(Map<PropertyKey, String> labels) {
		labels.put(CenterKey.CENTER_X, String.format(Locale.ROOT, "%.3f", position.x));
		labels.put(CenterKey.CENTER_Y, String.format(Locale.ROOT, "%.3f", position.y));
		labels.put(CenterKey.CENTER_Z, String.format(Locale.ROOT, "%.3f", position.z));
	}

	public EditMode[] getEditModes() {
		return new EditMode[0];
	}

	public boolean supportsEdit() {
		return movable;
	}

	public void writeTo(StreamWriter outputWriter) {
		try {
			ModelWriter.write(position, null, outputWriter.getStream());
		} catch (IOException e) {
			// A write failure is only logged, and the caller is not told.
			Log.logger.error(e.getMessage());
		}
	}

	public void writeTo(Layout layout) {
		try {
			ModelWriter.write(position, null, layout.getOutput());
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
	}

	public boolean readBinary(DataInputStream in, String textEncoding, String value) {
		return readFrom(in, textEncoding, value);
	}

	public boolean readFrom(DataInputStream in, String itemName, String comment) {
		try {
			ModelWriter.read(in, itemName, null, position);
			// Rebuild is marked only when the read succeeds.
			geometryChanged = true;
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}
}
