package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import app.image.ImageSource;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

// a solid shown as an item of the scene tree; its properties are the solid's attributes
public abstract class TreeItem extends BaseSolid {
	/**
	 * Static, so these are shared by every item.
	 */
	public static String[] rawKeys;
	public static String[] rawValues;
	public static String defaultKey;
	public static String[] sectionNames;

	// the frame the item is drawn in, and the one fitted to its points
	protected Frame2 frame;
	protected Frame2 localFrame;
	protected Frame2 plane;
	protected double width;
	protected double height;
	protected double depth;
	// the points the user placed
	protected List<Point3f> controlPoints;
	// the control points an edit starts from and the copy kept while it runs
	protected List<Point3f> baseControlPoints;
	protected List<Point3f> savedControlPoints;
	// the item's settings (its name among them); none until set
	protected SettingsStore settings;
	// the item's tags, the first naming it; the outline's inset and depth (GUESS: none until computed)
	protected List<String> tags = new ArrayList<>();
	protected float spacing;
	protected double spread;
	protected boolean closed;
	protected boolean hasPoints;

	/**
	 * Leaves the contexts unset; setup passes them on later.
	 */
	protected TreeItem() {
	}

	protected TreeItem(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	public Object getProperty(PropertyKey key) {
		return getAttribute(key);
	}

	// the property whose attribute has the given name, null when there is none
	public Object getProperty(String name) {
		// The first key whose name matches wins; name must not be null.
		return getPropertyKeys().filter(key -> name.equals(key.name())).findFirst()
				.map(key -> getProperty(key)).orElse(null);
	}

	public Object getValue(String name) {
		return getProperty(name);
	}

	// the value under a model key as text, empty when the item has none
	public String formatText(String key) {
		Object value = getValue(key);
		// No value gives an empty string, not the text "null"; getAttr gives null instead.
		return value == null ? "" : String.valueOf(value);
	}

	// whether the item is drawn as selected
	public boolean isSelectedFlag() {
		return isSelected();
	}

	// locked against editing (BaseSolid.setFlag)
	public boolean isLocked() {
		return !isEditable();
	}

	// the attribute under a name as text, null when the item has none
	public String getAttr(String name) {
		Object value = getValue(name);
		return value == null ? null : String.valueOf(value);
	}

	// puts the item's scene nodes under the parent group
	public abstract void addToScene(BranchGroup parent, AppearanceProvider view, SceneContext context);

	// the box the item spans about the origin of the frame it is drawn in, which the views isolate the cloud to; none
	// without a frame (GUESS: width, height and depth are full sizes)
	public Geometry3 getGeometry() {
		// Half of each size is passed. For example, width 4 gives 2 on either side of the origin.
		return frame == null ? null : Geometry3.create(frame, getContext(), 0.5 * width, 0.5 * height, 0.5 * depth);
	}

	// asks the application to delete the item, as the build tasks do for their objects (GUESS: the undo flag is not kept)
	public void delete(boolean undoable) {
		// Goes through the shared AppContext3 instance, not the context the item was built with.
		AppContext3.getInstance().fireEvent(EventType.DELETE_ITEMS, List.of(this));
	}

	// the item's frames by index, in the order they are declared: 0 the frame it is drawn in, 1 the fitted one, 2 its plane
	public Frame2 frameAt(int index) {
		// Any index other than 0, 1 or 2 gives null.
		return index == 0 ? frame : index == 1 ? localFrame : index == 2 ? plane : null;
	}

	// the layers the contour views draw, by the index of the frame each lies in: its extent and its two images
	// (GUESS: kept here as a loader puts them)
	protected final Map<Integer, LayerInfo> layerInfos = new LinkedHashMap<>();
	protected final Map<Integer, ImageSource> primaryProfiles = new LinkedHashMap<>();
	protected final Map<Integer, ImageSource> secondaryProfiles = new LinkedHashMap<>();

	public Frame2 getFrame(int layer) {
		return frameAt(layer);
	}

	public LayerInfo getLayerInfo(int layer) {
		return layerInfos.get(layer);
	}

	public ImageSource getPrimaryProfile(int layer) {
		return primaryProfiles.get(layer);
	}

	public ImageSource getSecondaryProfile(int layer) {
		return secondaryProfiles.get(layer);
	}

	// the layer of the frame the item is drawn in, and the images laid on it by layer
	public LayerInfo getLayer() {
		return getLayerInfo(0);
	}

	public ImageSource getImageSource(int layer) {
		return getPrimaryProfile(layer);
	}

	// an image can be fitted to the item once it has its points and an image on its layer (GUESS)
	public boolean canApplyImage() {
		// Only the image on layer 0 counts.
		return controlPoints != null && !controlPoints.isEmpty() && getImageSource(0) != null;
	}

	// how far the point stands off the layer's frame, along its normal; none (infinity) without a point or a frame (GUESS)
	public double valueAt(Point32 location, int layer) {
		Frame2 layerFrame = frameAt(layer);
		if (location == null || layerFrame == null)
			return Double.POSITIVE_INFINITY;
		Vector3d origin = layerFrame.getOrigin();
		Vector3d normal = layerFrame.getNormal();
		// A signed distance along the normal, positive on the normal's side, and a true length
		// only for a unit normal. For example, origin (0,0,0), normal (0,0,1) and a point at z 2.5
		// give 2.5.
		return (location.x - origin.x) * normal.x + (location.y - origin.y) * normal.y + (location.z - origin.z) * normal.z;
	}

	// takes the state the source holds, moved by the transform
	public abstract void updateFrom(SolidDragUpdate source, Transform transform);

	// the lines that describe the item: its attribute labels (guess; subclasses pass them on)
	public List<String> getDescriptionLines() {
		// A new list, so changing it does not reach the attribute names.
		return new ArrayList<>(getPropertyNames().values());
	}

	// the item's outline points and the points it is drawn with
	public abstract List<Point3f> getPoints();

	public abstract List<Point3f> getDisplayPoints();

	// the (label, value) lines the item is listed with
	public abstract List<Pair<String, String>> getDisplayPairs(String format);

	// gives an item that has no points yet its default ones
	public abstract boolean initializeDefaults();

	// fits the item to the image it is placed on
	public abstract boolean fitToImage();

	// the index of the point nearest to the pointer in the view, -1 for none
	public abstract int findNearestPoint(int x, int y, AppearanceProvider view, Point32 origin, double radius);

	// the index of the edge nearest to the pointer, -1 for none (an item picked by its points has none)
	public int findEdgeAt(int x, int y, AppearanceProvider view, Point32 origin, double radius) {
		return -1;
	}

	// handles a pick in the view at (x, y) under the manipulator's constraint; true where the item changed
	public abstract boolean pick(Manipulator3 manipulator, AppearanceProvider view, Constraint constraint, int x, int y,
			Point32 origin, boolean additive, FileEntry source);

	// the item's points or shape changed (as a drag changes it)
	public void notifyChanged() {
		notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
	}

	// draws the item's 2D overlay in the view
	public abstract void paintShape(AppearanceProvider view, Graphics2D g);

	// the points a pointer near the origin snaps to
	public abstract List<Point32> getSnapPoints(Point32 origin);

	// the item's property values as text, by key; subclasses add their own
	public Map<PropertyKey, String> getPropertyValues() {
		Map<PropertyKey, String> values = new LinkedHashMap<>();
		getPropertyKeys().forEach(key -> {
			Object value = getProperty(key);
			// Null values are left out, so keys without a value are missing; the map keeps the key
			// order.
			if (value != null)
				values.put(key, String.valueOf(value));
		});
		return values;
	}

	// editable in a view unless locked; subclasses add their own conditions
	public boolean isEditable(Manipulator3 manipulator, AppearanceProvider view) {
		return isEditable();
	}

	// after the item's lines are read its geometry is out of date; subclasses rebuild it
	public void onLoaded(List<String> errors, AppServices services) {
		invalidate();
	}

	// the saved state the subclasses put their own values into
	public SettingsStore saveState() {
		return new SettingsStore();
	}

	// the item's priority from its tags (subclasses ask their tag keys in turn); 1 where none gives one
	public int getPriority() {
		return 1;
	}

	// the priority an item's tag gives under a (prefixed) tag key; 1, the callers' default, where the tag gives none
	public int priorityOf(String tagKey) {
		Object value = getValue(tagKey);
		// A Number is truncated (2.7 gives 2); any other value, a numeric string too, gives 1.
		return value instanceof Number number ? number.intValue() : 1;
	}

	// the state under a status key: 1 where it holds, 0 where it fails, -1 where the item has none
	public int resolveState(String statusKey) {
		Object value = getValue(statusKey);
		if (value instanceof Boolean flag) {
			// A Boolean gives 1 or 0; a Number passes through as it is, so 5 gives 5.
			return flag ? 1 : 0;
		}
		return value instanceof Number number ? number.intValue() : -1;
	}

	public boolean setProperty(PropertyKey key, Object value, boolean replace) {
		return setAttribute(key, value, replace);
	}

	public Stream<PropertyKey> getPropertyKeys() {
		return getAttributeKeys();
	}

	public Map<PropertyKey, String> getPropertyNames() {
		return getAttributeNames();
	}

	// the item's own key, the one other items refer to it by
	public String getKey() {
		// The id as text; two items with one id share a key.
		return String.valueOf(getId());
	}

	// the direction the item looks along: that of its frame
	public Vector3 getDirection() {
		// Needs a frame; there is no null check here.
		return frame.getDirection();
	}

	// the item's label text, as the item menu shows it and sets it from the section names
	public String getText() {
		return getLabel();
	}

	public void select(String label) {
		setLabel(label, true);
	}

	public String getTitle() {
		return getDisplayName();
	}

	// the item's type, by the name its kind is known by
	public String getType() {
		return getTypeName();
	}

	// the group the item is listed under
	public String getGroup() {
		return getGroupName();
	}

	// the type and the name; items that know more say more
	public String getDescription() {
		return getDisplayName(true);
	}

	// the control point under the pointer and the selected one, -1 where none (the editing subclasses set them)
	protected int highlightIndex = -1;
	protected int selectedIndex = -1;
	protected boolean modified;
	protected boolean pending;

	public int getHighlightIndex() {
		return highlightIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	// the item holds changes not yet saved
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	// the geometry is built from the item's current points and settings
	public boolean isUpToDate() {
		return !dirty;
	}

	// the item can be built again once it has points (GUESS)
	public boolean canRecalculate() {
		return controlPoints != null && !controlPoints.isEmpty();
	}

	// a full rebuild (points and all derived shapes) needs the same as a plain one (GUESS)
	public boolean canRecalculateFully() {
		return canRecalculate();
	}

	// a batch run's settings for the item replace its own, and its geometry is built again
	public void applySettings(SettingsStore values, boolean enable) {
		// With enable false neither the settings nor the geometry change.
		if (enable) {
			settings = values;
			invalidate();
		}
	}

	public boolean canRefresh() {
		return canRecalculate();
	}

	// the readings of the check panel (PropertyPanel; its twin 004 NodeDetailPanel reads them of BaseSelection): the range,
	// height and angle tables of ColorScales are keyed by the item's type name, the symmetric range by its spread (GUESS)
	public String getKind() {
		return getType();
	}

	// the item mode the tool bar tests (Platform2): GUESS, its kind
	public String getMode() {
		return getKind();
	}

	public String getCategory() {
		return getType();
	}

	public String getHeightValue() {
		return getType();
	}

	public String getRangeValue() {
		return getType();
	}

	public double getMagnitude() {
		return spread;
	}

	// the tolerance of ColorScales' tier for the item's magnitude (GUESS: the tiers are keyed by it, as the range by spread)
	public double getTolerance() {
		return ColorScales.lookupThreshold(getMagnitude());
	}

	// 1 while the item waits to be built again, 0 when it is up to date
	public int getOverallStatus() {
		return isUpToDate() ? 0 : 1;
	}

	// of a waiting item: 1 where it can be built again, 0 where it cannot
	public int getSubStatus() {
		return canRecalculate() ? 1 : 0;
	}

	// GUESS: in every view mode an item is available once it has points, and passes once it is up to date
	public boolean isAvailable(int viewMode) {
		// The view mode is not read; any item with control points counts.
		return getCount() > 0;
	}

	public int getLevelStatus(int viewMode) {
		return isUpToDate() ? 1 : 0;
	}

	// the note after a value row (004 NodeDetailPanel's getSuffix(key)): the item's text under the key, empty where none
	public String getTypeName(String key) {
		String text = getAttr(key);
		return text == null ? "" : text;
	}

	public int getCountValue(String statusKey) {
		return resolveState(statusKey);
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	// a shape change makes the item build again; any other marks it modified
	public void markChanged(ChangeType type, boolean notify) {
		// A shape recalculation only invalidates and does not mark the item modified. With notify,
		// a STRUCTURE_MODIFIED change is sent whatever the type.
		if (type == ChangeType.RECALCULATE_SHAPE || type == ChangeType.RECALCULATE_OVERLAY_SHAPE)
			invalidate();
		else
			modified = true;
		if (notify)
			notifyChanged();
	}

	// the points the last build gave (GUESS: its control points)
	public int getResultCount() {
		return getCount();
	}

	// an item paired with another under one key (ColorScales.findPairedEntry) is built as two parts
	public boolean isComposite() {
		return ColorScales.findPairedEntry(this) != null;
	}

	// the solids of its page that belong to the item (BaseSolid.setParent); an item holding some is a group
	private List<BaseSolid> getMembers() {
		// The item never counts as its own member; without an owner the list is empty. Each call
		// asks the owner again.
		return getOwner() == null ? List.of() : getOwner().getEntries(solid -> solid != this && contains(solid.getKey()));
	}

	public boolean isGroup() {
		return !getMembers().isEmpty();
	}

	// selects the group with its members in the views (GUESS: activating a group selects what it holds)
	public void activate() {
		// The group and then its members are selected, with one repaint at the end.
		setSelected(true);
		for (BaseSolid member : getMembers())
			member.setSelected(true);
		AppContext3.getInstance().repaintViews();
	}

	// the cached geometry is dropped and built again on the next refresh
	public void clearCache() {
		invalidate();
	}

	// the pointer is over the item
	public boolean getHighlight() {
		return SelectionManager.getInstance().getHoveredItem() == this;
	}

	// the palette the item is drawn in: selected (1), under the pointer (0) or plain (2), as 001 DesignObject.getPaletteType
	// (no parent's palette is kept here, so inherit changes nothing)
	public int resolveIndex(boolean inherit) {
		// Selection wins over the pointer: an item both selected and hovered gives 1.
		return isSelected() ? 1 : getHighlight() ? 0 : 2;
	}

	// edges of images laid on the item are smoothed (GUESS: a kept flag, off until set)
	protected boolean smoothEdges;

	public boolean isSmoothEnabled() {
		return smoothEdges;
	}

	// the item's text, and the names it is listed from and to: its own and its paired item's (as 001 PlanarPlate)
	public String getTextValue() {
		return getText();
	}

	public String getStartText() {
		return getLabel();
	}

	public String getEndText() {
		TreeItem pair = ColorScales.findPairedEntry(this);
		// An empty string, not null, when there is no paired item.
		return pair == null ? "" : pair.getLabel();
	}

	// the shape's measures under its kind's keys, suffixed with the index when one is given (as 001 DesignObject.storeShape)
	public void fillProperties(SettingsStore result, int index, String kind, Frame2 frame, double width, double height,
			Frame2 plane, Matrix4 transform) {
		// Index -1 gives plain keys ("width"); index 2 gives "width2".
		String suffix = index >= 0 ? Integer.toString(index) : "";
		result.put("kind" + suffix, kind);
		// Each frame is stored as a new Frame2 built from it, or null where there is none.
		result.put("frame" + suffix, frame != null ? new Frame2(frame) : null);
		result.put("width" + suffix, width);
		result.put("height" + suffix, height);
		result.put("plane" + suffix, plane != null ? new Frame2(plane) : null);
		result.put("transform" + suffix, transform);
	}

	// the settings an image projection onto the item starts from: a copy of the given ones, which hold the projector the
	// subclasses set up (GUESS)
	public SettingsStore configureProperties(String label, SettingsStore initial) {
		// A null start gives an empty store.
		return initial == null ? new SettingsStore() : new SettingsStore(initial);
	}

	public SettingsStore createSnapshot(String key, SettingsStore source) {
		return configureProperties(key, source);
	}

	public SettingsStore fillProperties(String setName, SettingsStore settings) {
		return configureProperties(setName, settings);
	}

	public int computeMode(boolean inherit) {
		return resolveIndex(inherit);
	}

	public boolean isSmoothEdges() {
		return smoothEdges;
	}

	public boolean useSmoothing() {
		return smoothEdges;
	}

	public LayerInfo findLayerInfo() {
		return getLayer();
	}

	public ImageSource layer(int layer) {
		return getImageSource(layer);
	}

	// the item's measures as the inspector lists them
	public SettingsStore getProperties() {
		SettingsStore result = new SettingsStore();
		// The fitted frame (localFrame) is what goes under the "plane" key here.
		fillProperties(result, -1, getKindName(), frame, width, height, localFrame, getTransform());
		return result;
	}

	// where the item stands: the origin of the frame it is drawn in, none without a frame
	public String getLocation() {
		// An empty string without a frame.
		return frame == null ? "" : String.valueOf(frame.getOrigin());
	}

	// the frame of the item's project in the scene, which puts its points into the project's coordinates
	public Bounds2 getBounds2() {
		// Without a context this is a new, empty Bounds2.
		return getContext() != null ? getContext().getServices().getBounds() : new Bounds2();
	}

	// the application's pick when it lies on this item, none otherwise
	public Selection currentSelection() {
		Selection selection = AppContext3.getInstance().getSelection();
		// Matched by identity, not equals.
		return selection != null && selection.getObject() == this ? selection : null;
	}

	// the control point a picked scene vertex stands for, -1 for none (GUESS: the scene lists the control points in order)
	public int indexOf(int sceneVertex) {
		// In range the index stands for itself; outside it, or without points, it gives -1.
		return controlPoints != null && sceneVertex >= 0 && sceneVertex < controlPoints.size() ? sceneVertex : -1;
	}

	// the item takes picks and edits while it is shown, pickable and editable
	public boolean isInteractive() {
		return isVisible() && isPickable() && isEditable();
	}

	public void setup(AppContext3 appContext, AppContext6 context) {
		init(appContext, context);
	}

	// builds the item's geometry again (GUESS: the options change nothing the item keeps)
	public void buildGeometry(ExportOptions options) {
		rebuild();
	}

	// the edit handles the item offers: move and turn (as 001 DesignObject.getEditHandles)
	public TransformMode[] getHandles(AppearanceProvider view) {
		return TransformModeSets.DEFAULT;
	}

	public BoundingBox getDetails() {
		return getBounds();
	}

	public String getFullTitle() {
		return getTitle();
	}

	public String getIconName() {
		return getTypeKey();
	}

	public Color getSelectionColor(HandleState state) {
		return AppearanceProvider.resolveColor(state, getTypeName(), getColor(), null, null);
	}

	// the points as the double points the distance helpers take
	public List<Point32> expandPoints(List<Point3f> points) {
		// Null gives an empty list.
		List<Point32> result = new ArrayList<>();
		if (points != null)
			for (Point3f p : points)
				result.add(new Point32(p.x, p.y, p.z));
		return result;
	}

	// a line between two world points as the view shows it (the frame is where they were taken from)
	public void drawSegment(Point3f from, Point3f to, Frame2 frame, AppearanceProvider view, Graphics2D g, Color color) {
		// Nothing is drawn when an input is missing or either point cannot be projected.
		if (from == null || to == null || view == null || g == null)
			return;
		geom.Point32 a = view.project(new Point3d(from.x, from.y, from.z));
		geom.Point32 b = view.project(new Point3d(to.x, to.y, to.z));
		if (a == null || b == null)
			return;
		g.setColor(color);
		// Projected coordinates are rounded to the nearest pixel.
		g.drawLine((int) Math.round(a.x), (int) Math.round(a.y), (int) Math.round(b.x), (int) Math.round(b.y));
	}

	// the item's outline through its display points in its colour (closed where the item is)
	public void paintBase(AppearanceProvider view, Graphics2D g) {
		List<Point3f> points = getDisplayPoints();
		if (points == null)
			return;
		// n points give n − 1 segments.
		for (int i = 0; i + 1 < points.size(); i++)
			drawSegment(points.get(i), points.get(i + 1), frame, view, g, getColor());
		// Two points would only retrace the one segment, so closing needs at least three.
		if (closed && points.size() > 2)
			drawSegment(points.get(points.size() - 1), points.get(0), frame, view, g, getColor());
	}

	// the item's label beside its first display point
	public void paintOverlay(AppearanceProvider view, Graphics2D g) {
		List<Point3f> points = getDisplayPoints();
		if (view == null || g == null || points == null || points.isEmpty() || getLabel().isEmpty())
			return;
		Point3f first = points.get(0);
		geom.Point32 at = view.project(new Point3d(first.x, first.y, first.z));
		if (at == null)
			return;
		g.setColor(getColor());
		// The label sits 6 pixels right of and above the projected point.
		g.drawString(getLabel(), (int) Math.round(at.x) + 6, (int) Math.round(at.y) - 6);
	}

	// GUESS: the short name is the label, the kind name the type name, the notes the description
	public String getShortName() {
		return getLabel();
	}

	public String getKindName() {
		return getTypeName();
	}

	public String getNotes() {
		return getDescription();
	}

	// the frame the item is edited in
	public Frame2 getCurrentFrame() {
		return frame;
	}

	// the frame its bounds are measured in: the local frame where it has one (GUESS), else its frame
	public Frame2 getFrameForBounds() {
		return localFrame != null ? localFrame : frame;
	}

	// an item is anchored once it has a frame to stand in (SolidShape fits and meshes only then; GUESS)
	public boolean isAnchored() {
		return frame != null;
	}

	// a copy of the frame the item is measured in, none where it has none
	public Frame2 getFrameCopy() {
		Frame2 source = getFrameForBounds();
		return source != null ? new Frame2(source) : null;
	}

	public Point3f getPointAt(int index) {
		// Gives the stored point itself, so changing it moves the item's control point. Out of
		// range gives null.
		return controlPoints == null || index < 0 || index >= controlPoints.size() ? null : controlPoints.get(index);
	}

	// the control point at the index as the views draw it, none outside the list
	public Point32 getItemAt(int index) {
		Point3f point = getPointAt(index);
		return point == null ? null : new Point32(point);
	}

	public int getCount() {
		return controlPoints == null ? 0 : controlPoints.size();
	}

	// one selected control point at most
	public int getSelectedCount() {
		return selectedIndex != -1 ? 1 : 0;
	}

	public double getSpanX() {
		return width;
	}

	public double getSpanY() {
		return height;
	}

	// GUESS: a closed item is drawn filled; its outline is shown while it is selected, its vertices while the pointer is
	// over it (the slots RenderCache.drawPointSetShapes takes them in: highlighted, hovered)
	public boolean isFilled() {
		return closed;
	}

	public boolean showOutline() {
		return isSelectedFlag();
	}

	public boolean showVertices() {
		return getHighlight();
	}

	public void refreshView() {
		if (appContext != null)
			appContext.repaintViews();
	}

	// moves the selected control point, or the whole item, to where the ray through near and far meets the frame's
	// plane; constrained keeps the move on the plane axis it is closest to (as 001 DesignObject.applyDrag)
	public boolean applyDrag(Manipulator3 manipulator, Frame2 target, Point32 near, Point32 far, boolean constrained) {
		// Returns false and changes nothing for a locked item, an item without points, or a
		// missing input.
		if (target == null || near == null || far == null || isLocked() || controlPoints == null)
			return false;
		Point32 a = target.toLocal(near);
		Point32 b = target.toLocal(far);
		double dz = b.z - a.z;
		// A ray almost parallel to the plane has no hit.
		if (Math.abs(dz) < 1e-12)
			return false;
		// t solves a.z + t·dz = 0. For example, a.z 2 and b.z −2 give t 0.5, halfway between near
		// and far.
		double t = -a.z / dz;
		double u = a.x + t * (b.x - a.x);
		double v = a.y + t * (b.y - a.y);
		// A selected point in range is moved alone; otherwise the whole item moves, which needs a
		// frame.
		boolean vertex = selectedIndex >= 0 && selectedIndex < controlPoints.size();
		Point32 from;
		if (vertex) {
			Point3f p = controlPoints.get(selectedIndex);
			from = target.toLocal(new Point32(p.x, p.y, p.z));
		} else if (frame != null) {
			from = target.toLocal(frame.getOrigin());
		} else {
			return false;
		}
		double du = u - from.x, dv = v - from.y;
		if (constrained) {
			// Keeps the larger component, and du on a tie. For example, du 3 and dv −1 keep only
			// du.
			if (Math.abs(du) >= Math.abs(dv))
				dv = 0d;
			else
				du = 0d;
		}
		// from.z is kept, so the move lies in the plane's xy directions. It is converted to world
		// coordinates before being applied.
		Point32 start = target.toWorld(from.x, from.y, from.z);
		Point32 end = target.toWorld(from.x + du, from.y + dv, from.z);
		double mx = end.x - start.x, my = end.y - start.y, mz = end.z - start.z;
		// A zero move returns false without invalidating.
		if (mx == 0d && my == 0d && mz == 0d)
			return false;
		if (vertex) {
			Point3f p = controlPoints.get(selectedIndex);
			p.set((float) (p.x + mx), (float) (p.y + my), (float) (p.z + mz));
		} else {
			// All points and the frame's origin move by the same vector; localFrame and plane stay
			// where they are.
			for (Point3f p : controlPoints)
				p.set((float) (p.x + mx), (float) (p.y + my), (float) (p.z + mz));
			Vector3 origin = frame.getOrigin();
			frame.setOrigin(new Point32(origin.x + mx, origin.y + my, origin.z + mz));
		}
		invalidate();
		notifyChanged();
		return true;
	}

	// the values the item takes from the context it is placed in; the base takes none, subclasses read theirs
	public void updateFromContext(StringMultimap context) {
	}

	// marks each control point in the scene with a small sphere of the item's colour (GUESS: the radius is 2% of the
	// item's larger side, at least 1 cm)
	public void addHandles(BranchGroup parent, AppearanceProvider view) {
		if (parent == null || controlPoints == null)
			return;
		// 2% of the larger side, at least 0.01. For example, width 3 and height 1 give 0.06.
		float radius = (float) Math.max(0.01, 0.02 * Math.max(width, height));
		for (Point3f p : controlPoints) {
			Transform3D t = new Transform3D();
			t.setTranslation(new Vector3d(p.x, p.y, p.z));
			TransformGroup group = new TransformGroup(t);
			group.addChild(new Sphere(radius, AppearanceProvider.createAppearance(null, getTypeName(), "", false, null, getColor(), null, true)));
			// Each sphere gets a BranchGroup of its own under the parent.
			BranchGroup branch = new BranchGroup();
			branch.addChild(group);
			parent.addChild(branch);
		}
	}

	// the item's box taken again around its control points (called at the end of a rebuild: the control points, not the
	// display points, which subclasses may compute through a refresh)
	public void refreshBounds() {
		// Without control points an empty box is set.
		BoundingBox box = new BoundingBox();
		if (controlPoints != null)
			for (Point3f p : controlPoints)
				box.include(p);
		setBoundingBox(box);
	}

	// the selected item (this one, where it is selected) is refreshed
	public void refreshSelection() {
		// A static call; it refreshes whatever is selected, not only this item.
		SelectionManager.refreshSelection();
	}
}
