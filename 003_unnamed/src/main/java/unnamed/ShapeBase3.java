package unnamed;

import geom.DataBundle;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

// A solid placed by its transform: the transform's translation is the centre, and the shape's
// size is a radius in its own units.
public abstract class ShapeBase3 extends Item3 {
	// the radius in the shape's own units
	protected float radius;
	// set once the shape is placed; until then it is still being drawn
	protected boolean locked;
	// the bounds in the shape's own and in world coordinates
	protected BoundingBox boundsMin = new BoundingBox();
	/**
	 * The world bounds, filled by updateBounds, returned by getBoundingBox and drawn by
	 * drawDetails.
	 */
	protected BoundingBox boundsMax = new BoundingBox();
	protected float maxBound;
	protected int dragState;
	protected boolean showOverlay;
	// the key under which a file names the frame its points are written in
	protected String referenceKey;

	private EventBus eventBus;
	private AppContext4 context;
	/**
	 * Both constructors set this to identity, so a new shape sits at the origin with scale 1.
	 */
	private DataBundle transform = new DataBundle();
	private String name = "";
	private String options = "";
	private Color color = Color.GRAY;
	private float layer;
	private boolean offsetX;
	private boolean offsetY;
	private boolean offsetZ;
	private boolean visible = true;
	private boolean selected;
	private float transparency;
	/**
	 * This starts true so that the first refresh(false) computes the bounds.
	 */
	private boolean changed = true;
	/**
	 * -1 means no handle is held; onClose resets it to -1.
	 */
	private int heldIndex = -1;
	private Object sourceValue;
	private Item4 owner;
	// the box the constraint editing last fitted around the shape
	private OrientedBoxShape source;
	private final Map<String, Object> items = new HashMap<String, Object>();
	private final Map<PropertyKey, Object> values = new HashMap<PropertyKey, Object>();

	/**
	 * With no bus here, fire only marks the shape changed and posts nothing.
	 */
	protected ShapeBase3() {
		transform.setIdentity();
	}

	protected ShapeBase3(EventBus eventBus, AppContext4 context) {
		super(eventBus, null);
		transform.setIdentity();
		this.eventBus = eventBus;
		this.context = context;
	}

	@Override
	public EventBus getEventBus() {
		return eventBus;
	}

	public AppContext4 getContext() {
		return context;
	}

	public PointCloudDocument getDocumentOrNull() {
		return context != null ? context.getDocument() : null;
	}

	// the item that holds this one in the document's tree, null until it is put there
	public Item4 getDocument() {
		return owner;
	}

	public String getName() {
		return name;
	}

	// the name is kept here, where getName reads it, as well as in the node
	public void setName(String name, boolean notify) {
		// A null name is kept as "" so that getName and drawSelection never see null. The node
		// still receives the argument as given.
		this.name = name == null ? "" : name;
		super.setName(name, notify);
	}

	public String getOptions() {
		return options;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color, boolean force, boolean notify) {
		// Without force, a null color throws, and an equal color is a no-op that posts nothing.
		if (!force && color.equals(this.color)) {
			return;
		}
		this.color = color;
		if (notify) {
			fire(ChangeType.APPEARANCE_MODIFIED, false);
		}
	}

	public float getLayer() {
		return layer;
	}

	public boolean getOffsetX() {
		return offsetX;
	}

	public boolean getOffsetY() {
		return offsetY;
	}

	public boolean getOffsetZ() {
		return offsetZ;
	}

	public boolean getVisible() {
		return visible;
	}

	public boolean isRenderable() {
		return visible;
	}

	public boolean isPickable() {
		return true;
	}

	public boolean isHovered(Object view, boolean includeParent, boolean includeSelected) {
		// Hovering is answered by the selected flag alone; the arguments are not consulted.
		return selected;
	}

	public Object getSourceValue() {
		return sourceValue;
	}

	public OrientedBoxShape getSource() {
		return source;
	}

	public void setSource(OrientedBoxShape source) {
		this.source = source;
	}

	public int getHeldIndex() {
		return heldIndex;
	}

	public boolean onClose() {
		// Tells whether a handle was held before the reset.
		boolean held = heldIndex != -1;
		heldIndex = -1;
		return held;
	}

	public boolean isValidOrReadOnly() {
		// True exactly when canEdit is false.
		return !canEdit();
	}

	public DataBundle getMatrix() {
		return transform;
	}

	public void setMatrix(DataBundle matrix) {
		transform = new DataBundle(matrix);
		// Marks the shape changed so that the next refresh recomputes the bounds; no event is
		// posted.
		markChanged();
	}

	public DataBundle getWorldTransform() {
		return new DataBundle(transform);
	}

	// world to shape coordinates
	public DataBundle getInverseTransform() {
		DataBundle inverse = new DataBundle(transform);
		inverse.invert();
		return inverse;
	}

	public float getScale() {
		return (float) transform.getScale();
	}

	public Point33 getCenter() {
		// The centre is the translation column m03, m13, m23. It is narrowed to float here and
		// kept as double in getOriginPoint.
		return new Point33((float) transform.m03, (float) transform.m13, (float) transform.m23);
	}

	public Point32 getOriginPoint() {
		return new Point32(transform.m03, transform.m13, transform.m23);
	}

	public void setPosition(float x, float y, float z) {
		transform.setTranslation(new Vector3d(x, y, z));
		// No event is posted here; setCenter posts ITEM_MOVED when asked to.
		markChanged();
	}

	public void moveTo(Point32 p) {
		setPosition((float) p.x, (float) p.y, (float) p.z);
	}

	public void setCenter(Point32 center, boolean notify) {
		moveTo(center);
		if (notify) {
			fire(ChangeType.ITEM_MOVED, false);
		}
	}

	// places the shape at the anchor in the given scene (Intercept probes the scene with a sphere put there)
	public void attachTo(Point3d anchor, AppContext4 scene, boolean notify) {
		// The context is replaced before moving, so getDocumentOrNull then reads the new scene.
		this.context = scene;
		setCenter(new Point32(anchor.x, anchor.y, anchor.z), notify);
	}

	// 0 opaque to 1 clear
	public void setTransparency(float transparency, boolean notify) {
		this.transparency = transparency;
		if (notify) {
			fire(ChangeType.TRANSPARENCY_MODIFIED, false);
		}
	}

	public void updateGeometry() {
		updateBounds();
	}

	public BoundingBox getBoundingBox() {
		return boundsMax;
	}

	public void setLocation(Point33 p) {
		setPosition(p.x, p.y, p.z);
	}

	// scaled gives the radius in world units
	public float getRadius(boolean scaled) {
		// For example, radius 2 under scale 1.5 gives 3 world units.
		return scaled ? radius * getScale() : radius;
	}

	public void setRadius(double radius, boolean local) {
		this.radius = (float) radius;
		// This always posts STRUCTURE_MODIFIED; there is no notify switch.
		fire(ChangeType.STRUCTURE_MODIFIED, local);
	}

	public void resize(double size, boolean scaled) {
		// A size given in world units is converted to the shape's own units. Size 3 at scale 1.5
		// stores radius 2.
		setRadius(scaled ? size / getScale() : size, false);
	}

	public void initialize() {
		// Marks the shape as placed, then computes its bounds.
		locked = true;
		updateBounds();
	}

	public void createShapeItem() {
		initialize();
	}

	public void markChanged() {
		changed = true;
	}

	// brings the bounds up to date where the shape changed since, or always when forced
	public void refresh(boolean force) {
		if (force || changed) {
			// The flag is cleared before updateBounds, so a change marked during the update stays
			// pending for the next refresh.
			changed = false;
			updateBounds();
		}
	}

	// tells the listeners of the shape's bus about a change of the given kind
	public void fire(ChangeType type, boolean undoable) {
		// The shape is marked changed even with no bus, so the next refresh follows every fired
		// change.
		markChanged();
		if (eventBus != null) {
			eventBus.post(type, this);
		}
	}

	public void notifyChanged() {
		fire(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	public Object lookup(String key) {
		return items.get(key);
	}

	public void store(String key, Object item, boolean notify) {
		items.put(key, item);
		if (notify) {
			fire(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	public void remove(String key, boolean notify) {
		// Nothing is posted when the key was absent or was mapped to null.
		if (items.remove(key) != null && notify) {
			fire(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	public Stream<PropertyKey> getPropertyKeys() {
		return values.keySet().stream();
	}

	public Map<PropertyKey, String> getPropertyNames() {
		Map<PropertyKey, String> map = new HashMap<PropertyKey, String>();
		for (PropertyKey key : values.keySet()) {
			map.put(key, key.name());
		}
		return map;
	}

	public Map<PropertyKey, String> getPropertyUnits() {
		// Returns a fresh empty map; appendProperty adds units to such a table.
		return new HashMap<PropertyKey, String>();
	}

	public ItemState getPropertyAccess(PropertyKey key, Object value) {
		// Gives the same answer for every key; the value is ignored.
		return canEdit() ? ItemState.ENABLED : ItemState.READ_ONLY;
	}

	public Object getPropertyValue(PropertyKey key) {
		return values.get(key);
	}

	public boolean setPropertyValue(PropertyKey key, Object value, boolean undoable) {
		// Always returns true, and posts even when the value has not changed.
		Object old = values.put(key, value);
		updateProperty(key, old, true, undoable, false);
		return true;
	}

	public void updateProperty(PropertyKey key, Object oldValue, boolean notify, boolean undoable, boolean fromEditor) {
		if (notify) {
			fire(ChangeType.SPECIFIC_DATA_MODIFIED, undoable);
		}
	}

	// a value that follows from another one changed
	public void setProperty(PropertyKey key, Object oldValue) {
		fire(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	// takes the given keys out of a table of unit labels
	public void removeProperties(Map<PropertyKey, String> map, PropertyKey[] keys) {
		for (PropertyKey key : keys) {
			map.remove(key);
		}
	}

	// puts the unit of the key's current value into a table of unit labels
	public void appendProperty(PropertyKey key, Map<PropertyKey, String> map) {
		Object value = getPropertyValue(key);
		// Only Length values add a unit; any other value leaves the map unchanged.
		if (value instanceof Length) {
			map.put(key, String.valueOf(((Length<?>) value).getUnit()));
		}
	}

	// the point after the given transform, as "x y z", followed by the suffix if there is one
	public String formatPoint(Point33 point, Transform transform, String suffix) {
		Point3d p = new Point3d(point.x, point.y, point.z);
		if (transform != null) {
			transform.transform(p);
		}
		// Locale.ROOT keeps '.' as the decimal separator. For example, (1, 2.5, -3) becomes "1.000
		// 2.500 -3.000".
		String text = String.format(Locale.ROOT, "%.3f %.3f %.3f", p.x, p.y, p.z);
		return suffix != null ? text + suffix : text;
	}

	public Appearance buildAppearance(AppearanceProvider options) {
		Appearance appearance = AppearanceProvider.createAppearance(
				selected ? HandleState.SELECTED : HandleState.UNSELECTED, name, "", false, null, color, options, true);
		// A transparency of 0 or less leaves the appearance with no transparency attributes.
		if (transparency > 0) {
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, transparency));
		}
		return appearance;
	}

	// the world bounds as a wire box
	public void drawDetails(AppearanceProvider options, Graphics2D g) {
		if (options == null || boundsMax.isEmpty()) {
			return;
		}
		Point[] corners = new Point[8];
		Point3d[] box = boundsMax.getCorners();
		for (int i = 0; i < 8; i++) {
			corners[i] = toScreen(options, box[i]);
		}
		g.setColor(Color.MAGENTA);
		for (int i = 0; i < 8; i++) {
			// Corners i and i|bit differ in one axis bit, so each corner links to the corners
			// whose index has one more bit set. Corner 0 links to 1, 2 and 4, giving 12 edges in
			// all.
			for (int bit = 1; bit < 8; bit <<= 1) {
				if ((i & bit) == 0) {
					g.drawLine(corners[i].x, corners[i].y, corners[i | bit].x, corners[i | bit].y);
				}
			}
		}
	}

	// the shape's name beside its centre
	public void drawSelection(AppearanceProvider options, Graphics2D g) {
		if (options == null || name.isEmpty() || !isValid()) {
			return;
		}
		Point33 c = getCenter();
		Point s = toScreen(options, new Point3d(c.x, c.y, c.z));
		g.setColor(color);
		// The label is drawn 6 pixels right of and above the centre.
		g.drawString(name, s.x + 6, s.y - 6);
	}

	private static Point toScreen(AppearanceProvider options, Point3d p) {
		Point3d q = new Point3d(p);
		Transform3D t = options.getTransform();
		if (t != null) {
			t.transform(q);
		}
		double s = options.getScale();
		// Only x and y are kept, scaled and rounded. (10.2, 4.6) at scale 2 becomes (20, 9).
		return new Point((int) Math.round(q.x * s), (int) Math.round(q.y * s));
	}

	// the node's side (Item3), answered from the shape's own members
	@Override
	public void applyTransform(DataBundle t) {
		DataBundle m = new DataBundle(t);
		m.mul(transform);
		setMatrix(m);
	}

	@Override
	public DataBundle getBounds() {
		return getWorldTransform();
	}

	@Override
	public DataBundle getLocalBounds() {
		return new DataBundle(transform);
	}

	@Override
	public boolean containsPoint(float latitude, float longitude, float altitude, boolean bRes) {
		// The three values are passed to contains as x, y, z, and bRes is not used.
		return contains(latitude, longitude, altitude);
	}

	@Override
	public Point33 getShapeInfo() {
		return getCenter();
	}

	@Override
	public boolean hasDisplayedChildren() {
		return false;
	}

	@Override
	public void rebuildBounds() {
		updateBounds();
	}

	@Override
	public void parseAttributes(List<String> attributeLines, Account account) {
		loadProperties(attributeLines, account);
	}

	@Override
	public List<String> describeLines() {
		return saveProperties();
	}

	@Override
	public boolean canAcceptChild(ConstraintManager tpDnDConstraints, AppearanceProvider currentTool) {
		return false;
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public Point33 getChildAt(int index, boolean toolTip) {
		return null;
	}

	@Override
	public String getDisplayName() {
		return getTypeName();
	}

	@Override
	public int getDimensions() {
		return 3;
	}

	@Override
	public boolean isDrawn() {
		return getVisible();
	}

	@Override
	public boolean isSerializable() {
		return true;
	}

	@Override
	public boolean writeBounds(ByteBuffer byteBuffer) {
		// Half extents in the order width, depth, height: a 4×2×6 box writes 2, 1, 3. The buffer
		// needs 12 bytes remaining, or putFloat throws.
		byteBuffer.putFloat((float) boundsMax.getWidth() / 2)
		.putFloat((float) boundsMax.getDepth() / 2)
		.putFloat((float) boundsMax.getHeight() / 2);
		return true;
	}

	@Override
	public BranchGroup buildBranchGroup(AppearanceProvider currentTool) {
		return createBranchGroup(currentTool);
	}

	@Override
	public IntersectionResult intersect(boolean bLocalCoordinates, boolean findClosest, double pointX, int pointY, double pointZ, boolean intersectBelowSurface, boolean checkBoundsFirst) {
		return null;
	}

	@Override
	public int getVertexCount() {
		// Each count builds a new mesh.
		MeshData mesh = createMesh();
		return mesh != null && mesh.vertices != null ? mesh.vertices.length : 0;
	}

	@Override
	public int getTriangleCount() {
		MeshData mesh = createMesh();
		return mesh != null ? mesh.getTriangleCount() : 0;
	}

	@Override
	public int getLineCount() {
		return 0;
	}

	@Override
	public int getPointCount() {
		return 0;
	}

	// the placing matrix, row by row, and the radius; load reads them back in the same order
	@Override
	public void save(WriterOptions options) {
		// Writes 16 doubles row by row and then one float, 132 bytes in all. The shape becomes
		// clean only after all of them are written; an IOException is logged and the shape stays
		// dirty.
		try {
			DataOutputStream output = options.getOutput();
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					output.writeDouble(transform.getElement(row, col));
				}
			}
			output.writeFloat(radius);
			changed = false;
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
		}
	}

	@Override
	public boolean load(DataInputStream input, String geoLocation, String name) {
		try {
			DataBundle m = new DataBundle();
			// The read order must match save.
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					m.setElement(row, col, input.readDouble());
				}
			}
			radius = input.readFloat();
			// The name comes from the argument, not from the stream.
			this.name = name == null ? "" : name;
			// setMatrix marks the shape changed, then initialize locks it and computes the bounds.
			setMatrix(m);
			initialize();
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
			return false;
		}
	}

	@Override
	public boolean isDirty() {
		return changed;
	}

	@Override
	public boolean supportsEditing() {
		return canEdit();
	}

	// nothing reads this option of a shape
	@Override
	public boolean getBooleanOption() {
		return false;
	}

	@Override
	public void onReset() {
		// A forced refresh recomputes the bounds even when nothing changed.
		refresh(true);
	}

	@Override
	public boolean intersectsBox(unnamed.Transform otherTransform) {
		if (!unnamed.Transform.isValid(otherTransform)) {
			return false;
		}
		BoundingBox box = new BoundingBox();
		// The box spans the other transform's min and max.
		box.include(otherTransform.getMin());
		box.include(otherTransform.getMax());
		return intersects(box);
	}

	@Override
	public Context computeIntersection(Point32 localPoint, Vector3 localDirection) {
		return intersect(localPoint, localDirection);
	}

	@Override
	public void onAttachChanged(boolean newAttachState) {
	}

	@Override
	public boolean intersectsPoint(double x, double y, double z) {
		return contains(x, y, z);
	}

	public abstract int getTypeId();

	public abstract String getTypeName();

	public abstract boolean isValid();

	public abstract int getState();

	public abstract void updateBounds();

	public abstract boolean applyProperties(String properties);

	public abstract double getVolume();

	public abstract void placeVertex(ConstraintManager constraints, AppearanceProvider options, Point32 worldPos,
			Vector3 inputRay, Locator pointLocator, boolean grid);

	public abstract void handlePlacement(ConstraintManager constraints, AppearanceProvider options, Point32 worldPos,
			int stage, Locator pointLocator, boolean grid);

	public abstract void onNotify(Object source, Account property);

	public abstract Point33 getHandlePosition(int index, boolean localOnly);

	public abstract float getLengthValue();

	public abstract Object getSelectionItems();

	public abstract BranchGroup createBranchGroup(AppearanceProvider options);

	public abstract void paintOverlay(AppearanceProvider options, Graphics2D g);

	public abstract void loadProperties(List<String> list, Account property);

	public abstract List<String> saveProperties();

	public abstract boolean canEdit();

	public abstract boolean isNotLocked(ConstraintManager axes, AppearanceProvider options);

	public abstract boolean handleInput(String input, ConstraintManager constraints, AppearanceProvider options,
			MouseEvent2 screen, int localX, int localY, Point32 worldPos, boolean grid, Locator pointLocator);

	public abstract boolean handleMousePress(ConstraintManager constraints, AppearanceProvider options, MouseEvent2 screen,
			int localX, int localY, Point32 worldPos, boolean grid, Locator pointLocator);

	public abstract boolean handleMouseDrag(ConstraintManager constraints, AppearanceProvider options, MouseEvent2 screen,
			int localX, int localY, Point32 worldPos, boolean grid, Locator pointLocator);

	public abstract boolean handleMouseRelease(ConstraintManager constraints, AppearanceProvider options,
			MouseEvent2 screen, int localX, int localY, Point32 worldPos, boolean grid, Locator pointLocator);

	public abstract boolean contains(double x, double y, double z);

	public abstract double distanceTo(double x, double y, double z);

	public abstract Context intersect(Point32 origin, Vector3 direction);

	public abstract boolean intersects(BoundingBox box);

	public abstract Containment classify(BoundingBox box);

	public abstract boolean isClosedShape();

	public abstract List<String> describe(Transform scale, String label, String artifact);

	public abstract int getHandleCount();

	public abstract int pickHandle(int x, int y, AppearanceProvider options, Point32 worldPos, double tolerance);

	public abstract MeshData createMesh();

	public abstract MeshData createMeshForSettings(boolean optimize, boolean previewMode, double simplifyFraction,
			int targetMaxFaces, double minFaceAreaFactor, boolean useOversample, boolean allowSmoothedSlope);

	public abstract boolean isResizable();

	public abstract boolean hasInterior();

	public abstract boolean supportsRotation();

	public abstract boolean supportsScaling();

	public abstract AbstractModel buildClipGeometry(List<Catalog> catalogs, List<SceneItem> surfaces, boolean useAstra,
			int component);

	public abstract boolean isPlanar();

	public abstract void scatterPoints(PointWriter settings, ProgressPanel progress, double scale);

	public abstract int getFlagsPrimaryAlt();

	public abstract int getFlagsSecondaryAlt();

	public abstract int getFlagsPrimaryAlt2();

	public abstract int getFlagsSecondaryAlt2();
}
