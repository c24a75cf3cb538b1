package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Matrix4;
import geometry.Scratch;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;

public class CacheEntry implements Region3, ItemProvider, SceneEntity, CacheItem {
	// the cells the entry is filed in
	private final List<Cell2> cells = new ArrayList<>();
	public static boolean enabled;
	public static boolean showDebug;
	public Body localBody;
	public Body worldBody;
	public Object highlighted;
	public Body localBounds;
	public Body worldBounds;
	public Object appContext;
	public Body bounds;
	public Body transformedBounds;
	public Object selected;
	public Object childKind;
	public Object labels;
	public Object entries;
	public ClashContext clashContext;
	public int id;
	public String name;
	public Object source;
	// the item the entry stands for in a schedule (as 001 GanttSlot.getItem answers a Change)
	public Change item;
	public boolean pinned;
	public boolean valid;
	public boolean type;
	public Object parentId;
	public String label;
	// what an item carries besides its shape (SphereItem hands them on to its child); attribute types GUESS
	protected String note;
	protected String units;
	protected String materialKey;
	protected Object scope;
	protected String displayAttribute;
	protected String styleAttribute;
	protected String layerAttribute;
	protected int flagState;
	protected Object extra;
	protected AnchorLink anchorLink;
	public double size;
	public Project2 container;
	public geometry.Matrix2 boundsMin;
	public geometry.Matrix2 boundsMax;
	public geometry.FloatPoint3 outline;
	public boolean ready;
	public int typeId;
	public Matrix2 matrix;
	public int faceCount;
	public int edgeCount;
	public int vertexCount;
	public int normalCount;
	public Object scene;
	public String fileName;
	public Body body;
	public Object placement;
	public Matrix2 localMatrix;
	public Object geometry;
	public Object cachedValue;
	public boolean filterable;
	public Project2 project;
	public boolean finished;
	public boolean disabled;
	public Object owner;
	public boolean validChild;
	public float childScale = 1.0f;
	public Matrix2 worldMatrix;
	public Object baseMatrix;
	public Object appearance;
	public boolean solid;
	public double volume;
	// the entry's elements, as its element table (ItemTableDialog) lists and edits them
	public final List<Element5> elements = new ArrayList<>();
	public int rowIndex;
	public boolean editable;
	public int userDefinedCount;
	public String key;
	public Object title;
	public ItemParent parent;
	public Object tag;
	public boolean textReport;
	public Object metadataLines;
	public boolean detailReport;
	// the entry's stored values, among them its placement
	public PropertyBag properties = new PropertyBag();
	public String displayName;
	public Annotation2 bucket;
	public Object cache;
	public boolean locked;
	public int index;
	public boolean hidden;
	public float scale = 1f;
	public boolean readOnly;
	public Matrix2 adjustedMatrix;
	public boolean visible;
	public boolean drawnIn3d;
	public boolean drawnInMap;
	public boolean drawn;
	public float scaleFactor = 1f;
	public float transparency;
	public java.awt.Color color;
	public Matrix2 transform;
	public float unitScale = 1f;
	public Object settings;
	public Access writeAccess;
	public List<CacheEntry> sourceList;
	public Object origin;
	public float sizeFactor = 1f;
	public boolean active;
	public Matrix2 displayMatrix;
	public float padding;
	public Object content;
	public Date timestamp;
	public boolean modified;
	public Date created;
	public Object ownerId;
	public boolean dirty;
	public Matrix2 baseTransform;

	public CacheEntry() {
	}

	public CacheEntry(AppContext4 appContext, Project2 project) {
		attach(appContext, project);
	}

	public Body F() {
		return null;
	}

	public boolean ab() {
		return false;
	}

	public boolean ac() {
		return false;
	}

	public boolean addElement(Element5 element) {
		return elements.add(element);
	}

	public void applyTransform(Matrix4 matrix4) {
	}

	public void attachTo(Object value, boolean flag, boolean flag2) {
	}

	public void boundsChanged() {
	}

	public Object getViewer() {
		return null;
	}

	public void collapse() {
	}

	public Object collect(Map<Path,Path> map, File file, Path path, Path path2, boolean flag) {
		return null;
	}

	public void commitValue(PropertyKey3 propertyKey3, Object value, boolean flag, boolean flag2, boolean flag3) {
	}

	public void computeBounds() {
	}

	/** Whether the point lies inside the entry; an entry without a volume of its own holds none. */
	public boolean contains(double d, double d2, double d3) {
		return false;
	}

	public boolean containsPoint(double d, double d2, double d3) {
		return false;
	}

	public boolean containsPoint(float f, float f2, float f3, boolean flag) {
		return false;
	}

	public boolean containsPoint3d(double d, double d2, double d3) {
		return false;
	}

	public float convertLength(float f, boolean flag) {
		return 0;
	}

	public FloatPoint3 convertPoint(FloatPoint3 floatPoint3, boolean flag) {
		return null;
	}

	public Scratch convertVector(Scratch scratch, boolean flag) {
		return null;
	}

	public Shape3D createShape(CacheEntry cacheEntry, AppearanceProvider appearanceOptions) {
		return null;
	}

	// the name an unnamed entry is shown under (the same as 001's Change gives)
	public static String defaultName(int n) {
		return Change.defaultName(n);
	}

	public List<String> describe() {
		return null;
	}

	public Object describeMatrix(Matrix4 matrix4) {
		return null;
	}

	// the entry joins the cell (the cell files the entry itself)
	public void attach(Cell2 cell2, boolean flag) {
		if (!cells.contains(cell2))
			cells.add(cell2);
	}

	public void detach(Cell2 cell2, boolean flag) {
		cells.remove(cell2);
	}

	public double distanceTo(geometry.Point2 point) {
		return distance(point.getFloatX(), point.getFloatY(), point.getFloatZ());
	}

	public double distanceTo(double d, double d2, double d3) {
		return 0;
	}

	public void expand() {
	}

	public void finish() {
	}

	public void finishBuild() {
	}

	public void firePropertyChange(PropertyKey3 propertyKey3, Object value, boolean flag, boolean flag2, boolean flag3) {
	}

	public void firePropertyChange(PropertyKey3 propertyKey3, Object value) {
		firePropertyChange(propertyKey3, value, true, false, false);
	}

	public Object formatOwner(Object value, DoubleMatrix4 doubleMatrix4, Object value2) {
		return null;
	}

	public Object formatPoint(Object value, Matrix4 matrix4, Object value2) {
		return null;
	}

	public String formatPosition(DoubleMatrix4 doubleMatrix4) {
		return null;
	}

	public String formatProperty(ElbowProperty elbowProperty) {
		return null;
	}

	public int getCost() {
		return 0;
	}

	public void geometryChanged() {
	}

	// the access to the entry's element n: read-only where the entry or that element may not be edited (a row past its
	// elements is a new one)
	public Object getAccess(int n) {
		return !isEditable() || n >= 0 && n < elements.size() && !elements.get(n).isEditable() ? Access.READ_ONLY : Access.ENABLED;
	}

	public Matrix2 getAdjustedMatrix() {
		return adjustedMatrix;
	}

	public Object getAppearance() {
		return appearance;
	}

	// the item's look in the view: the java3d appearance it keeps, else a plain one
	public Appearance getAppearance(AppearanceProvider options) {
		return appearance instanceof Appearance kept ? kept : new Appearance();
	}

	public Object getBaseMatrix() {
		return baseMatrix;
	}

	public Body getBody() {
		return body;
	}

	public Body getBounds() {
		return bounds;
	}

	public geometry.Matrix2 getBoundsMax() {
		return boundsMax;
	}

	public geometry.Matrix2 getBoundsMin() {
		return boundsMin;
	}

	public Annotation2 getBucket() {
		return bucket;
	}

	public Object getCache() {
		return cache;
	}

	public Object getCachedValue() {
		return cachedValue;
	}

	public float getChildScale() {
		return childScale;
	}

	public ClashContext getClashContext() {
		return clashContext;
	}

	public java.awt.Color getColor() {
		return color;
	}

	public Project2 getContainer() {
		return container;
	}

	public Object getContent() {
		return content;
	}

	public Matrix2 getDisplayMatrix() {
		return displayMatrix;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getEdgeCount() {
		return edgeCount;
	}

	public Element5 getElement(int n) {
		return elements.get(n);
	}

	public List<Element5> getElements() {
		return elements;
	}

	// the entity of the entry's project (its root group of links)
	public Entity getEntity() {
		return project != null ? project.getEntity() : null;
	}

	public int getFaceCount() {
		return faceCount;
	}

	public String getFileName() {
		return fileName;
	}

	public Object getGeometry() {
		return geometry;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	// the inverse of the item's matrix; null while it has none
	public Matrix2 getInverseMatrix() {
		return invert(getMatrix());
	}

	public Matrix2 getInverseTransform() {
		return invert(getTransform());
	}

	private static Matrix2 invert(Matrix2 m) {
		if (m == null) {
			return null;
		}
		Matrix2 inverse = new Matrix2(m);
		inverse.invert();
		return inverse;
	}

	public Change getItem() {
		return item;
	}

	public boolean sameAs(String key) {
		return java.util.Objects.equals(getKey(), key);
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public Body getLocalBounds() {
		return localBounds;
	}

	public Matrix2 getLocalMatrix() {
		return localMatrix;
	}

	public Matrix2 getMatrix() {
		return matrix;
	}

	public Matrix2 getMatrix(PropertyBag propertyBag) {
		return null;
	}

	public Object getMetadataLines() {
		return metadataLines;
	}

	public String getName() {
		return name;
	}

	// where the item stands among its parents: their names and its own, joined by '/'
	public String getPath() {
		return parent instanceof CacheEntry p ? p.getPath() + "/" + getName() : getName();
	}

	public int getNormalCount() {
		return normalCount;
	}

	public Object getOrigin() {
		return origin;
	}

	public geometry.FloatPoint3 getOutline() {
		return outline;
	}

	public Object getOwner() {
		return owner;
	}

	// the link the entry is filed under (its owner, as attach sets it); none while it is not filed
	public AnchorLink getElement() {
		return owner instanceof AnchorLink link ? link : null;
	}

	public float getPadding() {
		return padding;
	}

	public ItemParent getParent() {
		return parent;
	}

	// the entry above this one, as the binder its values are read from
	public Binder getParentBinder() {
		return parent instanceof Binder binder ? binder : null;
	}

	public Object getParentId() {
		return parentId;
	}

	public Object getPlacement() {
		return placement;
	}

	public Project2 getProject() {
		return project;
	}

	public PropertyBag getProperties() {
		return properties;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public float getScale() {
		return scale;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	// the scene the item is in: its project (its layers take the item's copies)
	public Project2 getScene() {
		return project;
	}

	// the entry's transform: its matrix
	public Matrix2 getSettings() {
		return getMatrix();
	}

	public void setSettings(Matrix2 settings) {
		setMatrix(settings);
	}

	public double getSize() {
		return size;
	}

	public float getSizeFactor() {
		return sizeFactor;
	}

	public Object getSource() {
		return source;
	}

	public List<CacheEntry> getSourceList() {
		return sourceList;
	}

	public String getString(Host host) {
		return null;
	}

	public Object getTag() {
		return tag;
	}

	public String getText(boolean flag) {
		return null;
	}

	public Object getTitle() {
		return title;
	}

	public Matrix2 getTransform() {
		return transform;
	}

	public float getTransparency() {
		return transparency;
	}

	public boolean getType() {
		return type;
	}

	public int getTypeId() {
		return typeId;
	}

	public float getUnitScale() {
		return unitScale;
	}

	public int getUserDefinedCount() {
		return userDefinedCount;
	}

	public int getVertexCount() {
		return vertexCount;
	}

	public double getVolume() {
		return volume;
	}

	public Body getWorldBounds() {
		return worldBounds;
	}

	public Matrix2 getWorldMatrix() {
		return worldMatrix;
	}

	public Access getWriteAccess() {
		return writeAccess;
	}

	public boolean hasDetailReport() {
		return detailReport;
	}

	public boolean hasFlag(byte b) {
		return false;
	}

	public boolean hasTextReport() {
		return textReport;
	}

	public boolean hasValidChild() {
		return validChild;
	}

	public int index() {
		return 0;
	}

	public void init() {
	}

	public void initialize() {
	}

	public Hit intersect(DoublePoint3 doublePoint3, DoubleVector3 doubleVector3) {
		return null;
	}

	public boolean intersectsBox(Body body) {
		return false;
	}

	public void invalidate() {
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean isActive) {
		this.active = isActive;
	}

	// takes the entry out of use; an entry of its own keeps no item children to remove
	public void deactivate(boolean removeItemChildren) {
		setActive(false);
	}

	// gives the entry a new name, marked as a change when it is to be recorded
	public boolean rename(String name, boolean record) {
		setName(name, record);
		return true;
	}

	public Messages createLabel() {
		return new Messages(getName());
	}

	// the values the entry keeps under its property keys
	private final Map<PropertyKey3, Object> propertyValues = new java.util.LinkedHashMap<>();

	public Object getPropertyValue(PropertyKey3 key) {
		return propertyValues.get(key);
	}

	// keeps the value; true when it changed, which marks the entry modified when it is to be recorded
	public boolean setPropertyValue(PropertyKey3 key, Object newValue, boolean recordUndo) {
		Object old = propertyValues.put(key, newValue);
		boolean changed = !java.util.Objects.equals(old, newValue);
		if (changed && recordUndo)
			setModified(true);
		return changed;
	}

	public Access getPropertyState(PropertyKey3 key, Object parentObject) {
		return readOnly ? Access.READ_ONLY : Access.ENABLED;
	}

	// what an entry of its own offers: no editing, preview, smoothing, bounds, normals, extras or sub-items
	public boolean supportsEdit() {
		return false;
	}

	public boolean supportsPreview() {
		return false;
	}

	public boolean isSmoothed() {
		return false;
	}

	public boolean hasOwnBounds() {
		return false;
	}

	public boolean hasNormals() {
		return false;
	}

	public boolean hasExtras() {
		return false;
	}

	public int getMinCount() {
		return 0;
	}

	public int getMaxCount() {
		return 0;
	}

	public int getStepCount() {
		return 0;
	}

	public int getOffsetCount() {
		return 0;
	}

	public int getItemCount() {
		return 0;
	}

	public boolean canAttach(DragHandle handle, AppearanceProvider options) {
		return false;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isDrawn() {
		return drawn;
	}

	public boolean isDrawnIn3d() {
		return drawnIn3d;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isHighlighted() {
		return isHighlighted(null, false, false);
	}

	// shown highlighted: set so, or selected when asked, or (when asked) its parent is
	public boolean isHighlighted(ComponentHost<?> view, boolean includeParent, boolean includeSelected) {
		if (Boolean.TRUE.equals(highlighted) || includeSelected && Boolean.TRUE.equals(selected)) {
			return true;
		}
		return includeParent && parent instanceof CacheEntry entry && entry.isHighlighted(view, true, includeSelected);
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isPinned() {
		return pinned;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isSolid() {
		return solid;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isVisibleIn(boolean flag) {
		return false;
	}

	public int length() {
		return 0;
	}

	public void markChanged(ChangeType changeType, boolean flag) {
	}

	public void markDirty() {
	}

	public void markModified(boolean flag) {
	}

	public boolean matches(Object path) {
		return path != null && (path.equals(source) || path.toString().equals(fileName));
	}

	public Object moveTo(AnchorLink anchorLink) {
		return null;
	}

	public Header node() {
		return null;
	}

	public void onUnload() {
	}

	public BufferContext pick(DoublePoint3 doublePoint3, DoubleVector3 doubleVector3) {
		return null;
	}

	public void prepare() {
	}

	public void put(String text, String text2, boolean flag) {
	}

	// the property under its display name
	public void putLabel(PropertyKey3 key, Map<PropertyKey3,String> map) {
		map.put(key, key.getDisplayName());
	}

	public void putUnits(ElbowProperty elbowProperty, Map<PropertyKey3,String> map) {
	}

	public void rebuild() {
	}

	public void refresh() {
	}

	public void refresh(boolean flag) {
	}

	public void refreshView(boolean flag) {
	}

	public void render(float f, double d, double d2, BackgroundTask2 backgroundTask2, double f2, boolean flag) {
	}

	public void requestChange(ChangeType changeType, boolean flag) {
	}

	public void setAttribute(String text, boolean flag) {
	}

	public void setBaseTransform(Matrix2 matrix2) {
		this.baseTransform = matrix2;
	}

	public void setBold(boolean flag, boolean flag2) {
	}

	public void setCachedValue(ElbowProperty elbowProperty, Object value) {
	}

	// the entry's cached value is replaced (GUESS: the flag asks for listeners to be told; none are kept here)
	public void setCachedValue(Object value, boolean notify) {
		cachedValue = value;
	}

	public void setColor(java.awt.Color value, boolean flag, boolean flag2) {
		this.color = value;
		if (flag)
			this.modified = true;
	}

	public void setCreated(Date date) {
		this.created = date;
	}

	public void setDirty(boolean flag) {
		this.dirty = flag;
	}

	public void setDrawn(boolean flag, boolean flag2) {
		this.drawn = flag;
	}

	public void setDrawnIn3d(boolean flag, boolean flag2) {
		this.drawnIn3d = flag;
	}

	public void setDrawnInMap(boolean flag, boolean flag2) {
		this.drawnInMap = flag;
	}

	public void setElement(int n, Element5 element5) {
		elements.set(n, element5);
	}

	public Object setFade(float f, boolean flag) {
		return null;
	}

	public void setFlags(boolean flag, boolean flag2) {
	}

	public void setId(long l, boolean flag) {
		this.id = (int) l;
	}

	public void setItalic(boolean flag, boolean flag2) {
	}

	public void setLabel(String text, boolean flag) {
		this.label = text;
		if (flag)
			this.modified = true;
	}

	public void setMatrix(Matrix2 matrix2) {
		this.matrix = matrix2;
	}

	public void setMeasure(CylinderProperty cylinderProperty, Measure<UnitOption> measure) {
	}

	public void setModified(Date date) {
	}

	public void setModified(boolean flag) {
		this.modified = flag;
	}

	public void setName(String text, boolean flag) {
		this.name = text;
		if (flag)
			this.modified = true;
	}

	public void setDisplayName(String text, boolean flag) {
		this.displayName = text;
		if (flag)
			this.modified = true;
	}

	public void setOpacity(float f, boolean flag) {
	}

	public Object setOwnerId(Object value) {
		this.ownerId = value; return null;
	}

	public void setPadding(float f, boolean flag) {
		this.padding = f;
	}

	public void setParent(ItemParent itemParent, boolean flag, boolean flag2) {
		this.parent = itemParent;
	}

	public void setProperty(String text, Object value, boolean flag) {
	}

	public void setRowIndex(int n, boolean flag) {
		this.rowIndex = n;
	}

	public void setSerial(long l, boolean flag) {
	}

	public void setTimestamp(Date date) {
		this.timestamp = date;
	}

	public void setTransform(Matrix2 matrix2) {
		this.transform = matrix2;
	}

	public void setTransparency(float f, boolean flag) {
		this.transparency = f;
	}

	public void setUnderline(boolean flag, boolean flag2) {
	}

	public void setUserDefinedCount(int n) {
		this.userDefinedCount = n;
	}

	public void setVersion(long l, boolean flag) {
	}

	public void setVisible(boolean flag, boolean flag2) {
		this.visible = flag;
	}

	public double signedDistanceTo(geometry.Point2 point) {
		return signedDistance(point.getFloatX(), point.getFloatY(), point.getFloatZ());
	}

	public List<String> toLines() {
		return null;
	}

	public static String typeName(int n) {
		return Change.typeName(n);
	}

	public void update() {
	}

	// the entry changed in the given way: it is marked for rebuilding and, when asked, as modified
	public void update(ChangeType changeType, boolean flag) {
		setDirty(true);
		if (flag)
			setModified(true);
		update();
	}

	public void updateBounds() {
	}

	public void updateShape() {
	}

	public void updateState(boolean flag) {
	}

	public void write(Layout layout) {
	}

	public void writeData(Layout layout) {
	}

	public void writeDetailTo(BufferedWriter bufferedWriter) {
	}

	public void writeTo(BufferedOutputStream bufferedOutputStream) {
	}

	public void writeTo(BufferedWriter bufferedWriter) {
	}

	public void writeTo(DataOutputStream dataOutputStream) {
	}

	public void writeTo(Layout layout) {
	}

	public FloatPoint3 getPoint(int index, boolean flag) {
		return null;
	}

	public int getPointCount() {
		return 0;
	}

	// files the entry under the link (its layer), which becomes its owner (GUESS: the other arguments, the flags of how it
	// is shown and told, are not kept)
	public void attach(AnchorLink layer, Object value, boolean flag, boolean flag2, boolean flag3, boolean flag4) {
		layer.addEntry(this);
		owner = layer;
	}

	// GUESS: a built group hands its file set; the entry is filed at the set's root group, which gets a link on first use
	public void attach(ClashFileSet set, Object value, boolean flag, boolean flag2, boolean flag3, boolean flag4) {
		Builder root = set.getRoot();
		if (root.anchor == null)
			root.anchor = new AnchorLink();
		attach(root.anchor, value, flag, flag2, flag3, flag4);
	}

	// the context and project the entry belongs to
	public void attach(AppContext4 appContext, Project2 db) {
		this.appContext = appContext;
		this.project = db;
	}

	public AppContext4 getAppContext() {
		return appContext instanceof AppContext4 context ? context : null;
	}

	// the base entry declares no keys of its own; subclasses add theirs to these
	public Stream<PropertyKey3> getPropertyKeys() {
		return Stream.empty();
	}

	public String getCompactString(PropertyKey3 propertyName, Report locale) {
		return null;
	}

	public Object getProperty(PropertyKey3 propertyName) {
		return getPropertyValue(propertyName);
	}

	// the keys no subclass handles are kept as they are
	public boolean setProperty(PropertyKey3 key, Object value, boolean recordUndo) {
		return setPropertyValue(key, value, recordUndo);
	}

	public Access getAccess(PropertyKey3 propertyName, Object s) {
		return null;
	}

	// the entry is stored: nothing of it is modified any more (as 001 Change.resetState clears its change flags)
	public void resetState() {
		modified = false;
	}

	// the entry takes the colour of the link it is filed under (as 001 Change.applyColor takes its parent's)
	public void applyColor() {
		AnchorLink group = getElement();
		if (group != null && group.getColor() != null)
			setColor(group.getColor(), false, true);
	}

	public void recalculateGeometry() {
	}

	public Object createSnapshot() {
		return null;
	}

	public FloatPoint3[] getPoints(int index, boolean flag) {
		return null;
	}

	public ArrayList<FloatPoint3> getPointList(int index, boolean flag) {
		return null;
	}

	public float getBoundingRadius() {
		return 0;
	}

	public void paint(AppearanceProvider appearance, Graphics2D settings) {
	}

	public void applyCommands(List<String> commands, ItemIndex index) {
	}

	public List<String> getCommands() {
		return null;
	}

	public void clearHandles() {
	}

	public boolean addDragHandles(DragHandle dragHandle, AppearanceProvider appearance) {
		return false;
	}

	public void setHighlighted(boolean elbowactive) {
		this.highlighted = elbowactive;
	}

	public double distance(double x, double y, double z) {
		return 0;
	}

	// the entry in an export file: an element named after its kind (as 001 Defaults.writeXml writes one per element;
	// GUESS: the reference frame is not read)
	public void writeXmlTo(XmlFileWriter xml, DoubleMatrix4 refFrame) throws java.io.IOException {
		xml.writeElement(getTypeName());
	}

	// the entry's menu, where the entry gives one
	public List<MenuEntry> getChildren(ClickContext context) {
		return this instanceof MenuProvider2 provider ? provider.getMenuEntries(context) : new ArrayList<>();
	}

	// the entry's kind; a kind without its own name goes by its class's
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	// the entry as the scene's editors take it (SceneEntity): its key, else its id, as text; where it stands (the
	// placement the state gives, else its reference point); whether a view shows it (it is visible)
	public String getUid() {
		return key != null ? key : String.valueOf(id);
	}

	public FloatPoint3 computePosition(PropertyBag state) {
		Matrix2 placement = getMatrix(state);
		return placement != null ? new FloatPoint3((float) placement.m03, (float) placement.m13, (float) placement.m23) : getPoint();
	}

	public boolean isVisibleIn(RenderContext context) {
		return context != null && isVisible();
	}

	// the same for a view: rendered as a context on it
	public boolean isVisibleIn(ComponentHost<?> view) {
		return isVisibleIn(new RenderContext().setHost(view));
	}

	public int getElbowOrdinals() {
		return 0;
	}

	public int getPipeOrdinals() {
		return 0;
	}

	public int getCachedElbowOrdinals() {
		return 0;
	}

	public int getCachedPipeOrdinals() {
		return 0;
	}

	// the base entry has no labels or units of its own; subclasses add theirs to these maps
	public Map<PropertyKey3, String> getPropertyLabels() {
		return new java.util.LinkedHashMap<>();
	}

	public Map<PropertyKey3, String> getPropertyUnits() {
		return new java.util.LinkedHashMap<>();
	}

	protected Matrix2 createDefaultMatrix() {
		Matrix2 identity = new Matrix2();
		identity.setIdentity();
		return identity;
	}

	public List<String> getReport(DoubleMatrix4 systemLocation, String postfix, String output) {
		return null;
	}

	public MeshData createMesh(boolean printing, boolean history, double scale, int precision, double transform, boolean connect, boolean grooveCuts) {
		return null;
	}

	public boolean hasMesh() {
		return false;
	}

	public int getExportType() {
		return 0;
	}

	public List<String> getExportLines() {
		return null;
	}

	public boolean read(DataInputStream stream, String version, String reversion) {
		return false;
	}

	public int getPacketType() {
		return 0;
	}

	public boolean writePacket(ByteBuffer packet) {
		return false;
	}

	public boolean isPrintable() {
		return false;
	}

	public double getArea() {
		return 0;
	}

	public Stream<PropertyKey3> getItemStream() {
		return null;
	}

	public void parseEntries(List<String> lines, ItemIndex index) {
	}

	public void notifyChanged(boolean b) {
	}

	public boolean isAcceptedBy(DragHandle t, AppearanceProvider p) {
		return false;
	}

	public geometry.FloatPoint3 getChildAt(int a, boolean b) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public BranchGroup buildScene(AppearanceProvider p) {
		return null;
	}

	public void save(Layout l) {
	}

	public boolean load(DataInputStream d, String userObjectUp, String userObjectDown) {
		return false;
	}

	public MeshData pickRay(boolean dragMode, boolean b, double xv, int pickRayNumber, double yv, boolean ss1, boolean ss3) {
		return null;
	}

	public boolean isSelectable() {
		return false;
	}

	public void onFlagChanged(DrawMode p, boolean b, boolean v) {
	}

	public void onRemoved(boolean b) {
	}

	public boolean setAccessFlag(PropertyKey3 k, Object newValue, boolean transformedStatus) {
		return false;
	}

	public Object getAccessValue(PropertyKey3 k) {
		return null;
	}

	public void reset() {
	}

	public boolean isExportable() {
		return false;
	}

	public boolean isSaveEnabled() {
		return false;
	}

	public boolean isCollidable() {
		return false;
	}

	public int getDimension() {
		return 0;
	}

	public boolean writeBounds(ByteBuffer b) {
		return false;
	}

	public boolean isTransformable() {
		return false;
	}

	public void initDefaults() {
	}

	protected Matrix2 createDefaultTransform() {
		Matrix2 identity = new Matrix2();
		identity.setIdentity();
		return identity;
	}

	public FloatPoint3 getVertex(int index, boolean absolute) {
		return null;
	}

	public void rebuildShape() {
	}

	public Object getDragPoints() {
		return null;
	}

	public void parse(List<String> lines, ItemIndex context) {
	}

	public List<String> getDescriptionLines() {
		return null;
	}

	public boolean canPick(DragHandle handle, AppearanceProvider options) {
		return false;
	}

	public void setSelected(boolean Object) {
		this.selected = Object;
	}

	// selects or deselects the entry, telling its change listeners when asked
	public void setSelected(boolean selected, boolean notify) {
		setSelected(selected);
		if (notify)
			notifyChanged(true);
	}

	public double signedDistance(double x, double y, double z) {
		return 0;
	}

	// as a region (isolating filters test elements against an entry): the entry's own volume, read through
	// containsPoint/signedDistance, which the entries with a volume answer
	private Matrix2 surface;
	private FloatPoint3 referencePoint;

	@Override
	public double clampedDistance(double x, double y, double z) {
		return Math.max(0, signedDistance(x, y, z));
	}

	@Override
	public double approximateDistance(double x, double y, double z) {
		return signedDistance(x, y, z);
	}

	@Override
	public double planeDistance(double x, double y, double z) {
		return signedDistance(x, y, z);
	}

	@Override
	public double minDistance(BoundingBox other) {
		double d = Double.POSITIVE_INFINITY;
		for (geometry.Geometry2 corner : other.getCorners())
			d = Math.min(d, clampedDistance(corner.x, corner.y, corner.z));
		return d;
	}

	// by the box's corners inside the entry
	@Override
	public Coverage classify(BoundingBox other) {
		int inner = 0;
		geometry.Geometry2[] corners = other.getCorners();
		for (geometry.Geometry2 corner : corners)
			if (containsPoint(corner.x, corner.y, corner.z))
				inner++;
		if (inner == 0)
			return Coverage.EXCLUDED;
		return inner == corners.length ? Coverage.INCLUDED : Coverage.PARTIALLY;
	}

	@Override
	public boolean containsAll(BoundingBox box) {
		return classify(box) == Coverage.INCLUDED;
	}

	@Override
	public Matrix2 getSurface() {
		return surface;
	}

	@Override
	public void setSurface(Matrix2 s) {
		this.surface = s;
	}

	// the entry's surface is its cut with the placement (GUESS: no further clipping known)
	@Override
	public Matrix2 intersect(DoubleMatrix4 m, PropertyBag bag, boolean t, boolean g, boolean d) {
		return surface;
	}

	@Override
	public Matrix2 intersectSimple(DoubleMatrix4 m, PropertyBag bag, boolean g, boolean d) {
		return surface;
	}

	@Override
	public boolean setPoint(float x, float y, float z, boolean t) {
		referencePoint = new FloatPoint3(x, y, z);
		return true;
	}

	@Override
	public FloatPoint3 getPoint() {
		return referencePoint;
	}

	// an entry is a leaf of the region tree: no children, no parents above it
	@Override
	public Element5 getChild(int index) {
		return null;
	}

	@Override
	public Element5 getParent(int index) {
		return null;
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public boolean hasChild(int index) {
		return false;
	}

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public void setChild(int index, Element5 child) {
		throw new IllegalStateException("a cache entry holds no child regions");
	}

	public int getRowCount() {
		return 0;
	}

	public int getColumnCount() {
		return 0;
	}

	public int getRowIndexCount() {
		return 0;
	}

	public int getColumnIndexCount() {
		return 0;
	}

	public int getDimensions() {
		return 0;
	}

	public boolean writeBuffer(ByteBuffer buffer) {
		return false;
	}

	public MeshData toMesh(boolean centerAtOrigin, boolean includeNormals, double tolerance, int options, double maxDistance, boolean includeCap, boolean includeExtra) {
		return null;
	}

	public float getMaxExtent() {
		return 0;
	}

	public Object getValue(PropertyKey3 key) {
		return getPropertyValue(key);
	}

	// a silent change is kept without marking the entry modified
	public boolean setValue(PropertyKey3 key, Object value, boolean silent) {
		return setPropertyValue(key, value, !silent);
	}

	public Map<PropertyKey3, String> getLabels() {
		return null;
	}

	public Map<PropertyKey3, String> getEditableLabels() {
		return new java.util.LinkedHashMap<>();
	}

	public int getFieldCount() {
		return 0;
	}

	public List<String> getSizeSummary() {
		return null;
	}

	public List<String> describe(Matrix4 transform, String labelSpec, String unitLabel) {
		return null;
	}

	public boolean readFrom(DataInputStream input, String resource, String readFrom) {
		return false;
	}

	public FloatPoint3 getBoundingShape() {
		return null;
	}

	public BranchGroup createBranchGroup(AppearanceProvider appearance) {
		return null;
	}

	public void paintBounds(AppearanceProvider options, Graphics2D graphics) {
	}

	public void parseChildren(List<String> lines, ItemIndex index) {
	}

	public void writeChild(MetadataWriter writer) {
	}

	public boolean readChild(DataInputStream stream, String modelDir, String textureDir) {
		return false;
	}

	public void onDetach() {
	}

	public void onAttach(boolean choice) {
	}

	public boolean isBounded() {
		return false;
	}

	public float getSelectionSize() {
		return 0;
	}

	public String getNote() {
		return note;
	}

	public String getUnits() {
		return units;
	}

	public String getMaterialKey() {
		return materialKey;
	}

	public void setMaterial(String key, boolean record) {
		this.materialKey = key;
		if (record)
			this.modified = true;
	}

	public String getDisplayAttribute() {
		return displayAttribute;
	}

	public String getStyleAttribute() {
		return styleAttribute;
	}

	public String getLayerAttribute() {
		return layerAttribute;
	}

	// the scope the attributes hold in, then the display, style and layer attributes; the second value is unused (always null)
	public void setAttributes(Object scope, Object unused, String display, String style, String layer, boolean record) {
		this.scope = scope;
		this.displayAttribute = display;
		this.styleAttribute = style;
		this.layerAttribute = layer;
		if (record)
			this.modified = true;
	}

	public void setLabel(String text) {
		setLabel(text, false);
	}

	public int getFlagState() {
		return flagState;
	}

	public void setFlagState(int state, boolean record) {
		this.flagState = state;
		if (record)
			this.modified = true;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object value, boolean replace, boolean record) {
		if (replace || this.extra == null)
			this.extra = value;
		if (record)
			this.modified = true;
	}

	public AnchorLink getAnchorLink() {
		return anchorLink;
	}
}
