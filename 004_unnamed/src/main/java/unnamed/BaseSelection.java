package unnamed;

import app.core.Buffer2;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix4;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import javafx.util.Pair;
import org.jogamp.java3d.BranchGroup;

public class BaseSelection {
	public static Object pageLabels;
	public static Object pageTitles;
	public static Object defaultPageLabel;
	public static String[] presets;
	public Projection matrix;
	public Object cachedPath;
	public double width;
	public double height;
	public PropertyBag properties;
	public Projection baseProjection;
	public PropertyBag propertyBag;
	public Projection projection;
	public List<FloatPoint3> vertices;
	public Object cachedState;
	public Object stateValue;
	public boolean fitted;
	public Object extent;
	public double depth;
	public List<String> names;
	public Object depthOverride;
	public ClashContext context;
	public String name;
	public double value;
	public Settings3 attributes;
	public EditorHost appContext;
	public String displayName;
	public boolean editable;
	public boolean isolated;
	public String preset;
	public boolean pendingEdit;
	public SceneNode sceneNode;
	public Project2 project;
	public String designation;
	public String sourceData;
	public String listData;
	public String valueData;
	public String extraData;
	public int status;
	public int subStatus;
	public String identifier;
	public SceneNode surface;
	public DoublePoint3 center;
	public DoubleVector3 firstAxis;
	public DoubleVector3 secondAxis;
	public DoubleVector3 thirdAxis;
	public Projection cachedProjection;
	public String kind;
	public Object id;
	public String title;
	public double count;
	public Object baseCount;
	public Config2 transform;
	public Object fillStyle;
	public Object outlineStyle;
	public Color styleName;
	public int currentIndex;
	public int selectedIndex;
	public double pointCount;
	public boolean smooth;
	public double startX;
	public double startY;
	public String displayValue;
	public String angleText;
	public String offsetText;
	public boolean valid;
	public boolean sourceValues;
	public int cornerMode;
	public double outerWidth;
	public double outerHeight;
	public boolean locked;
	public double cellSize;
	public boolean hovered;
	public boolean focused;
	public Object caption;
	public Color color;
	public int activeIndex;
	public double repeatCount;
	public boolean altMode;
	public Projection viewProjection;
	public boolean built;
	public Domain domain;
	public String dimensionText;
	public String positionText;
	public boolean deleted;
	public boolean flagged;
	public AppContext4 appContext4;
	public Project2 project2;
	public Application application;

	public BaseSelection(AppContext4 appContext4, Project2 project2) {
		this.appContext4 = appContext4;
		this.project2 = project2;
	}

	public BaseSelection(Application application, Project2 project2) {
		this.application = application;
		this.project2 = project2;
	}

	public BaseSelection() {
	}

	public void addLabelsToScene(BranchGroup branchGroup, AppearanceProvider appearanceOptions) {
	}

	public void applyEdit() {
	}

	public void clearCache() {
	}

	public String describe(String text) {
		return null;
	}

	public void drawBase(AppearanceProvider appearanceOptions, Graphics2D graphics2D) {
	}

	public void drawEdge(FloatPoint3 floatPoint3, FloatPoint3 floatPoint32, Object value, AppearanceProvider appearanceOptions, Graphics2D graphics2D, Color color) {
	}

	public void drawSegment(FloatPoint3 floatPoint3, FloatPoint3 floatPoint32, Object value, AppearanceProvider appearanceOptions, Graphics2D graphics2D, Color color) {
	}

	public void drawSelection(AppearanceProvider appearanceOptions, Graphics2D graphics2D) {
	}

	public double evaluate(DoublePoint3 doublePoint3, int n) {
		return 0;
	}

	public double evaluate(String text, String[] strings) {
		return 0;
	}

	public void fillBaseProperties(PropertyBag propertyBag, int n, Object value, Object value2, double d, double d2, Object value3, Object value4) {
	}

	public Object fillCommonProperties(PropertyBag propertyBag, int n, Object value, Object value2, double d, double d2, Object value3, Object value4) {
		return null;
	}

	/**
	 * The four corner helpers index 0 to 3; a shorter list raises IndexOutOfBoundsException.
	 */
	public static FloatPoint3 firstCorner(List<FloatPoint3> list) {
		return list.get(0);
	}

	// the key of the selection's scene nodes in the named view (as 001 DesignObject.styleKey)
	public String formatLabel(String text) {
		// A null text gives the id alone; id 7 with "top" gives "7@top".
		return text == null ? String.valueOf(getId()) : getId() + "@" + text;
	}

	public String formatValue(String text) {
		return null;
	}

	public static FloatPoint3 fourthCorner(List<FloatPoint3> list) {
		return list.get(3);
	}

	public Object get(String text) {
		return null;
	}

	public int getActiveIndex() {
		return activeIndex;
	}

	public String getAngleText() {
		return angleText;
	}

	public AppContext4 getAppContext() {
		return appContext4;
	}

	public Settings3 getAttributes() {
		return attributes;
	}

	public Object getBaseCount() {
		return baseCount;
	}

	public Projection getBaseProjection() {
		return baseProjection;
	}

	public Projection getCachedProjection() {
		return cachedProjection;
	}

	public Object getCaption() {
		return caption;
	}

	public double getCellSize() {
		return cellSize;
	}

	public DoublePoint3 getCenter() {
		return center;
	}

	public int getCheckState(String text) {
		return 0;
	}

	public Color getColor() {
		return color;
	}

	public ClashContext getContext() {
		return context;
	}

	public int getCornerMode() {
		return cornerMode;
	}

	public double getCount() {
		return count;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public String getDesignation() {
		return designation;
	}

	public String getDimensionText() {
		return dimensionText;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public Domain getDomain() {
		return domain;
	}

	public Domain getDomain(int n) {
		return domain;
	}

	public String getExtraData() {
		return extraData;
	}

	public Object getFillStyle() {
		return fillStyle;
	}

	public DoubleVector3 getFirstAxis() {
		return firstAxis;
	}

	public Object getId() {
		return id;
	}

	public String getIdentifier() {
		return identifier;
	}

	// the image laid on the selection at that place (its layer)
	public MediaItem getImageHolder(int n) {
		return getLayer(n);
	}

	public String getInfo(String text) {
		return null;
	}

	public String getKind() {
		return kind;
	}

	// the images laid on the selection; where it has none at that place, a layer without an image (as 001
	// Quadrilateral.getLayer gives for a template naming no texture)
	public final List<MediaItem> layers = new ArrayList<>();

	/**
	 * An out-of-range index gives a new layer whose image loads as null, never null itself. It is
	 * a fresh object on each call, so two calls never compare identical.
	 */
	public MediaItem getLayer(int n) {
		if (n >= 0 && n < layers.size())
			return layers.get(n);
		return new MediaItem(java.nio.file.Paths.get("")) {
			@Override
			public java.awt.image.BufferedImage loadImage() {
				return null;
			}
		};
	}

	// selected (1), hovered (0) or plain (2), as 001 DesignObject.getPaletteType (GUESS: focused is its selected); a selection
	// has no parent to take the mode from, so flag changes nothing
	public int getLineMode(boolean flag) {
		// When both are set, focused wins over hovered.
		return focused ? 1 : (hovered ? 0 : 2);
	}

	public String getListData() {
		return listData;
	}

	public String getName() {
		return name;
	}

	public int getNamedState(String text) {
		return 0;
	}

	public String getOffsetText() {
		return offsetText;
	}

	public double getOuterHeight() {
		return outerHeight;
	}

	public double getOuterWidth() {
		return outerWidth;
	}

	public Object getOutlineStyle() {
		return outlineStyle;
	}

	public FloatPoint3 getPoint(Object value) {
		return null;
	}

	public double getPointCount() {
		return pointCount;
	}

	public String getPositionText() {
		return positionText;
	}

	public String getPreset() {
		return preset;
	}

	public Buffer2 getPrimaryBuffer(int n) {
		return null;
	}

	public Project2 getProject() {
		return project;
	}

	public Projection getProjection(int n) {
		return null;
	}

	public Object getProperty(String text) {
		return null;
	}

	public int getRenderColor(boolean flag) {
		return 0;
	}

	public double getRepeatCount() {
		return repeatCount;
	}

	public SceneNode getSceneNode() {
		return sceneNode;
	}

	public DoubleVector3 getSecondAxis() {
		return secondAxis;
	}

	public Buffer2 getSecondaryBuffer(int n) {
		return null;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getSourceData() {
		return sourceData;
	}

	public double getStartX() {
		return startX;
	}

	public double getStartY() {
		return startY;
	}

	// the colour a handle of the selection is drawn in for its state (as 001 DesignObject.colorFor)
	public Color getStateColor(HandleState interactionState) {
		return AppearanceProvider.resolveColor(interactionState, "", getColor(), null, null);
	}

	public int getStatus() {
		return status;
	}

	public Color getStyleName() {
		return styleName;
	}

	public int getSubStatus() {
		return subStatus;
	}

	public String getSuffix(String text) {
		return null;
	}

	public SceneNode getSurface() {
		return surface;
	}

	public DoubleVector3 getThirdAxis() {
		return thirdAxis;
	}

	public String getTitle() {
		return title;
	}

	public Config2 getTransform() {
		return transform;
	}

	public String getTypeName() {
		// Without a kind this is the class's simple name, which is empty for an anonymous
		// subclass.
		return kind != null ? kind.toString() : getClass().getSimpleName();
	}

	// the selected object as the editor's tool bar reads it (as 001 Registry2 reads its DesignObject): its local y axis,
	// whether it is complete, its designation, its flags, its name and whether it is fitted
	public DoubleVector3 getOrientation() {
		// With no second axis the result is the unit y axis (0, 1, 0).
		return secondAxis != null ? secondAxis : new DoubleVector3(0, 1, 0);
	}

	public boolean isMotherboardFormat() {
		return isValid();
	}

	public String getDeviceStatus() {
		// Never null; an unset designation gives an empty string.
		return getDesignation() != null ? getDesignation() : "";
	}

	public boolean hasCapability(byte b) {
		return isAllowed(b);
	}

	public String getDeviceName() {
		return getDisplayName();
	}

	public boolean isReady() {
		return fitted;
	}

	public double getValue() {
		return value;
	}

	public String getValueData() {
		return valueData;
	}

	public Projection getViewProjection() {
		return viewProjection;
	}

	public int getViewState(int n) {
		return 0;
	}

	public boolean hasPendingEdit() {
		return pendingEdit;
	}

	public boolean hasSourceValues() {
		return sourceValues;
	}

	public boolean hasState(byte b) {
		return false;
	}

	public void invalidate() {
	}

	public void invalidateCache() {
	}

	public boolean isAllowed(byte b) {
		return false;
	}

	public boolean isAltMode() {
		return altMode;
	}

	public boolean isBuilt() {
		return built;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isFocused() {
		return focused;
	}

	public boolean isHovered() {
		return hovered;
	}

	public boolean isIsolated() {
		return isolated;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isSmooth() {
		return smooth;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isValidIn(int n) {
		return false;
	}

	public void markDirty(boolean flag) {
	}

	public void notifyChanged() {
	}

	public void notifyGeometry(boolean flag) {
	}

	public void onGeometryChanged() {
	}

	public void paintBase(AppearanceProvider appearanceOptions, Graphics2D graphics2D) {
	}

	public void paintOverlay(AppearanceProvider appearanceOptions, Graphics2D graphics2D) {
	}

	/**
	 * The vertex list must be set and n within it.
	 */
	public FloatPoint3 pointAt(int n) {
		return vertices.get(n);
	}

	// the priority kept under the key: its whole number where it is a number, else 1 (as 002 TreeItem.priorityOf)
	public int priorityOf(String text) {
		// propertyBag is tried before properties. Missing or non-numeric values give 1. Fractions
		// are cut off, so 2.9 gives 2.
		Object value = propertyBag != null ? propertyBag.get(text) : null;
		if (value == null && properties != null)
			value = properties.get(text);
		return value instanceof Number number ? number.intValue() : 1;
	}

	public void refresh() {
	}

	public void renderDecorations(BranchGroup branchGroup, AppearanceProvider appearanceOptions) {
	}

	public void renderDimensionLines(BranchGroup branchGroup, AppearanceProvider appearanceOptions, Object value, double d, int n, String text, Object value2, boolean flag, boolean flag2, String text2) {
	}

	// the text shown for the named value: its info text, empty when it has none
	public String resolveLabel(String text) {
		String info = getInfo(text);
		return info != null ? info : "";
	}

	public String resolveValue(String text) {
		return null;
	}

	public Object runAction() {
		return null;
	}

	public static FloatPoint3 secondCorner(List<FloatPoint3> list) {
		return list.get(1);
	}

	public void setCount(double d) {
		this.count = d;
	}

	public void setDeleted(boolean flag) {
		this.deleted = flag;
	}

	public void setFlagged(boolean flag) {
		this.flagged = flag;
	}

	/**
	 * Only the first flag is kept.
	 */
	public void setIsolated(boolean flag, boolean flag2) {
		this.isolated = flag;
	}

	public void setLabel(String text, boolean flag) {
	}

	/**
	 * Only the text is kept.
	 */
	public void setName(String text, boolean flag) {
		this.name = text;
	}

	public Object setPreset(String text) {
		this.preset = text; return null;
	}

	public void setTimestamp(Date date, boolean flag) {
	}

	public static FloatPoint3 thirdCorner(List<FloatPoint3> list) {
		return list.get(2);
	}

	/**
	 * A new list of the same length and order. A null list raises NullPointerException.
	 */
	public List<DoublePoint3> toPoints(List<FloatPoint3> list) {
		List<DoublePoint3> points = new ArrayList<>(list.size());
		for (FloatPoint3 p : list) {
			points.add(new DoublePoint3(p));
		}
		return points;
	}

	public void setup(KeyedTextStore properties) {
	}

	public PropertyBag buildProperties() {
		return null;
	}

	public void applyDrag(Projection dragProjection, double width, double height) {
	}

	// a drag along the ray near->far, met with the frame's plane (as 002 TreeItem.applyDrag): the selected vertex, or
	// with none every vertex and the selection's own frame, moves by the step in the plane; constrained keeps the larger
	// of the two in-plane components; true where something moved
	public boolean applyDrag(DragHandle handle, Projection frame, DoublePoint3 near, DoublePoint3 far, boolean constrained) {
		// A locked selection, a missing frame or ray end, or no vertex list moves nothing.
		if (frame == null || near == null || far == null || isLocked() || vertices == null)
			return false;
		DoublePoint3 a = frame.toLocal(near);
		DoublePoint3 b = frame.toLocal(far);
		// Both ray ends are in frame coordinates, where the plane is z = 0. A ray nearly parallel
		// to it, with |dz| under 1e-12, meets it nowhere.
		double dz = b.z - a.z;
		if (Math.abs(dz) < 1e-12)
			return false;
		// t is not kept to 0..1, so a meeting point before near or past far still counts. Example:
		// a.z = 2 and b.z = -2 give t = 0.5, halfway.
		double t = -a.z / dz;
		double u = a.x + t * (b.x - a.x);
		double v = a.y + t * (b.y - a.y);
		// Without a valid selected index the whole selection moves from its own origin, and with
		// no projection nothing moves.
		boolean vertex = selectedIndex >= 0 && selectedIndex < vertices.size();
		DoublePoint3 from;
		if (vertex)
			from = frame.toLocal(vertices.get(selectedIndex));
		else if (projection != null)
			from = frame.toLocal(projection.getOrigin());
		else
			return false;
		// Measured in the plane from the moved point, whose own z is kept, so the move stays
		// parallel to the plane.
		double du = u - from.x, dv = v - from.y;
		if (constrained) {
			// A tie keeps the u component.
			if (Math.abs(du) >= Math.abs(dv))
				dv = 0d;
			else
				du = 0d;
		}
		// The step is the difference of two world points, so the frame's origin cancels out. A
		// zero step reports no move.
		DoublePoint3 start = frame.toWorld(from.x, from.y, from.z);
		DoublePoint3 end = frame.toWorld(from.x + du, from.y + dv, from.z);
		double mx = end.x - start.x, my = end.y - start.y, mz = end.z - start.z;
		if (mx == 0d && my == 0d && mz == 0d)
			return false;
		if (vertex) {
			FloatPoint3 p = vertices.get(selectedIndex);
			// Points are changed in place, so anyone sharing these objects sees the move, rounded
			// to float.
			p.set((float) (p.x + mx), (float) (p.y + my), (float) (p.z + mz));
		} else {
			for (FloatPoint3 p : vertices)
				p.set((float) (p.x + mx), (float) (p.y + my), (float) (p.z + mz));
			DoublePoint3 origin = projection.getOrigin();
			projection.setOrigin(new DoublePoint3(origin.x + mx, origin.y + my, origin.z + mz));
		}
		// Caches are dropped before listeners hear of the change, so they read the new shape.
		invalidate();
		notifyChanged();
		return true;
	}

	public List<FloatPoint3> getBasePoints() {
		return null;
	}

	public List<FloatPoint3> getTrimmedPoints() {
		return null;
	}

	public boolean isSelectable(DragHandle handle, AppearanceProvider rp) {
		return false;
	}

	public boolean handleMouse(DragHandle handle, AppearanceProvider rp, KeyContext mouse, int x, int y, DoublePoint3 origin, boolean append, Context context) {
		return false;
	}

	public void recomputeGeometry() {
	}

	public void addToScene(BranchGroup group, AppearanceProvider rp, RenderOptions options) {
	}

	public void paintSelection(AppearanceProvider rp, Graphics2D g2d) {
	}

	public List<String> getDescriptionLines() {
		return null;
	}

	public void applyParams(List<String> params, ItemIndex points) {
	}

	public int getTypeId() {
		return 0;
	}

	public double signedDistance(double worldX, double worldY, double worldZ) {
		return 0;
	}

	public Body getBoundary() {
		return null;
	}

	public List<DoublePoint3> toWorldPoints(DoublePoint3 basePoint) {
		return null;
	}

	public boolean isInside(Body region) {
		return false;
	}

	public BoxRelation classifyRegion(Body bounds) {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public int getPriority() {
		return 0;
	}

	public String getDescription() {
		return null;
	}

	public PropertyBag fillProperties(String paneName, PropertyBag props) {
		return null;
	}

	public boolean resetToDefault() {
		return false;
	}

	public int hitTestVertex(int x, int y, AppearanceProvider rp, DoublePoint3 point, double tolerance) {
		return 0;
	}

	public int hitTestEdge(int x, int y, AppearanceProvider rp, DoublePoint3 point, double tolerance) {
		return 0;
	}

	public PropertyBag saveState() {
		return null;
	}

	public void restoreState(RenderConfig state, DoubleMatrix4 offset) {
	}

	public void bindContext(Layout app) {
	}

	public boolean readFrom(DataInputStream input, String version, String path) {
		return false;
	}

	public Map<PropertyKey3, String> getPropertyNames() {
		return null;
	}

	public Map<PropertyKey3, String> getNumericProperties() {
		return null;
	}

	public Stream<PropertyKey3> getPropertyStream() {
		return null;
	}

	// the values kept under property keys that no subclass handles
	private final Map<PropertyKey3, Object> propertyValues = new java.util.LinkedHashMap<>();

	public Object getProperty(PropertyKey3 key) {
		return propertyValues.get(key);
	}

	// true when the kept value changed
	public boolean setProperty(PropertyKey3 key, Object value, boolean connect) {
		// put returns the old value. Storing an equal value, or null under an absent key, reports
		// no change. Null is kept as a value, and connect does not matter.
		return !java.util.Objects.equals(propertyValues.put(key, value), value);
	}

	public List<Pair<String, String>> getInfoPairs(String id) {
		return null;
	}

	public boolean fillFromImage() {
		return false;
	}

	public void initFrom(Application application, Project2 project) {
	}

	public void initStore(KeyedTextStore store) {
	}

	public void initFromString() {
	}

	public PropertyBag collectProperties() {
		return null;
	}

	public int getState() {
		return 0;
	}

	public void layoutVertices(Projection projection, double width, double height) {
	}

	public List<FloatPoint3> getCorners() {
		return null;
	}

	public List<FloatPoint3> getVertices() {
		return vertices;
	}

	public boolean canEdit(DragHandle handle, AppearanceProvider options) {
		return false;
	}

	public boolean handleClick(DragHandle handle, AppearanceProvider options, KeyContext point, int x, int y, DoublePoint3 position, boolean toggle, Context context) {
		return false;
	}

	public void render3D(BranchGroup group, AppearanceProvider options, SceneContext sceneContext) {
	}

	public void renderDetails(BranchGroup group, AppearanceProvider options, int numberOfVertices, int numberOfEdges) {
	}

	public List<String> getInfoLines() {
		return null;
	}

	public void loadInfoLines(List<String> list, ItemIndex index) {
	}

	public double heightAt(double x, double y, double z) {
		return 0;
	}

	public Body getBounds() {
		return null;
	}

	public List<DoublePoint3> pointsAt(DoublePoint3 width) {
		return null;
	}

	public boolean intersects(Body boundingBox) {
		return false;
	}

	public Coverage classify(Body boundingBox) {
		return null;
	}

	public boolean isFitToPlane() {
		return false;
	}

	public int classifyRange(int x, int y, AppearanceProvider options, DoublePoint3 width, double zoom) {
		return 0;
	}

	public PropertyBag getDisplayProperties() {
		return null;
	}

	public void restore(Layout u, Matrix4 t2) {
	}

	public void save(DataSink u) {
	}

	public boolean load(DataInputStream stream, String s, String string2) {
		return false;
	}

	public Map<PropertyKey3, String> getPropertyKeys() {
		return null;
	}

	public Map<PropertyKey3, String> getPropertyValues() {
		return null;
	}

	public boolean updateFromImage() {
		return false;
	}

	public String getLegacyType() {
		return null;
	}

	public String getSizeLabel() {
		return null;
	}

	public List<Pair<String, String>> getDisplayPairs(String format) {
		return null;
	}

	// the tab state MainWindow10 reads and keeps for each item (GUESS: plain state; nothing in 004 sets the category,
	// the flags or the variants yet)
	public String category;
	public boolean hidden;
	public boolean dirty;
	public Date modified;
	public byte flags;
	/**
	 * Both lists are final and never null. getChildCount counts only children, not variants.
	 */
	public final List<BaseSelection> children = new ArrayList<>();
	public final List<BaseSelection> variants = new ArrayList<>();
	public PropertyMap appliedState;
	public ChangeType lastChange;

	public String getCategory() {
		return category;
	}

	public boolean isHidden() {
		return hidden;
	}

	public int getChildCount() {
		return children.size();
	}

	public boolean hasFlag(byte flag) {
		// Every bit of the given flag must be set, so a flag of 0 is always present.
		return (flags & flag) == flag;
	}

	public boolean hasVariants() {
		return !variants.isEmpty();
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * The date is kept either way; false leaves dirty as it was rather than clearing it.
	 */
	public void setModified(Date date, boolean markDirty) {
		this.modified = date;
		if (markDirty)
			this.dirty = true;
	}

	// rebuilds the item's cached shape; true when there was something to rebuild
	public boolean rebuild() {
		// Caches are dropped before dirty is cleared; the result is always true.
		invalidate();
		invalidateCache();
		dirty = false;
		return true;
	}

	public boolean rebuildIfChanged() {
		// Rebuilds only a dirty item; a clean one gives false.
		return dirty && rebuild();
	}

	/**
	 * With apply false the earlier state stays.
	 */
	public void applyState(PropertyMap state, boolean apply) {
		if (apply)
			this.appliedState = state;
	}

	public void notifyChange(ChangeType type, boolean record) {
		// lastChange is set before listeners are told, so they can read it; record does not
		// matter.
		this.lastChange = type;
		notifyChanged();
	}
}
