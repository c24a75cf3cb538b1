package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Matrix4Buffer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;

/**
 * An object of the design: label, layer and group, points with a frame and reference plane,
 * attributes with check states, and a modification count; it draws itself in the 3D scene and in
 * 2D overlays.
 */
public class DesignObject {

	/* Keys of the shape data that storeShape writes */
	public static final String KEY_TEMPLATE = "template";
	public static final String KEY_TEMPLATE_FRAME = "templateFrame";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_FRAME = "frame";
	public static final String KEY_BUNDLE = "bundle";
	public static final String KEY_STYLE = "style";
	public static final String KEY_TEXTURE = "texture";

	/* Prefixes of the report lines that getInfoLines writes and loadFromLines reads */
	private static final String LINE_LABEL = "label";
	private static final String LINE_LAYER = "layer";
	private static final String LINE_GROUP = "group";
	private static final String LINE_NOTES = "notes";
	private static final String LINE_CORNER = "corner.";
	private static final String LINE_SEPARATOR = ":";

	protected AppContext3 context;
	private BundleBase bundle;
	private DesignObject parentObject;

	/* Shape data */
	protected ListUtil frame;
	protected ListUtil plane;
	protected PropertyMap templateData;
	protected String templateName;
	protected double width;
	protected double height;
	protected double depth;
	/* Points of the object as edited or aligned, and whether they were aligned to a target frame */
	protected boolean aligned;
	/* Modification count, and the count at the last alignment */
	protected int state;
	protected int savedState;
	/* Names of the object, the first is the one shown */
	protected List<String> names = new ArrayList<String>();
	/* Attributes the object was loaded with, and its corner data, null where it has none */
	protected Map<Object, Object> window;
	protected Map<Object, Object> cornerAttributes;
	private int cornerState;
	private byte flags;
	/* Size of the label text, set from the extent of the points */
	protected float labelSize;
	/**
	 * -1 means no vertex; dragTo and applyDrag then move the whole object.
	 */
	private int activeVertex = -1;
	private int hoverVertex = -1;

	/* Edit mode */
	protected int mode;
	protected int defaultMode;

	/* Bounds */
	protected List<FloatPoint3> points = new ArrayList<FloatPoint3>();
	/**
	 * True from the start, so the first commit computes the bounds.
	 */
	protected boolean boundsChanged = true;
	protected float boundingRadius;
	private DoublePoint3 boundsMin;
	private DoublePoint3 boundsMax;
	private final Point iconPosition = new Point();

	/* State */
	private String id;
	private String label = "";
	private String description = "";
	private String notes = "";
	private String layerName = "";
	private String groupName = "";
	private Color color = Color.GRAY;
	private boolean shaded = true;
	private boolean alignable = true;
	private boolean pickable = true;
	private boolean selected;
	private boolean highlighted;
	private boolean dirty;
	private boolean hidden;
	private boolean modified;
	private boolean loaded;
	private Date timestamp;
	private int renderMode;
	private int displayStyle;
	private final Map<String, DesignObject> links = new LinkedHashMap<String, DesignObject>();
	private final Map<CheckItem, Object> values = new LinkedHashMap<CheckItem, Object>();
	/* Attributes by label key, and the check state of each (1 passed, 0 failed) */
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private final Map<String, Integer> states = new LinkedHashMap<String, Integer>();
	private boolean animating;

	/**
	 * Context and bundle stay null until initialize sets them.
	 */
	public DesignObject() {
	}

	public boolean isAnimating() {
		return animating;
	}

	public void stopAnimation() {
		animating = false;
	}

	// takes the object out of those registered with the active context (the object tables list those); notify is not read
	public void deleteObject(boolean notify) {
		AppContext3.getWindowManager().remove(this);
	}

	public DesignObject(AppContext3 app, BundleBase parent) {
		this.context = app;
		this.bundle = parent;
	}

	public void initialize(AppContext3 app, BundleBase parent) {
		this.context = app;
		this.bundle = parent;
		invalidateCache();
	}

	public int getTypeId() {
		// The same for every instance of one class; String.hashCode is fixed, so it does not
		// change between runs.
		return getClass().getName().hashCode();
	}

	public String getId() {
		if (id == null) {
			// Made on first use from the identity hash, in hex; two objects can share it, as
			// identity hashes are not unique.
			id = Integer.toHexString(System.identityHashCode(this));
		}
		return id;
	}

	public String getDisplayName() {
		return getClass().getSimpleName();
	}

	public String getDescription() {
		return description;
	}

	public String getKind() {
		return templateName != null ? templateName : getTypeName();
	}

	public String getCaption() {
		return label;
	}

	public String getIdentifier() {
		return getId();
	}

	/* Heading of the frame's x axis in the horizontal plane, in radians */
	public double getAngle() {
		if (frame == null) {
			return 0d;
		}
		// atan2 gives -π to π: an x direction of (0, 1) gives π/2.
		return Math.atan2(frame.getXDirection().y, frame.getXDirection().x);
	}

	public Object getProperty(String key) {
		return attributes.get(key);
	}

	public Set<String> getAttributeKeys() {
		return attributes.keySet();
	}

	public String getLabel(String key) {
		Object value = attributes.get(key);
		return value == null ? "" : value.toString();
	}

	public String formatValue(String key) {
		Object value = attributes.get(key);
		return value == null ? "" : Checker.format(value);
	}

	/* Check state of the attribute: 1 passed, 0 failed, -1 not checked */
	public int getKindOf(String key) {
		Integer state = states.get(key);
		return state == null ? -1 : state;
	}

	public int getFlag(String key) {
		return getKindOf(key);
	}

	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(byte flag, boolean on) {
		// Several bits set or clear together: flag 0x06 on flags 0x01 gives 0x07.
		flags = (byte) (on ? flags | flag : flags & ~flag);
	}

	public String getTypeName() {
		return getDisplayName();
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return names.isEmpty() ? label : names.get(0);
	}

	public String getRawName() {
		return label;
	}

	public int getMode() {
		return mode;
	}

	public int getState() {
		return state;
	}

	public AppContext3 getContext() {
		return context;
	}

	public void setLabel(String label, boolean notify) {
		// Null becomes "", and the first name always follows the label.
		this.label = label == null ? "" : label;
		if (names.isEmpty()) {
			names.add(this.label);
		} else {
			names.set(0, this.label);
		}
		if (notify) {
			notifyModified();
		}
	}

	public String getLayerName() {
		return layerName;
	}

	public String getGroupName() {
		return groupName;
	}

	/* Where the object stands: its layer, group and label */
	public String getPath() {
		StringBuilder path = new StringBuilder();
		// Empty parts are skipped: layer "A", group "" and label "x" give "A/x".
		for (String part : new String[] { layerName, groupName, getLabel() }) {
			if (part != null && !part.isEmpty()) {
				if (path.length() > 0) {
					path.append('/');
				}
				path.append(part);
			}
		}
		return path.toString();
	}

	/* The appearance the object is drawn with: its colour, shaded where it is */
	public org.jogamp.java3d.Appearance getAppearance() {
		return AppearanceProvider.createAppearance(null, label, "", false, null, color, null, shaded);
	}

	public BundleBase getBundle() {
		return bundle;
	}

	public DesignObject getParentObject() {
		return parentObject;
	}

	/* The template (style) the object was made from, "" where it has none */
	public String getTemplateName() {
		return templateName != null ? templateName : "";
	}

	public Color getColor() {
		return color;
	}

	/* A colour of the template data, as its hex text; null where the template has none */
	public String getColor(String key) {
		return templateData != null ? templateData.getString(key, null) : null;
	}

	/* The object's colour as hex text (#rrggbb) */
	public String getColorCode() {
		// The mask drops the alpha so six digits remain: Color(255, 0, 16) gives "#ff0010".
		return color == null ? "" : String.format("#%06x", color.getRGB() & 0xffffff);
	}

	/* The texture the template puts on the object, "" where it has none (GUESS: kept in the template data) */
	public String getTextureName() {
		String texture = templateData != null ? templateData.getString(KEY_TEXTURE, null) : null;
		return texture != null ? texture : "";
	}

	public boolean isTextureEnabled() {
		return !getTextureName().isEmpty();
	}

	public boolean isShaded() {
		return shaded;
	}

	public boolean isAlignable() {
		// A frame is needed because autoAlign refits it.
		return alignable && frame != null;
	}

	public boolean isPickable() {
		return pickable;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isSelected() {
		return selected;
	}

	/* How many of the objects registered with the application are selected (this one among them, where it is) */
	public int getSelectionCount() {
		int count = 0;
		for (Object o : AppContext3.getWindowManager())
			if (o instanceof DesignObject object && object.isSelected())
				count++;
		return count;
	}

	public int getRenderMode() {
		return renderMode;
	}

	public int getDisplayStyle() {
		return displayStyle;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean needsUpdate() {
		return modified || boundsChanged;
	}

	/* Takes the pending changes: the bounds are brought up to date and the object is clean again */
	public void commit() {
		// Bounds are brought up to date only when marked changed.
		if (boundsChanged) {
			updateBounds();
		}
		this.modified = false;
		this.dirty = false;
	}

	public void setTimestamp(Date date, boolean notify) {
		this.timestamp = date;
		if (notify) {
			notifyChange(ChangeType.DATE_LAST_MODIFIED, false);
		}
	}

	/* A shape change rebuilds the geometry; with propagate the parent object hears of it too */
	public void notifyChange(ChangeType type, boolean propagate) {
		// Only these two types rebuild the geometry; propagate stays true upward, so every
		// ancestor hears the change.
		if (type == ChangeType.RECALCULATE_SHAPE || type == ChangeType.STRUCTURE_MODIFIED) {
			updateGeometry();
		}
		if (propagate && parentObject != null) {
			parentObject.notifyChange(type, true);
		}
	}

	public void invalidate() {
		invalidateCache();
	}

	/* The y axis of the object's frame, the world y axis where it has none */
	public DoubleVector3 getLocalYAxis() {
		return frame != null ? frame.getYDirection() : new DoubleVector3(0, 1, 0);
	}

	public void notifyModified() {
		// alignTo copies this count to savedState, so the two differ once the object is changed
		// after alignment.
		this.state++;
		this.modified = true;
		this.dirty = true;
	}

	public void invalidateCache() {
		this.boundsMin = null;
		this.boundsMax = null;
		this.boundsChanged = true;
	}

	/* Selected (1), highlighted (0) or plain (2); with inherit, a part takes the palette of its parent */
	public int getPaletteType(boolean inherit) {
		// A selected or highlighted part keeps its own palette even with inherit.
		if (inherit && parentObject != null && !selected && !highlighted) {
			return parentObject.getPaletteType(true);
		}
		return selected ? 1 : (highlighted ? 0 : 2);
	}

	public void applySelection(SelectionState state) {
		// Selected only when the state's payload is this very object; a null state clears it.
		this.selected = state != null && state.payload == this;
	}

	/* Shown highlighted: the object is selected */
	public boolean isHighlighted() {
		return isHighlighted(null, false, true);
	}

	public boolean isHighlighted(SelectionState state, boolean includeParent, boolean includeSelected) {
		if (includeSelected && selected) {
			return true;
		}
		if (state != null && state.payload == this) {
			return true;
		}
		return includeParent && parentObject != null && parentObject.isHighlighted(state, true, includeSelected);
	}

	/* Part type stored in the template data under the key, 1 where it has none */
	public int resolvePartType(String key) {
		if (templateData == null) {
			return 1;
		}
		return templateData.getInt(key, 1);
	}

	public ListUtil computeTemplateFrame() {
		if (templateData != null) {
			Object value = templateData.get(KEY_TEMPLATE_FRAME);
			if (value instanceof ListUtil) {
				// A copy, so callers cannot change the template data through it.
				return new ListUtil((ListUtil) value);
			}
		}
		// The plane field itself, not a copy: changing it changes the object's plane.
		return plane;
	}

	public FloatPoint3 getStartPoint() {
		if (plane != null) {
			// The reference plane wins over the object's own frame.
			return plane.getCenter();
		}
		return frame != null ? frame.getCenter() : null;
	}

	public FloatPoint3 getAnchorPoint() {
		if (!points.isEmpty()) {
			return points.get(0);
		}
		return frame != null ? frame.getCenter() : null;
	}

	/* The rectangle of the reference plane at the object's size */
	public List<FloatPoint3> getBasePoints() {
		if (plane == null) {
			return new ArrayList<FloatPoint3>();
		}
		return plane.sampleRect(0d, 0d, 0d, width, height);
	}

	public List<FloatPoint3> getPoints() {
		return points;
	}

	// the outline the object collides with: its points as an open polyline (GUESS: the flags, rates and layer are not read)
	public CollisionShape createCollisionShape(boolean withParent, boolean justBounds, double timeStepHz, int layerId,
			double durationSeconds, boolean extraFlag, boolean editEnabled) {
		return new CollisionShape(getPoints(), false);
	}

	// the linked objects by link key
	public Map<String, DesignObject> getLinks() {
		// A read-only view; it follows later changes to the links.
		return Collections.unmodifiableMap(links);
	}

	// the objects it holds: its linked objects (GUESS: a group links its members); a group is an object holding some
	public int getChildCount() {
		return links.size();
	}

	public boolean isGroup() {
		return getChildCount() > 0;
	}

	// the name the per-type tables (ranges, angle multipliers) know the object by: its kind (GUESS)
	public String getRangeKey() {
		return getKind();
	}

	public String getUnit() {
		return getKind();
	}

	public String getLinkName(String key) {
		DesignObject target = links.get(key);
		return target != null ? target.getLabel() : "";
	}

	public String getLinkTarget(String key) {
		DesignObject target = links.get(key);
		return target != null ? target.getId() : null;
	}

	public void storeShape(PropertyMap result, int index, String template, ListUtil templateFrame, double width,
			double height, ListUtil frame, BundleBase bundle) {
		// Index -1 writes the plain keys ("width"); index 2 writes "width2" and so on.
		String suffix = index >= 0 ? Integer.toString(index) : "";
		result.put(KEY_TEMPLATE + suffix, template);
		result.put(KEY_TEMPLATE_FRAME + suffix, templateFrame != null ? new ListUtil(templateFrame) : null);
		result.put(KEY_WIDTH + suffix, width);
		result.put(KEY_HEIGHT + suffix, height);
		result.put(KEY_FRAME + suffix, frame != null ? new ListUtil(frame) : null);
		result.put(KEY_BUNDLE + suffix, bundle);
	}

	public PropertyMap saveState() {
		PropertyMap result = new PropertyMap();
		storeShape(result, -1, getTemplateName(), plane, width, height, frame, getBundle());
		return result;
	}

	public PropertyMap toProperties() {
		PropertyMap result = new PropertyMap();
		result.put(LINE_LABEL, label);
		result.put(LINE_LAYER, layerName);
		result.put(LINE_GROUP, groupName);
		return result;
	}

	public PropertyMap applyProperties(String method, PropertyMap properties) {
		PropertyMap result = properties != null ? new PropertyMap(properties) : new PropertyMap();
		// A style already in the map is kept; otherwise one with the object's colour for line and
		// fill is added.
		if (!(result.get(KEY_STYLE) instanceof StyleProps)) {
			StyleProps style = new StyleProps();
			style.setLineColor(color);
			style.setFillColor(color);
			result.put(KEY_STYLE, style);
		}
		return result;
	}

	/* The changes of the settings, taken as the object's attributes when they are to apply at once; the object is changed */
	public void applyProperties(PropertyMap changes, boolean direct) {
		if (!direct || changes == null)
			return;
		for (Map.Entry<Object, Object> e : changes.entrySet())
			attributes.put(String.valueOf(e.getKey()), e.getValue());
		notifyModified();
	}

	public void setupHandles(ActionInfo context) {
		this.mode = this.defaultMode;
		if (context != null) {
			context.put(LINE_LABEL, label);
		}
	}

	public void updateGeometry() {
		this.boundsChanged = true;
	}

	public void updateBounds() {
		if (points.isEmpty()) {
			boundsMin = null;
			boundsMax = null;
		} else {
			// Start at the extremes so the first point sets both corners.
			double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
			double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
			for (FloatPoint3 p : points) {
				min[0] = Math.min(min[0], p.x);
				min[1] = Math.min(min[1], p.y);
				min[2] = Math.min(min[2], p.z);
				max[0] = Math.max(max[0], p.x);
				max[1] = Math.max(max[1], p.y);
				max[2] = Math.max(max[2], p.z);
			}
			// The box is grown by the bounding radius on each side: x from 0 to 2 with radius 0.5
			// gives -0.5 to 2.5.
			boundsMin = new DoublePoint3(min[0] - boundingRadius, min[1] - boundingRadius, min[2] - boundingRadius);
			boundsMax = new DoublePoint3(max[0] + boundingRadius, max[1] + boundingRadius, max[2] + boundingRadius);
		}
		// Without points the corners stay null, yet the bounds count as up to date.
		this.boundsChanged = false;
	}

	/* Small (0) or large (1) on the screen */
	public int getSizeClass() {
		// The bounding radius only: below 1 is small.
		return boundingRadius < 1f ? 0 : 1;
	}

	/* Screen position of the anchor point, as paintBase last drew it */
	public Point getIconPosition() {
		// A copy, so callers cannot move the stored position.
		return new Point(iconPosition);
	}

	public double distanceTo(double x, double y, double z) {
		double best = Double.POSITIVE_INFINITY;
		for (FloatPoint3 p : points) {
			double dx = p.x - x, dy = p.y - y, dz = p.z - z;
			// Distance to the surface of each point's sphere, negative inside it; without points
			// the result is positive infinity.
			best = Math.min(best, Math.sqrt(dx * dx + dy * dy + dz * dz) - boundingRadius);
		}
		return best;
	}

	public List<DoublePoint3> getSnapPoints(DoublePoint3 offset) {
		List<DoublePoint3> result = new ArrayList<DoublePoint3>();
		for (FloatPoint3 p : points) {
			DoublePoint3 point = new DoublePoint3(p.x, p.y, p.z);
			if (offset != null) {
				point.add(offset);
			}
			result.add(point);
		}
		return result;
	}

	/* Index of the bounding point within the tolerance of the screen position, -1 where none is */
	public int hitTest(int vpx, int vpy, AppearanceProvider appearance, DoublePoint3 offset, double tolerance) {
		if (appearance == null) {
			return -1;
		}
		for (int i = 0; i < points.size(); i++) {
			FloatPoint3 p = points.get(i);
			// The offset shifts the point for the test only; the stored points are unchanged.
			FloatPoint3 q = offset != null ? new FloatPoint3((float) (p.x + offset.x), (float) (p.y + offset.y), (float) (p.z + offset.z)) : p;
			Point s = toScreen(appearance, q);
			// The first point in list order within the tolerance wins, not the nearest.
			if (s.distance(vpx, vpy) <= tolerance) {
				return i;
			}
		}
		return -1;
	}

	/* The ray's hit on the object's own surface; an object without one is not hit */
	public Intersection findIntersection(DoublePoint3 origin, DoubleVector3 direction) {
		return null;
	}

	public void applyTransform(RenderContext context, Matrix4Buffer transform) {
		if (transform == null) {
			return;
		}
		if (frame != null) {
			Matrix4Buffer m = new Matrix4Buffer(frame.toMatrix());
			// The transform is applied after the frame: the new frame is transform × frame.
			m.mul(transform, m);
			frame = new ListUtil(m);
		}
		for (FloatPoint3 p : points) {
			Point3d q = new Point3d(p.x, p.y, p.z);
			transform.transform(q);
			// Points are changed in place, so any list holding them sees the move.
			p.set((float) q.x, (float) q.y, (float) q.z);
		}
		invalidateCache();
		notifyModified();
	}

	public List<Pair<String, String>> getInfoRows(String table) {
		List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
		result.add(new Pair<>(LINE_LABEL, label));
		result.add(new Pair<>(LINE_LAYER, layerName));
		result.add(new Pair<>(LINE_GROUP, groupName));
		return result;
	}

	public int getPartType() {
		return resolvePartType(LabelInfo.normalizeKey(getTypeName()));
	}

	public boolean resetFromTemplate() {
		// With template data the template frame is used, else the plane; a copy is taken so the
		// source stays unchanged.
		ListUtil active = templateData != null ? computeTemplateFrame() : plane;
		if (active == null) {
			return false;
		}
		this.frame = new ListUtil(active);
		this.boundsChanged = true;
		updateGeometry();
		this.mode = this.defaultMode;
		setDirty(true);
		return true;
	}

	public boolean autoAlign() {
		if (!isAlignable()) {
			return false;
		}
		frame.refit();
		invalidateCache();
		updateGeometry();
		return true;
	}

	public void addToScene(BranchGroup toScene, AppearanceProvider appearance, RenderOptions options) {
		addDecorations(toScene, appearance);
	}

	/* Marks every bounding point with a small sphere of the object's colour */
	public void addDecorations(BranchGroup toScene, AppearanceProvider appearance) {
		if (toScene == null || points.isEmpty()) {
			return;
		}
		// One twentieth of the bounding radius, at least 0.01: radius 1 gives 0.05.
		float radius = Math.max(0.01f, boundingRadius / 20f);
		for (FloatPoint3 p : points) {
			addSphere(toScene, p, radius, label, color);
		}
	}

	/* Marks the corners of the frame's rectangle at the object's size with handles of the given size */
	public void addCornerHandles(BranchGroup toScene, AppearanceProvider appearance, ListUtil target, double handleSize,
			int density, String style, Color handleColor, boolean isSelected, boolean isHighlighted, String key) {
		if (toScene == null || target == null) {
			return;
		}
		Color c = isSelected ? colorFor(HandleState.SELECTED) : (isHighlighted ? colorFor(HandleState.HOVERED) : handleColor);
		// Half the handle size over the density, density at least 1: size 0.4 at density 4 gives
		// 0.05, never below 0.01.
		float radius = (float) Math.max(0.01, 0.5 * handleSize / Math.max(1, density));
		for (FloatPoint3 p : target.sampleRect(0d, 0d, 0d, width, height)) {
			addSphere(toScene, p, radius, style, c);
		}
	}

	private static void addSphere(BranchGroup toScene, FloatPoint3 p, float radius, String name, Color sphereColor) {
		Transform3D t = new Transform3D();
		t.setTranslation(new org.jogamp.vecmath.Vector3d(p.x, p.y, p.z));
		org.jogamp.java3d.TransformGroup group = new org.jogamp.java3d.TransformGroup(t);
		group.addChild(new org.jogamp.java3d.utils.geometry.Sphere(radius,
				AppearanceProvider.createAppearance(null, name, "", false, null, sphereColor, null, true)));
		// Each sphere gets its own BranchGroup, as Java 3D adds only BranchGroups to a live scene.
		BranchGroup branch = new BranchGroup();
		branch.addChild(group);
		toScene.addChild(branch);
	}

	/* Screen position of a point in the view of the provider */
	private Point toScreen(AppearanceProvider appearance, FloatPoint3 p) {
		Point3d q = new Point3d(p.x, p.y, p.z);
		Transform3D t = appearance.getTransform();
		if (t != null) {
			t.transform(q);
		}
		// Transform then scale, with no perspective divide: scale 100 maps (0.5, 0.2) to (50, 20).
		double s = appearance.getScale();
		return new Point((int) Math.round(q.x * s), (int) Math.round(q.y * s));
	}

	public void drawBase(AppearanceProvider appearance, Graphics2D graphics) {
		if (appearance == null || graphics == null) {
			return;
		}
		graphics.setColor(color);
		for (FloatPoint3 p : points) {
			Point s = toScreen(appearance, p);
			// A 5 by 5 square centred on the point.
			graphics.fillRect(s.x - 2, s.y - 2, 5, 5);
		}
		FloatPoint3 anchor = getAnchorPoint();
		if (anchor != null) {
			// Left where it was while the object has no anchor.
			iconPosition.setLocation(toScreen(appearance, anchor));
		}
	}

	public void paintInfo(AppearanceProvider appearance, Graphics2D graphics) {
		FloatPoint3 anchor = getAnchorPoint();
		if (appearance == null || graphics == null || anchor == null || label.isEmpty()) {
			return;
		}
		Point s = toScreen(appearance, anchor);
		graphics.setColor(color);
		// Drawn 6 pixels right of and above the anchor.
		graphics.drawString(label, s.x + 6, s.y - 6);
	}

	public void paintOverlay(AppearanceProvider appearance, Graphics2D graphics) {
		drawBase(appearance, graphics);
		paintInfo(appearance, graphics);
	}

	/**
	 * Lines are "key:value"; attribute lines are "key:state:value" with an empty state when
	 * unchecked, the form loadFromLines reads.
	 */
	public List<String> getInfoLines() {
		List<String> result = new ArrayList<String>();
		result.add(LINE_LABEL + LINE_SEPARATOR + label);
		result.add(LINE_LAYER + LINE_SEPARATOR + layerName);
		result.add(LINE_GROUP + LINE_SEPARATOR + groupName);
		result.add(LINE_NOTES + LINE_SEPARATOR + notes);
		if (templateName != null) {
			result.add(KEY_TEMPLATE + LINE_SEPARATOR + templateName);
		}
		if (cornerAttributes != null) {
			for (Map.Entry<Object, Object> e : cornerAttributes.entrySet()) {
				result.add(LINE_CORNER + e.getKey() + LINE_SEPARATOR + e.getValue());
			}
		}
		for (Map.Entry<String, Object> e : attributes.entrySet()) {
			Integer state = states.get(e.getKey());
			result.add(e.getKey() + LINE_SEPARATOR + (state == null ? "" : state) + LINE_SEPARATOR + e.getValue());
		}
		return result;
	}

	public void loadFromLines(List<String> reportLines, Checker externalIds) {
		for (String line : reportLines) {
			// Split at the first separator, so values may hold ":" but keys may not; lines without
			// one are skipped.
			int at = line.indexOf(LINE_SEPARATOR);
			if (at < 0) {
				continue;
			}
			String key = line.substring(0, at);
			String value = line.substring(at + LINE_SEPARATOR.length());
			// Reserved keys are tested first, so an attribute named "label" is read as the label
			// itself.
			if (key.equals(LINE_LABEL)) {
				setLabel(value, false);
			} else if (key.equals(LINE_LAYER)) {
				layerName = value;
			} else if (key.equals(LINE_GROUP)) {
				groupName = value;
			} else if (key.equals(KEY_TEMPLATE)) {
				templateName = value;
			} else if (key.equals(LINE_NOTES)) {
				notes = value;
			} else if (key.startsWith(LINE_CORNER)) {
				if (cornerAttributes == null) {
					cornerAttributes = new LinkedHashMap<Object, Object>();
				}
				cornerAttributes.put(key.substring(LINE_CORNER.length()), value);
			} else {
				// An attribute line needs a second separator: "width:1:2.5" stores "2.5" with
				// state 1; a state that is not an integer throws NumberFormatException.
				int next = value.indexOf(LINE_SEPARATOR);
				if (next < 0) {
					continue;
				}
				String state = value.substring(0, next);
				attributes.put(key, value.substring(next + LINE_SEPARATOR.length()));
				if (window == null) {
					window = new LinkedHashMap<Object, Object>();
				}
				// Recording loaded attributes here is what lets isComplete become true.
				window.put(key, attributes.get(key));
				if (!state.isEmpty()) {
					states.put(key, Integer.valueOf(state));
				}
			}
		}
	}

	public boolean readData(DataInputStream stream, String method, String version) {
		try {
			// Read in the order writeData writes: label, layer, group. On failure, fields read
			// before it keep their new values.
			setLabel(stream.readUTF(), false);
			layerName = stream.readUTF();
			groupName = stream.readUTF();
			return true;
		} catch (IOException exception) {
			Log.logger.debug(exception.getMessage(), exception);
			return false;
		}
	}

	public void finishLoad() {
		// A loaded object starts clean, with bounds still to compute.
		this.loaded = true;
		this.dirty = false;
		this.modified = false;
		this.boundsChanged = true;
	}

	public Map<CheckItem, String> getPropertyLabels() {
		Map<CheckItem, String> result = new LinkedHashMap<CheckItem, String>();
		getPropertyKeys().forEach(item -> result.put(item, item.getKey()));
		return result;
	}

	public Map<CheckItem, String> getPropertyValues() {
		Map<CheckItem, String> result = new LinkedHashMap<CheckItem, String>();
		for (Map.Entry<CheckItem, Object> e : values.entrySet()) {
			result.put(e.getKey(), Checker.format(e.getValue()));
		}
		return result;
	}

	public Stream<CheckItem> getPropertyKeys() {
		return values.keySet().stream();
	}

	public Object getValue(CheckItem property) {
		return values.get(property);
	}

	public boolean setValue(CheckItem property, Object value, boolean notify) {
		// Null is stored as given; the key stays listed.
		values.put(property, value);
		if (notify) {
			notifyModified();
		}
		return true;
	}

	public void reset(boolean clearGeometry) {
		if (clearGeometry) {
			// A new list, not a cleared one, so lists handed out earlier keep the old points.
			points = new ArrayList<FloatPoint3>();
			plane = null;
		}
		invalidateCache();
		this.mode = this.defaultMode;
	}

	/* Frame 0 is the reference plane, any other the object's own frame */
	public ListUtil getPlane(int index) {
		return index == 0 ? plane : frame;
	}

	/* The frame the object fits itself to: its own frame where it has one, else the reference plane */
	public ListUtil getTargetPlane() {
		ListUtil target = frame != null ? frame : plane;
		// A copy, so fitting cannot change the frame or plane it came from.
		return target != null ? new ListUtil(target) : null;
	}

	/* Shown in the model view of that kind (ModelViewPanel's view kinds): the main view draws its points, the other
	   its reference plane (GUESS) */
	public boolean isVisibleAt(int viewKind) {
		return viewKind == ModelViewPanel.VIEW_KIND_ALT ? plane != null : !points.isEmpty();
	}

	/* Check state in the view of that kind: 1 aligned (the other view) or complete (the main view), else 0 (GUESS) */
	public int getStatusAt(int viewKind) {
		return (viewKind == ModelViewPanel.VIEW_KIND_ALT ? aligned : isComplete()) ? 1 : 0;
	}

	/* The device the object stands for: the name of its template ("" without one) (GUESS) */
	public String getDeviceName() {
		return getTemplateName();
	}

	/* The name the object is referred to by on its board: its label (GUESS) */
	public String getReferenceDesignator() {
		return label;
	}

	/* Placed: aligned to its target frame; measurable: it has the data it is built from (GUESS) */
	public boolean isPlaced() {
		return aligned;
	}

	public boolean isMeasurable() {
		return isComplete();
	}

	/* Whether the object has the data it is built from: its attributes and a reference plane */
	public boolean isComplete() {
		return window != null && plane != null;
	}

	/* Sets the points to the rectangle of the target frame at the given size */
	public void alignTo(ListUtil target, double newWidth, double newHeight) {
		if (target == null) {
			return;
		}
		// The point list is replaced, and the current count is recorded as the aligned state.
		points = target.sampleRect(0d, 0d, 0d, newWidth, newHeight);
		savedState = state;
		aligned = true;
		updateGeometry();
		setDirty(true);
	}

	public boolean tryAutoFit() {
		ListUtil target = getTargetPlane();
		if (target == null) {
			return false;
		}
		alignTo(target, getFootprintWidth(), getFootprintLength());
		return true;
	}

	public boolean fitToImage() {
		// Requires the object's own frame, so tryAutoFit then always fits to the frame.
		if (!isComplete() || frame == null) {
			return false;
		}
		return tryAutoFit();
	}

	/* The image fitted to the object spans its footprint width (GUESS); none while it has no width */
	public TextureInfo getTextureInfo() {
		return width > 0 ? new TextureInfo(width) : null;
	}

	public FloatPoint3 pointAt(int index) {
		return points.get(index);
	}

	public double getFootprintWidth() {
		return width;
	}

	public double getFootprintLength() {
		return height;
	}

	public double getThickness() {
		return depth;
	}

	/* The length the info panel notes for the object (as a selection's value, in metres): its thickness (GUESS) */
	public double getValue() {
		return getThickness();
	}

	public int getActiveVertex() {
		return activeVertex;
	}

	public int getHoverVertex() {
		return hoverVertex;
	}

	public boolean isLocked() {
		return !pickable;
	}

	// a locked object cannot be picked (isLocked); notify marks the object changed
	public void setLocked(boolean locked, boolean notify) {
		pickable = !locked;
		if (notify)
			setDirty(true);
	}

	public boolean canDrag(ManipulatorController controller, AppearanceProvider appearance) {
		return !isLocked();
	}

	/* Moves the object so that its active vertex, or its frame's origin, lies on the point */
	public boolean dragTo(ManipulatorController controller, AppearanceProvider appearance, Event event, int x, int y,
			DoublePoint3 point, boolean snapped, CopyJob job) {
		if (point == null || !canDrag(controller, appearance)) {
			return false;
		}
		DoublePoint3 from;
		if (activeVertex >= 0 && activeVertex < points.size()) {
			from = new DoublePoint3(points.get(activeVertex));
		} else if (frame != null) {
			from = frame.getOrigin();
		} else {
			return false;
		}
		// Every point and the frame move by the same delta: vertex (1, 0, 0) dragged to (3, 0, 0)
		// moves all by +2 in x.
		double dx = point.x - from.x, dy = point.y - from.y, dz = point.z - from.z;
		for (FloatPoint3 p : points) {
			p.set((float) (p.x + dx), (float) (p.y + dy), (float) (p.z + dz));
		}
		if (frame != null) {
			DoublePoint3 origin = frame.getOrigin();
			frame.setOrigin(new Point3d(origin.x + dx, origin.y + dy, origin.z + dz));
		}
		notifyModified();
		updateGeometry();
		return true;
	}

	public TransformMode[] getEditHandles(AppearanceProvider appearance) {
		if (isLocked()) {
			return new TransformMode[0];
		}
		return new TransformMode[] { TransformMode.TRANSLATE, TransformMode.ROTATE };
	}

	/* Index of the edge whose screen segment lies within the tolerance of the screen position, -1 where none is */
	public int pickEdge(int vpx, int vpy, AppearanceProvider appearance, DoublePoint3 offset, double tolerance) {
		if (appearance == null || points.size() < 2) {
			return -1;
		}
		int n = points.size();
		for (int i = 0; i < n; i++) {
			Point a = toScreen(appearance, shifted(points.get(i), offset));
			// Wraps the last point to the first, so the points form a closed outline; with two
			// points the segment is tested twice.
			Point b = toScreen(appearance, shifted(points.get((i + 1) % n), offset));
			if (java.awt.geom.Line2D.ptSegDist(a.x, a.y, b.x, b.y, vpx, vpy) <= tolerance) {
				return i;
			}
		}
		return -1;
	}

	private static FloatPoint3 shifted(FloatPoint3 p, DoublePoint3 offset) {
		if (offset == null) {
			return p;
		}
		return new FloatPoint3((float) (p.x + offset.x), (float) (p.y + offset.y), (float) (p.z + offset.z));
	}

	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		for (FloatPoint3 p : points) {
			box.add(new Point3d(p.x, p.y, p.z));
		}
		return box;
	}

	// the object's bounds as a box of its bundle, null where they hold no volume
	public CuboidShape getShape() {
		return CuboidShape.of(getBounds(), getBundle());
	}

	public boolean intersects(BoundingBox box) {
		InclusionState inclusion = classify(box);
		return inclusion == InclusionState.INCLUDED || inclusion == InclusionState.PARTIALLY;
	}

	/* Included where all points lie in the box, partially where some do */
	public InclusionState classify(BoundingBox box) {
		if (box == null || points.isEmpty()) {
			return InclusionState.EXCLUDED;
		}
		int inside = 0;
		for (FloatPoint3 p : points) {
			// Box edges count as inside.
			if (p.x >= box.getMin().x && p.x <= box.getMax().x && p.y >= box.getMin().y && p.y <= box.getMax().y
					&& p.z >= box.getMin().z && p.z <= box.getMax().z) {
				inside++;
			}
		}
		if (inside == 0) {
			return InclusionState.EXCLUDED;
		}
		return inside == points.size() ? InclusionState.INCLUDED : InclusionState.PARTIALLY;
	}

	/* Check state of the attribute the label names: 1 passed, 0 failed, -1 not checked */
	public int tagPriority(LabelInfo info) {
		return info == null ? -1 : getKindOf(info.source);
	}

	/* The first check state that did not pass, 1 where all passed */
	public int getPriority() {
		for (Integer value : states.values()) {
			// States are taken in insertion order; the first that is not 1 is returned, whatever
			// its value.
			if (value != 1) {
				return value;
			}
		}
		return 1;
	}

	// the bookmarks (status texts) the page menus offer; none until configured
	public static String[] tags;

	private String tag;

	// the status the object is marked with (a bookmark), shown as its title; without one the title is its display name
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return tag != null ? tag : getDisplayName();
	}

	public String getTitleText() {
		return getDescription();
	}

	public String getNotes() {
		return notes;
	}

	public String getStartText() {
		return getRawName();
	}

	public String getCombinedNotes() {
		return getNotes();
	}

	public String getKindKey() {
		return getKind();
	}

	public String getEffectiveStyle() {
		return getTemplateName();
	}

	public String getTypeLabel() {
		return getKind();
	}

	public String getDimensionLabel() {
		return getTypeName();
	}

	public Date getStartTime() {
		return timestamp;
	}

	public Date getEndTime() {
		return timestamp;
	}

	/* The gap to a neighbouring object; a lone object has none */
	public double getGapValue() {
		return 0d;
	}

	protected LabelInfo remapAttribute(LabelInfo info) {
		return info;
	}

	/* The surface the object is drawn with; an object without one has none */
	public Change getSurface() {
		return null;
	}

	public Color colorFor(HandleState handleState) {
		return AppearanceProvider.resolveColor(handleState, layerName, color, null, null);
	}

	/* A change every view of the object hears of */
	public void fireChanged() {
		notifyChange(ChangeType.ITEM_MODIFIED, true);
	}

	/* The label follows the first name; its size (labelSize) was set from the extent of the points */
	public void updateLabel() {
		this.label = getName();
		invalidateCache();
	}

	public boolean hasCornerData() {
		return cornerAttributes != null && !cornerAttributes.isEmpty();
	}

	/* 1 where corner data is given, 0 where none is expected, -1 where it is expected and missing */
	public int getCornerState() {
		return cornerState;
	}

	public void rebuildCorners() {
		if (cornerAttributes == null) {
			cornerState = 0;
		} else {
			// Present but empty corner data counts as missing (-1).
			cornerState = hasCornerData() ? 1 : -1;
		}
	}

	public void renderOverlay(BranchGroup group, AppearanceProvider appearance, int renderType, int level) {
		addDecorations(group, appearance);
	}

	public void writeData(DataSink output) {
		try {
			output.getStream().writeUTF(label);
			output.getStream().writeUTF(layerName);
			output.getStream().writeUTF(groupName);
		} catch (IOException exception) {
			Log.logger.debug(exception.getMessage(), exception);
		}
	}

	/* Key of the object's scene nodes in the named view */
	public String styleKey(String viewName) {
		return viewName == null ? getId() : getId() + "@" + viewName;
	}

	/* 1 where the dimensions check out, 0 where they do not, -1 where they cannot be checked */
	public int checkDimensions() {
		if (hasCornerData()) {
			return 1;
		}
		// Without corner data, the check passes only where none is expected.
		return getCornerState() == 0 ? 1 : -1;
	}

	public List<DoublePoint3> toDisplayPoints(List<FloatPoint3> list) {
		List<DoublePoint3> result = new ArrayList<DoublePoint3>();
		if (list != null) {
			for (FloatPoint3 p : list) {
				result.add(new DoublePoint3(p));
			}
		}
		return result;
	}

	public DoublePoint3 vertexAt(int index) {
		if (index < 0 || index >= points.size()) {
			return null;
		}
		return new DoublePoint3(points.get(index));
	}

	/* A line between two points of the frame, as the view shows it */
	public void drawConstructionLine(FloatPoint3 from, FloatPoint3 to, ListUtil target, AppearanceProvider appearance,
			Graphics2D graphics, Color lineColor) {
		if (from == null || to == null || appearance == null || graphics == null) {
			return;
		}
		Point a = toScreen(appearance, from);
		Point b = toScreen(appearance, to);
		graphics.setColor(lineColor);
		graphics.drawLine(a.x, a.y, b.x, b.y);
	}

	/*
	 * Moves the active vertex, or the whole object, to where the ray from near to far meets the plane; constrained
	 * keeps the move on the plane's axis it is closest to.
	 */
	public boolean applyDrag(ManipulatorController controller, ListUtil target, DoublePoint3 near, DoublePoint3 far,
			boolean constrained) {
		if (target == null || near == null || far == null || isLocked()) {
			return false;
		}
		DoublePoint3 a = target.toLocal(near);
		DoublePoint3 b = target.toLocal(far);
		double dz = b.z - a.z;
		// A ray parallel to the plane never meets it.
		if (Math.abs(dz) < 1e-12) {
			return false;
		}
		// The plane is local z = 0: near at z 2 and far at z -2 give t 0.5, the midpoint.
		double t = -a.z / dz;
		double u = a.x + t * (b.x - a.x);
		double v = a.y + t * (b.y - a.y);
		boolean vertex = activeVertex >= 0 && activeVertex < points.size();
		DoublePoint3 from;
		if (vertex) {
			from = target.toLocal(new DoublePoint3(points.get(activeVertex)));
		} else if (frame != null) {
			from = target.toLocal(frame.getOrigin());
		} else {
			return false;
		}
		double du = u - from.x, dv = v - from.y;
		if (constrained) {
			// Ties go to the u axis.
			if (Math.abs(du) >= Math.abs(dv)) {
				dv = 0d;
			} else {
				du = 0d;
			}
		}
		// The move is worked out in plane space and turned into a world delta, so it stays on the
		// plane.
		DoublePoint3 start = target.toWorld(from.x, from.y, from.z);
		DoublePoint3 end = target.toWorld(from.x + du, from.y + dv, from.z);
		double mx = end.x - start.x, my = end.y - start.y, mz = end.z - start.z;
		// A zero move changes nothing and leaves the count as it was.
		if (mx == 0d && my == 0d && mz == 0d) {
			return false;
		}
		if (vertex) {
			FloatPoint3 p = points.get(activeVertex);
			p.set((float) (p.x + mx), (float) (p.y + my), (float) (p.z + mz));
		} else {
			for (FloatPoint3 p : points) {
				p.set((float) (p.x + mx), (float) (p.y + my), (float) (p.z + mz));
			}
			DoublePoint3 origin = frame.getOrigin();
			frame.setOrigin(new Point3d(origin.x + mx, origin.y + my, origin.z + mz));
		}
		notifyModified();
		return true;
	}

	// the object's surface material: its colour (GUESS: at the views' default shininess)
	public Material getMaterial() {
		Color c = getColor();
		// Shininess 64 on the 1 to 128 scale of Java 3D materials.
		return AppearanceCache.createMaterial(c.getRed(), c.getGreen(), c.getBlue(), 64.0f);
	}

	// the images laid on the object: the first is the texture its template names (GUESS: an image file's path); no image
	// where it names none or the file cannot be read
	public MediaItem getLayer(int index) {
		final String name = index == 0 ? getTextureName() : "";
		return new MediaItem(Paths.get(name)) {
			@Override
			public BufferedImage loadImage() {
				try {
					// Any index other than 0 has an empty name and gives no image; a failed read
					// also gives none.
					return name.isEmpty() ? null : ImageIO.read(getPath().toFile());
				} catch (IOException e) {
					return null;
				}
			}
		};
	}
}
