package unnamed;

import geometry.Matrix4;
import geometry.Point32;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import org.jogamp.vecmath.Vector3d;

public abstract class BaseSolid extends DataSource2 implements PatchRegion, ClickHandler, CacheEntry2, ToolInput {
	private BaseSolid parentSolid;
	/**
	 * One counter for all solids, starting at 1 and advanced atomically, so ids differ within a
	 * run and are never 0.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	/**
	 * Set at construction and never written or read back, so a solid that is read again gets a new
	 * id and a new key.
	 */
	private final long id = NEXT_ID.getAndIncrement();
	private String name = "";
	private String label = "";
	private Color color = Color.GRAY;
	protected boolean selected;
	private boolean enabled = true;
	protected boolean editable = true;
	private boolean pickable = true;
	private boolean visible = true;
	/**
	 * Starts dirty so that the first refresh builds the mesh.
	 */
	protected boolean dirty = true;
	private Matrix4 transform = new Matrix4();
	private final BoundingBox boundingBox = new BoundingBox();
	protected AppContext3 appContext;
	protected AppContext6 context;
	private Date created;
	private Date modified;
	private final Map<String, Object> properties = new HashMap<>();
	// the columns of the solid's table: its own first, then those the user added
	private final List<ColumnDef> columns = new ArrayList<>();
	/**
	 * Counts the user's columns at the end of the list; getCoreRowCount subtracts it from the
	 * column count.
	 */
	private int userDefinedCount;
	// the page that holds the solid, none before a page takes it
	private Document3 page;
	// what the solid refers to, none while nothing is given (GUESS: nothing hands one yet)
	private Object reference;
	private String identifier;
	private Matrix4 basis;
	private Object frame;
	/**
	 * One flag per axis: X, Y, Z in that order.
	 */
	private final boolean[] offsets = new boolean[3];

	protected BaseSolid() {
	}

	protected BaseSolid(AppContext3 appContext, AppContext6 context) {
		init(appContext, context);
	}

	public void init(AppContext3 appContext, AppContext6 context) {
		this.appContext = appContext;
		this.context = context;
	}

	// the name of the kind of solid a type id stands for, the id itself when no kind is known by it
	public static String typeName(int typeId) {
		// Makes a solid only to ask for its type name.
		BaseSolid solid = ResourceFactory.create(typeId, null);
		return solid != null ? solid.getTypeName() : String.valueOf(typeId);
	}

	// the name a dimension takes where the user gave none: its size in pixels
	public static String defaultName(int pixels) {
		return String.valueOf(pixels);
	}

	public abstract String getTypeName();

	public abstract int getTypeId();

	// the solid goes into the scene a render draws, where a ray picks it
	public void render(RenderScene scene) {
		scene.add(this);
	}

	public abstract boolean containsPoint(double x, double y, double z);

	public abstract double getDistance(double x, double y, double z);

	public abstract void rebuildMesh();

	public AppContext6 getContext() {
		return context;
	}

	public AppContext6 getProject() {
		return context;
	}

	// the cell store the solid's project keeps its solids in, none without a project
	public CellHolder getCell() {
		return context != null ? context.getCellHolder() : null;
	}

	// a pick tolerance in the solid's own units: scaled with the solid
	public double scaledTolerance(double tolerance) {
		// The tolerance grows with the transform's scale: 0.5 at scale 2 gives 1.0.
		return tolerance * getScale();
	}

	// the document the solid belongs to: its context
	public AppContext6 getDocument() {
		return context;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name, boolean notify) {
		// Null becomes empty, so getDisplayName falls back to the type name.
		this.name = name == null ? "" : name;
		if (notify)
			invalidate();
	}

	// places the solid on a folder's page, renamed when a name is given: the page lists it and the folder's store keeps
	// it (GUESS: the four flags, as ContainerNode's, are not told apart here)
	public void attachTo(Document3 page, String name, boolean notify, boolean keepPlace, boolean select, boolean visible) {
		// A null or empty name keeps the current one; notify and the other flags are not read
		// here.
		if (name != null && !name.isEmpty())
			setName(name, false);
		page.addSolid(this);
		CellHolder holder = page.getHolder();
		// A page without a holder still lists the solid; only the store step is skipped.
		if (holder != null)
			holder.addItem(this, page.getRoot(), null, false, -1, null);
	}

	// puts the solid into the page's document under the name (the flags as Annotation.attach reads them: visible,
	// pickable, locked, notify)
	public void attach(Document3 page, String name, boolean visible, boolean pickable, boolean locked, boolean notify) {
		// Visibility and the lock are set before the solid is placed; pickable is not read, and
		// attachTo does not read notify.
		setVisible(visible);
		setFlag(locked, false);
		attachTo(page, name, notify, false, false, visible);
	}

	// places the solid in the store's folder: the folder's page lists it and the store keeps it
	public void attach(CellHolder holder, DirNode dir) {
		// The page step is skipped for a null folder or one without a document; the store is
		// always called.
		if (dir != null && dir.getDocument() != null)
			dir.getDocument().addSolid(this);
		holder.attach(this, dir);
	}

	public String getDisplayName() {
		return name.isEmpty() ? getTypeName() : name;
	}

	// the text the user gives the solid beside its name; reports print it and copies keep it
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	public void setLabel(String label, boolean notify) {
		setLabel(label);
		if (notify)
			invalidate();
	}

	// the files the solid refers to among its properties, each mapped to its place in the output folder (GUESS: a property
	// naming an existing file is a resource; the source file, the cache folder and the flag do not change which)
	public void collectResources(Map<java.nio.file.Path, java.nio.file.Path> resources, java.io.File source,
			java.nio.file.Path outputDir, java.nio.file.Path cacheDir, boolean record) {
		// Only Path values that name an existing regular file are taken. Targets keep only the
		// file name, so two files with the same name map to one target.
		for (Object value : properties.values())
			if (value instanceof java.nio.file.Path path && java.nio.file.Files.isRegularFile(path))
				resources.put(path, outputDir.resolve(path.getFileName()));
	}

	public Object getReference() {
		return reference;
	}

	// the solid's own key, the one other items refer to it by
	public String getKey() {
		return String.valueOf(id);
	}

	// the solid's text as lists of entries show it
	public String getText() {
		return getLabel();
	}

	// whether the keyed solid is this one or belongs to it on its page (GUESS: a key names a solid of the same page)
	public boolean contains(String key) {
		if (getKey().equals(key))
			return true;
		// Only the solids whose parent is this one are checked, not their own children.
		if (page != null)
			for (BaseSolid element : page.getEntries(solid -> solid.parentSolid == this))
				if (element.getKey().equals(key))
					return true;
		return false;
	}

	// the name a table of items shows for the solid
	public String getItemName() {
		return getDisplayName();
	}

	// the key its kind is looked up by (display names, icons)
	public String getTypeKey() {
		return getTypeName();
	}

	// the text a menu shows after its name: its label
	public String getSubtitle() {
		return label;
	}

	// solids of one kind are grouped (and written) together
	public String getGroupName() {
		return getTypeName();
	}

	@Override
	public String getCategory() {
		return getGroupName();
	}

	// a solid's named values are its properties
	@Override
	public Object getProperty(String key, String[] params) {
		return properties.get(key);
	}

	public String getDisplayName(boolean withType) {
		return withType ? getTypeName() + " " + getDisplayName() : getDisplayName();
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color, boolean force, boolean notify) {
		// Without force the color must not be null, since it is compared before it is stored.
		if (!force && color.equals(this.color))
			return;
		this.color = color;
		if (notify)
			invalidate();
	}

	public boolean contains(double x, double y, double z) {
		return containsPoint(x, y, z);
	}

	public boolean contains(org.jogamp.vecmath.Tuple3d point) {
		return containsPoint(point.x, point.y, point.z);
	}

	public void rebuild() {
		// dirty is cleared only after the mesh is built, so an exception leaves the solid dirty
		// for the next refresh.
		rebuildMesh();
		dirty = false;
	}

	public void refresh() {
		if (dirty)
			rebuild();
	}

	public void invalidate() {
		dirty = true;
	}

	// the page that lists the solid (its folder's page), none before it is placed
	public Document3 getOwner() {
		return page;
	}

	void setPage(Document3 page) {
		this.page = page;
	}

	// what a selection of the solid also selects: the page that holds it
	public Object getShape() {
		return page;
	}

	public Object getSelectedShape() {
		return getShape();
	}

	// the solid's look is dropped, to be made again from its colour and state; updateAppearance makes it
	public void resetAppearance() {
		invalidate();
	}

	public void updateAppearance() {
		refresh();
	}

	// brings the geometry up to date
	public void update() {
		invalidate();
		refresh();
	}

	// builds the geometry once the solid is set up
	public void finish() {
		rebuild();
	}

	// the world box around the solid; empty until the solid has set it
	public BoundingBox getBoundingBox() {
		// Refreshes first, so a dirty solid rebuilds and sets its box before the box is read.
		refresh();
		return new BoundingBox(boundingBox);
	}

	// the solid's box, as a selection sums it up
	public BoundingBox getBounds() {
		return getBoundingBox();
	}

	public BoundingBox getBoundingBox2() {
		return getBoundingBox();
	}

	// where the ray from origin along dir enters the solid's box (GUESS: the box stands for the solid); none when it misses
	public Pixel getHitInfo(Point32 origin, geometry.Vector3 dir) {
		BoundingBox box = getBoundingBox();
		if (!BoundingBox.isValid(box))
			return null;
		double[] o = { origin.x, origin.y, origin.z }, d = { dir.x, dir.y, dir.z };
		double[] lo = { box.getMin().x, box.getMin().y, box.getMin().z }, hi = { box.getMax().x, box.getMax().y, box.getMax().z };
		// Slab test. near starts at 0, so a box lying only behind the origin is missed, and an
		// origin inside the box is itself the hit.
		double near = 0, far = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			// A ray parallel to a pair of planes misses unless the origin lies between them.
			if (d[i] == 0) {
				if (o[i] < lo[i] || o[i] > hi[i])
					return null;
				continue;
			}
			// Entry and exit distances along this axis: an origin at x 0 with direction x 2
			// against a box from 4 to 6 gives 2 and 3.
			double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
		}
		if (near > far)
			return null;
		Pixel hit = new Pixel();
		hit.set(o[0] + near * d[0], o[1] + near * d[1], o[2] + near * d[2]);
		return hit;
	}

	// writes the solid's points into the exporter: a shape scatters them over its surface, other solids have none
	public void export(PointWriter exporter, StatusProgressPanel panel, double progressMax) {
		// Only ShapeBase solids write points; for others the exporter stays untouched.
		if (this instanceof ShapeBase shape)
			shape.scatter(exporter, panel, progressMax);
	}

	protected void setBoundingBox(BoundingBox box) {
		boundingBox.copyFrom(box);
	}

	// brings the geometry up to date after a change of the given kind
	public void notifyChange(ChangeType type, boolean undoable) {
		// Neither type nor undoable is read; any change rebuilds at once.
		invalidate();
		refresh();
	}

	public boolean isHighlighted() {
		return isSelected();
	}

	// a solid encloses a volume (flat shapes answer no) and has no closed outline unless its kind has one (ExactSample)
	public boolean isSolid() {
		return true;
	}

	public boolean isClosed() {
		return false;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void onSelected() {
		setSelected(true);
	}

	public void onDeselected() {
		setSelected(false);
	}

	// the solid this one belongs to, e.g. a point cloud's bounding solid (GUESS: the flags are notify and undoable; an
	// undo step is not kept)
	public void setParent(BaseSolid parent, boolean notify, boolean undoable) {
		this.parentSolid = parent;
		if (notify)
			invalidate();
	}

	// the solid's Java3D geometry for the scene, in its own coordinates: none for a solid that keeps no mesh of its own
	public Object getSceneGeometry() {
		return null;
	}

	// a solid has no parent frame: its world transform is its own
	public Matrix4 getWorldTransform() {
		return getTransform();
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	// when the solid was last changed; notify has its geometry rebuilt
	public void setModified(Date modified, boolean notify) {
		this.modified = modified;
		if (notify)
			invalidate();
	}

	public void setDate(Date date) {
		setCreated(date);
	}

	// the scene the solid was made in (twin 003 Item3.setValue(EventBus.getSceneId()))
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	// the placement the solid's coordinates are given in and which of its offsets (X, Y, Z) apply (twin 003
	// Item3.setSource; GUESS: the frame, none where it is the basis's, is kept with it)
	public void configure(Matrix4 basis, Object frame, boolean offsetX, boolean offsetY, boolean offsetZ, boolean notify) {
		this.basis = basis;
		this.frame = frame;
		offsets[0] = offsetX;
		offsets[1] = offsetY;
		offsets[2] = offsetZ;
		if (notify)
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	// a named value kept with the solid (the builders record their strategy and model text so)
	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify)
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	// the solid's values by name, as a menu's expressions ask for them (SolidMenuItems)
	public Attributes getAttributes() {
		return new Attributes(this);
	}

	// a value by name: a property recorded with the solid, else the attribute whose key has that name
	public record Attributes(BaseSolid solid) {
		public Object getAttribute(String name) {
			// Checked with containsKey first, so a property stored as null hides an attribute of
			// the same name.
			if (solid.properties.containsKey(name))
				return solid.properties.get(name);
			// Matches the key's name exactly, and the first match wins.
			return solid.getAttributeKeys().filter(key -> key.name().equals(name)).findFirst().map(solid::getAttribute)
					.orElse(null);
		}

		public String getAttributeText(String name) {
			Object value = getAttribute(name);
			return value == null ? "" : String.valueOf(value);
		}
	}

	// the fit ratios a builder records among the solid's properties (GUESS of the keys); -1 where none was recorded
	public double getOverlap() {
		return ratio("overlap");
	}

	public double getDeviation() {
		return ratio("deviation");
	}

	public double getCoverage() {
		return ratio("coverage");
	}

	private double ratio(String key) {
		// A value that is not a Number also gives -1.
		return properties.get(key) instanceof Number number ? number.doubleValue() : -1;
	}

	// a profile can be cut through a solid that encloses a volume
	public boolean supportsProfile() {
		// getBounds refreshes the geometry first.
		return isSolid() && BoundingBox.hasVolume(getBounds());
	}

	// the solid as a log or a list describes it: the description it was given, else its kind and name
	public String getDescription() {
		// Only a String description is used; any other value falls back to describe(true).
		return properties.get("description") instanceof String text ? text : describe(true);
	}

	// kept as the solid's "description" and "tag" values (GUESS of the keys)
	public void setDescription(String description, boolean notify) {
		setProperty("description", description, notify);
	}

	public void setTag(String tag, boolean notify) {
		setProperty("tag", tag, notify);
	}

	// the material the solid is drawn with (a box made from another shape takes over that shape's)
	private float materialKey;

	public float getMaterialKey() {
		return materialKey;
	}

	public void setMaterialKey(float key, boolean notify) {
		materialKey = key;
		if (notify)
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	// the preview the solid is attached to, kept as its "preview" value (GUESS of the key; the flag is not read)
	public void setPreview(Object preview, boolean attached, boolean notify) {
		setProperty("preview", preview, notify);
	}

	// the texture and the style the solid is drawn with, kept as its "texture" and "style" values (GUESS of the keys)
	public void setTexture(String key, boolean notify) {
		setProperty("texture", key, notify);
	}

	public void setStyleKey(String key) {
		setProperty("style", key, false);
	}

	// the solid in words: its name (after its kind when asked), then its label
	public String describe(boolean withType) {
		String text = getDisplayName(withType);
		// With an empty label the name stands alone, with no trailing space.
		return label.isEmpty() ? text : text + " " + label;
	}

	// left out of the checks when its "excluded" property is set (GUESS of the key, as 003 Item3's)
	public boolean isExcluded() {
		// Only Boolean.TRUE counts; the text "true" does not.
		return Boolean.TRUE.equals(properties.get("excluded"));
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	// hides or shows the solid, brought up to date when asked (as 001 Change.setHidden, which the twin 001 PlanBuilder
	// calls where SectionAnnotator calls this)
	public void setFlags(boolean hidden, boolean refresh) {
		setVisible(!hidden);
		if (refresh)
			refresh();
	}

	// the state flags of a solid: 2 selected, 4 shown
	public boolean hasFlag(byte flag) {
		// Any other flag value answers false.
		switch (flag) {
		case 2:
			return isSelected();
		case 4:
			return isVisible();
		default:
			return false;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEditable() {
		return editable;
	}

	// locks the solid against editing, or unlocks it
	public void setFlag(boolean locked, boolean notify) {
		editable = !locked;
		if (notify)
			invalidate();
	}

	public boolean isPickable() {
		return pickable;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public Matrix4 getMatrix() {
		// Made anew on each call; getTransform answers the stored matrix itself.
		return new Matrix4(transform);
	}

	// where the solid stands: its transform's translation
	@Override
	public Point32 getPoint() {
		Vector3d translation = new Vector3d();
		// The translation part of the transform is the solid's position.
		transform.get(translation);
		return new Point32(translation);
	}

	// a solid's settings hold its placement as it stands now
	@Override
	public SettingsStore getSettings() {
		SettingsStore settings = new SettingsStore();
		// A new store on each call, holding the transform under ChildItem.TRANSFORM_KEY.
		settings.put(ChildItem.TRANSFORM_KEY, getMatrix());
		return settings;
	}

	public Matrix4 getMatrix(SettingsStore settings) {
		return computeMatrix(settings);
	}

	public void setMatrix(Matrix4 matrix) {
		// Marks the mesh dirty; it is rebuilt on the next refresh.
		this.transform = new Matrix4(matrix);
		invalidate();
	}

	// the solid placed by a frame's transform (Frame2.build)
	public void setPlacement(Matrix4 matrix) {
		setMatrix(matrix);
	}

	public void setTransform(Matrix4 matrix) {
		setMatrix(matrix);
	}

	// world to solid coordinates
	public Matrix4 getInverseTransform() {
		Matrix4 inverse = new Matrix4(transform);
		inverse.invert();
		return inverse;
	}

	// the uniform scale of the solid's transform
	public float getScale() {
		return (float) transform.getScale();
	}

	public Stream<PropertyKey> getAttributeKeys() {
		return Stream.empty();
	}

	public Object getAttribute(PropertyKey key) {
		return null;
	}

	// the same questions under the names a selection asks them
	public EnableState getAccess(PropertyKey key, Object value) {
		return getAttributeEditor(key, value);
	}

	public boolean applyAction(PropertyKey key, Object value, boolean allowUndo) {
		return setAttribute(key, value, allowUndo);
	}

	public void setChanged(ChangeType type, boolean undoable) {
		notifyChange(type, undoable);
	}

	public void setModified(boolean modified) {
		// Sets dirty directly: true has the mesh rebuilt on the next refresh, false skips that
		// rebuild.
		dirty = modified;
	}

	public EnableState getAttributeEditor(PropertyKey key, Object value) {
		// The key and value are not read; editable alone decides for every key.
		return editable ? EnableState.ENABLED : EnableState.DISABLED;
	}

	public boolean setAttribute(PropertyKey key, Object value, boolean allowUndo) {
		// The base takes no attribute and always answers false.
		return false;
	}

	// the text exports (FileType): a kind with attributes writes one tab-separated row per solid under a header of
	// the column names (its name, then its attributes), and a block per solid of its name and one line per attribute
	public boolean isTextExportable() {
		// Exportable only when the kind lists at least one attribute key; the base lists none.
		return getAttributeKeys().findAny().isPresent();
	}

	public boolean isBlockExportable() {
		return isTextExportable();
	}

	public List<String> getColumnNames() {
		Map<PropertyKey, String> names = getAttributeNames();
		List<String> columns = new java.util.ArrayList<>();
		columns.add("name");
		getAttributeKeys().forEach(key -> columns.add(names.getOrDefault(key, key.name())));
		return columns;
	}

	public void writeText(java.io.BufferedWriter writer) throws IOException {
		List<Object> row = new java.util.ArrayList<>();
		row.add(getDisplayName());
		// Null values are written as empty cells, so the columns stay aligned with the header.
		getAttributeKeys().forEach(key -> row.add(getAttribute(key) == null ? "" : getAttribute(key)));
		writer.write(CollectionUtils.join("\t", row) + "\n");
	}

	// the solid as a node of a documents' tree: its shown name, and its attributes by their names (GUESS: the flag is not
	// read)
	public TreeNode3 serialize(boolean full) {
		TreeNode3 node = new TreeNode3();
		node.setName(getDisplayName());
		Map<PropertyKey, String> names = getAttributeNames();
		PropertyMap attributes = new PropertyMap();
		getAttributeKeys().forEach(key -> attributes.put(names.getOrDefault(key, key.name()), getAttribute(key)));
		node.setAttributes(attributes);
		return node;
	}

	public void writeBlocks(java.io.BufferedWriter writer) throws IOException {
		Map<PropertyKey, String> names = getAttributeNames();
		writer.write(getDisplayName() + "\n");
		// Each block ends with an empty line, which separates one solid from the next.
		for (PropertyKey key : (Iterable<PropertyKey>) getAttributeKeys()::iterator) {
			Object value = getAttribute(key);
			writer.write(names.getOrDefault(key, key.name()) + "\t" + (value == null ? "" : value) + "\n");
		}
		writer.write("\n");
	}

	public List<ColumnDef> getColumns() {
		return columns;
	}

	public ColumnDef getColumn(int index) {
		return columns.get(index);
	}

	public void setColumn(int index, ColumnDef column) {
		columns.set(index, column);
	}

	public void addColumn(ColumnDef column) {
		columns.add(column);
	}

	public int getCoreRowCount() {
		// Negative if the user count set is larger than the number of columns.
		return columns.size() - userDefinedCount;
	}

	public void setUserDefinedCount(int count) {
		userDefinedCount = count;
	}

	// the rows the table editor gives back take the place of the columns
	public void setTableData(List<ColumnDef> rows, boolean notify) {
		// rows must be a list other than getColumns(): clearing first would empty both.
		columns.clear();
		columns.addAll(rows);
		if (notify)
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	// a row may be removed when its column is the user's to edit
	public EnableState getRowState(int row) {
		// A row outside the range answers DISABLED instead of throwing.
		return row >= 0 && row < columns.size() && columns.get(row).isUserEditable() ? EnableState.ENABLED : EnableState.DISABLED;
	}

	// the lines the solid is saved in after its type line; ResourceFactory.parse reads them back for shapes only, which
	// write their own
	public List<String> toPropertyLines() {
		return new ArrayList<>();
	}

	public Map<PropertyKey, String> getAttributeNames() {
		return new HashMap<>();
	}

	public Map<PropertyKey, String> getUnitLabels() {
		return new HashMap<>();
	}

	// the type id first: ResourceFactory.read makes the solid from it, then readFrom reads the rest
	public void writeTo(FormatOptions options) throws IOException {
		// Written with the transform as stored.
		writeTo(options, transform);
	}

	// written with the given transform applied to the solid's own (FileType's export into another frame)
	public void writeTo(FormatOptions options, geometry.Transform frame) throws IOException {
		// The stored transform itself is left unchanged; only the written matrix has the frame
		// applied.
		Matrix4 placed = new Matrix4(frame);
		placed.mul(transform);
		writeTo(options, placed);
	}

	private void writeTo(FormatOptions options, Matrix4 matrix) throws IOException {
		DataOutputStream output = options.getOutput();
		// readFrom reads name, color, enabled and the 16 matrix values in exactly this order,
		// after ResourceFactory.read has taken the type id.
		output.writeInt(getTypeId());
		output.writeUTF(name);
		output.writeInt(color.getRGB());
		output.writeBoolean(enabled);
		// Row by row: 16 doubles.
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				output.writeDouble(matrix.getElement(row, col));
	}

	public boolean readFrom(DataInputStream input, String path, String shapeName) {
		try {
			name = input.readUTF();
			// true keeps the alpha that getRGB wrote.
			color = new Color(input.readInt(), true);
			enabled = input.readBoolean();
			Matrix4 matrix = new Matrix4();
			for (int row = 0; row < 4; row++)
				for (int col = 0; col < 4; col++)
					matrix.setElement(row, col, input.readDouble());
			setMatrix(matrix);
			return true;
		} catch (IOException e) {
			// A short read logs and answers false, and the fields read before it stay changed.
			Log.LOGGER.debug(Log.stackTrace(e));
			return false;
		}
	}

	// the solid's context menu: the one its row in the solids tree gives
	@Override
	public List<Item> getItems(MenuRequest request) {
		return new SolidMenuItems(null, this).getItems(request);
	}
}
