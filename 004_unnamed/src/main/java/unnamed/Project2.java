package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public abstract class Project2 implements ClashContext, app.core.Loader2<Path> {
	/**
	 * Every project made is added here; nothing in this class removes one. All access holds the
	 * list's own lock.
	 */
	private static final List<Project2> OPEN = new ArrayList<>();
	private static int[] flags;

	protected Path path;
	private final Map<String, String> properties = new HashMap<>();
	private String name = "";
	private boolean present;
	// the root of the project's tree of elements
	private final ui.Element2 element = new ui.Element2();
	// the project's folder and the name of its file there
	protected Path directory;
	protected String fileName;
	protected boolean updating;
	private String key = "";
	private String format = "";
	private String title = "";
	private String version = "";
	private String revision = "";
	private String comment = "";
	private Date created;
	private Date modified;
	private boolean dirty;
	private Access access = Access.ENABLED;

	protected Project2() {
		// The project is registered before subclass constructors run, so find can return one that
		// is not yet fully built.
		synchronized (OPEN) {
			OPEN.add(this);
		}
	}

	/**
	 * A null name becomes empty; the path also serves as the project's folder.
	 */
	protected Project2(String name, Path path, boolean present) {
		this();
		this.name = name != null ? name : "";
		this.path = path;
		this.directory = path;
		this.present = present;
		element.setName(this.name);
	}

	@Override
	public String getLabel() {
		return name;
	}

	public static int[] getFlags() {
		return flags;
	}

	/**
	 * Falls back to defaultPath when file is null, and returns null when both are null.
	 */
	public static <T extends Project2> T find(Path file, Class<T> type, Path defaultPath) {
		Path wanted = file != null ? file : defaultPath;
		if (wanted == null)
			return null;
		synchronized (OPEN) {
			for (Project2 p : OPEN) {
				// Paths are compared absolute and normalized, so a/../b.prj matches b.prj; links
				// are not resolved, and the first matching project in opening order wins.
				if (type.isInstance(p) && p.getPath() != null && p.getPath().toAbsolutePath().normalize().equals(wanted.toAbsolutePath().normalize()))
					return type.cast(p);
			}
		}
		return null;
	}

	// the project's 3D view (mesh and entities); none until one is shown
	protected ProjectView view;

	private final GroupManager groups = new GroupManager();

	public GroupManager getGroups() {
		return groups;
	}

	// adds to the project's tree: a link as a new group under a group, an entry into a group's link
	public static class ItemBuilder {
		/**
		 * The new group is linked both ways: under the parent builder, and its link under the
		 * parent's anchor when there is one. A null parent leaves the group detached.
		 */
		public Builder addItem(AnchorLink link, Builder parent, boolean notify) {
			Builder group = new Builder(link);
			group.anchor = link;
			group.builder = parent;
			if (parent != null) {
				parent.addChild(group);
				if (parent.getAnchor() != null)
					parent.getAnchor().addChild(link);
			}
			return group;
		}

		// GUESS: the flags, the notify flag, the index (-1: at the end) and the last argument are not read
		public void addItem(CacheEntry entry, Builder group, ChangeFlags flags, boolean notify, int index, Object extra) {
			// Nothing is added when the group or its anchor is missing.
			if (group != null && group.getAnchor() != null)
				group.getAnchor().addEntry(entry);
		}

		// an imported entry is filed into its group (GUESS: its size, file and the archive's index are not read)
		public void handle(CacheEntry entry, Builder group, ChangeFlags flags, boolean notify, int size, java.io.File file,
				Map<String, List<ZipEntryPath>> zipIndex) {
			addItem(entry, group, flags, notify, -1, file);
		}

		// an imported page goes into the import's document (FileImporter2 then does not add it itself); GUESS: the flags,
		// the index and the last argument are not read
		public void handle(Page2 page, DocumentImportSession session, ChangeFlags flags, boolean notify, int index, Object extra) {
			session.getDocument().addPage(page);
		}
	}

	// the events that tell of changes in the project, made on first use (as a folder's, 002 DirNode)
	private EventDispatcher events;

	public EventDispatcher getEvents() {
		// Made on the first call and then kept.
		if (events == null)
			events = new EventDispatcher(false, null);
		return events;
	}

	// the project's model: the set of its loaded files, whose root group holds the model's groups (made with the project)
	private final ClashFileSet model = new ClashFileSet(false, this);

	@Override
	public ClashFileSet getModel() {
		return model;
	}

	// the layers new items go to (as 003 NodeFactory's default and selected item): the default one a link named after the
	// project under the model's root, made on first use and kept; the active one, which with create becomes the default
	// while none is set
	private AnchorLink defaultLayer;
	private AnchorLink activeLayer;

	public AnchorLink getDefaultLayer() {
		// Made once and hung under the model's root without notice, named after the project's name
		// at that moment.
		if (defaultLayer == null) {
			defaultLayer = new AnchorLink();
			defaultLayer.setName(name);
			defaultLayer.project = this;
			itemBuilder.addItem(defaultLayer, model.getRoot(), false);
		}
		return defaultLayer;
	}

	public AnchorLink getActiveLayer(boolean create) {
		// Without create and with no active layer, this gives null; with create, the default layer
		// becomes the active one.
		if (activeLayer == null && create)
			activeLayer = getDefaultLayer();
		return activeLayer;
	}

	// the project's point models by id and the one the tools work on (GUESS: kept here; none is registered yet, so a tool
	// finds no model)
	private final Map<String, AbstractSpatialSource> models = new HashMap<>();
	private String activeModelId;

	public String getActiveModelId() {
		return activeModelId;
	}

	public AbstractSpatialSource getModel(String id) {
		return models.get(id);
	}

	// the model read from a file: the one kept under the file's path (GUESS: a model's id is its file's path)
	public AbstractSpatialSource getEntry(Path file) {
		return file == null ? null : models.get(file.toString());
	}

	// the project's index of candidates: its model, whose candidate tree the profile levels are read from (GUESS)
	public ClashFileSet getIndex() {
		return model;
	}

	// the candidate the project shows: its model's candidate tree (GUESS: the project is its own candidate view)
	public Project2 getCandidateView() {
		return this;
	}

	public Candidate getShownCandidate() {
		return model.getCandidates();
	}

	// the project's anchors and groups: the project keeps them (the anchor new items hang on is the active layer, as
	// getScope; a group is found by its key below the model's root group, none made here)
	public Project2 getAnchors() {
		return this;
	}

	public AnchorLink getAnchor(boolean create) {
		return getActiveLayer(create);
	}

	public Project2 getBuilders() {
		return this;
	}

	public Builder find(String key, boolean create) {
		// Looks up a path of one segment under the model's root; create is passed through to
		// resolve.
		return model.getRoot().resolve(new String[] { key }, create, false, false, false);
	}

	// the names of the axes a direction lies along, the nearest first (x, y, z as 001 Measurement.forType names them; signed:
	// with the side, "+" or "-"); GUESS
	public List<String> getNames(geometry.DoubleVector3 axis, boolean signed) {
		double[] parts = { axis.x, axis.y, axis.z };
		List<Integer> order = new ArrayList<>(List.of(0, 1, 2));
		// List.sort is stable, so equal sizes keep x, y, z order: (0.2, -0.9, 0.5) signed gives
		// -y, +z, +x. Zero and -0.0 take "+".
		order.sort((a, b) -> Double.compare(Math.abs(parts[b]), Math.abs(parts[a])));
		List<String> names = new ArrayList<>();
		for (int i : order)
			names.add((signed ? (parts[i] < 0 ? "-" : "+") : "") + "xyz".charAt(i));
		return names;
	}

	// the settings dialog of the application's frame (as its own button opens it, 001 FrameModel.getSettingsDialog); none
	// without a frame
	public SettingsDialog createSettingsDialog() {
		// No frame in the context gives null.
		FrameModel frame = AppContext5.getInstance().get(FrameModel.class);
		return frame != null ? frame.getSettingsDialog() : null;
	}

	// the help pages in the browser (as 002 ViewerDockable's help button)
	public void showHelp() {
		try {
			// Any failure, such as a platform without desktop support or a malformed URL, is
			// logged, not thrown.
			java.awt.Desktop.getDesktop().browse(ResourceLocator2.getHelpUrl().toURI());
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	// the author and web address exported pages name; GUESS: the project keeps none (its file's fields are not read), so
	// HtmlExporter warns
	public String getAuthorName() {
		return "";
	}

	public String getAuthorUrl() {
		return "";
	}

	// the project's scan contexts, found by the page index samples are grouped by (as 002 AppContext6.getFolderTable
	// answers the project's files); GUESS: the table is the project itself, keeping the contexts
	private final List<Context> contexts = new ArrayList<>();

	public Project2 getContexts() {
		return this;
	}

	public Context getContext(int index) {
		for (Context context : contexts)
			if (context.getIndex() == index)
				return context;
		return null;
	}

	// GUESS: the scope an item's attributes hold in is the layer it goes to; the default anchor the default layer
	public AnchorLink getScope(boolean create) {
		return getActiveLayer(create);
	}

	public AnchorLink getDefaultAnchor() {
		return getDefaultLayer();
	}

	// files the entry under its own link, else the active layer (as 003 ContainerNode.wrapNode); the project's events tell
	// of it when notify is set (GUESS: what the flag asks)
	public void add(CacheEntry entry, boolean notify) {
		(entry.getOwner() instanceof AnchorLink link ? link : getActiveLayer(true)).addEntry(entry);
		// The event fires only after the entry is filed: into its own AnchorLink owner, else into
		// the active layer, made from the default when none is set.
		if (notify)
			getEvents().fire(ChangeType.ITEM_ADDED, this, false, entry);
	}

	private final ItemBuilder itemBuilder = new ItemBuilder();

	// the project's importer: its item builder
	public ItemBuilder getImportHandler() {
		return itemBuilder;
	}

	// the handler the project's imported pages go to: its importer
	public ItemBuilder getPageHandler() {
		return itemBuilder;
	}

	public ItemBuilder getItemBuilder() {
		return itemBuilder;
	}

	@Override
	public ItemBuilder getRenderer() {
		return getItemBuilder();
	}

	// the folder the project's tabs are built from (GUESS: one folder per project; nothing fills it yet)
	private final Folder rootFolder = new Folder();

	public Folder getRootFolder() {
		return rootFolder;
	}

	// the project's root entity: its page tree, rooted at a node named after the project (made on first use)
	private Entity rootEntity;

	public Entity getRootEntity() {
		// Made once; its element is the default layer, so the first call also makes that layer.
		if (rootEntity == null) {
			TreeNode3 root = new TreeNode3();
			root.setName(name);
			rootEntity = new Entity();
			rootEntity.name = name;
			rootEntity.pageTree = new PageTree(root);
			// GUESS: the project's root link is its default layer
			rootEntity.element = getDefaultLayer();
		}
		return rootEntity;
	}

	// the project's entity is its root entity
	@Override
	public Entity getEntity() {
		return getRootEntity();
	}

	public ProjectView getView() {
		return view;
	}

	public ProjectRoot getRootElement() {
		// A new wrapper on each call, around the same element.
		return new ProjectRoot(getElement());
	}

	public ui.Element2 getElement() {
		return element;
	}

	public Path getPath() {
		return path;
	}

	// the size of the image in the file, read from its header
	public java.awt.Dimension getImageSize(Path file) {
		// file must not be null.
		return ImageWriter.readSize(file.toFile());
	}

	// a file of the project's, named relative to its folder
	@Override
	public app.core.LocalResource load(app.core.CacheFactory cacheFactory, Path file, Object... args) {
		// A relative name resolves against the folder; an absolute one is used as is, since
		// Path.resolve returns it unchanged.
		return app.core.Format.GENERIC.load(cacheFactory, directory != null ? directory.resolve(file) : file, args);
	}

	@Override
	public Path getRoot() {
		return directory;
	}

	// the image buffer of a task's page (its thumbnail or the full image), opened in the shared cache
	public app.core.Buffer2 createBuffer(ImageTask task, boolean thumbnail) {
		return app.core.CacheFactory.SHARED.open(app.core.ImageResource.of(task.createLocation(thumbnail)));
	}

	public boolean isInstalled() {
		return present;
	}

	// a project is valid once it stands for a file that is there
	public boolean isValid() {
		return present && path != null;
	}

	public InputStream wrapInput(InputStream rawStream) throws Exception {
		return rawStream;
	}

	public Path getTempPath() {
		// The temporary file sits beside the project's file: /p/site.prj gives /p/site.prj.tmp.
		return path == null ? null : path.resolveSibling(path.getFileName() + ".tmp");
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, String val) {
		properties.put(key, val);
	}

	private boolean busy;

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	// the project's folder; create makes it when it is not there yet (GUESS: the flag's meaning)
	public Path getFolder(boolean create) {
		// A failure to create is only logged; the folder is returned either way and may not exist.
		if (create && directory != null && !Files.isDirectory(directory)) {
			try {
				Files.createDirectories(directory);
			} catch (IOException e) {
				Log.logger.error(directory + ": " + e.getMessage());
			}
		}
		return directory;
	}

	// whether the project's folder holds any file
	public boolean hasFiles() {
		if (directory == null || !Files.isDirectory(directory))
			return false;
		// The stream is closed to release the directory handle. Any entry counts, subfolders
		// included; an unreadable folder counts as empty.
		try (Stream<Path> entries = Files.list(directory)) {
			return entries.findAny().isPresent();
		} catch (IOException e) {
			return false;
		}
	}

	// the project's settings; copy = a snapshot the caller may keep
	public Map<String, String> getConfig(boolean copy) {
		// Without copy, the live map is returned and changes to it change the project's
		// properties.
		return copy ? new HashMap<>(properties) : properties;
	}

	public String replaceTokens(String value) {
		if (value == null)
			return null;
		// Each key is replaced literally by its value in HashMap order, so overlapping keys give
		// order-dependent text: with a=b and b=c, "a" may end as "b" or "c". Null values are
		// skipped.
		for (Map.Entry<String, String> e : properties.entrySet()) {
			if (e.getValue() != null)
				value = value.replace(e.getKey(), e.getValue());
		}
		return value;
	}

	// the project's path as it is shown
	public String getPathText() {
		return path != null ? path.toString() : "";
	}

	// the project's root folder
	public Path getRootPath() {
		return directory;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	// GUESS: the source a project's cells are filed from is the project itself (DatabaseHelper writes its key)
	@Override
	public Project2 getSource() {
		return this;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreated() {
		return created;
	}

	// the creation date as the project's properties give it
	public void setCreated(String created) {
		this.created = DateUtils.toDate(created);
	}

	public Date getModifiedDate() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setAccess(Access access) {
		this.access = access;
	}

	public boolean isReadOnly() {
		// Only READ_ONLY counts; any other access is writable.
		return access == Access.READ_ONLY;
	}

	public Access getStatus() {
		return access;
	}

	// runs the given job for the project (the flags and state are the subclass's concern)
	public void execute(boolean firstFlag, boolean secondFlag, boolean thirdFlag, BackgroundTask2 action, int requiredState) {
		// A null action does nothing; the flags and required state are not read here.
		if (action != null)
			action.execute();
	}

	// the base puts the project's folder in place; the subclass writes its files there
	public boolean installTo(BackgroundTask2 task, Path path) {
		try {
			// An existing folder counts as success; any IOException, such as a file of that name,
			// gives false.
			Files.createDirectories(path);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public abstract boolean installDefault();

	public abstract boolean saveDefault();

	// the project saved where it stands (GUESS: the reporter is not read)
	public boolean save(Reporter reporter) {
		return saveDefault();
	}

	public abstract boolean load(AppSettings settings) throws LocalizedException;

	protected abstract void updateMetadata(Annotation2 annotation, AnchorLink link);

	// the project's folder as text
	public String getDirectory() {
		return directory != null ? directory.toString() : null;
	}

	// the folder the project's exports are written under
	public Path getBaseDir() {
		return directory;
	}

	// where the project stands on disk
	public Path getLocation() {
		return path;
	}

	// the date of the last change (of the creation before any), as the format writes it
	public String formatDate(java.text.DateFormat format) {
		// The modified date wins; with neither date set, the text is empty.
		Date date = modified != null ? modified : created;
		return date != null ? format.format(date) : "";
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private boolean loaded;

	// loads the project's own data once (onLoad) before a window shows it
	public void ensureLoaded() {
		// The flag is set before onLoad runs, so a nested call, or an onLoad that throws, does not
		// load again.
		if (!loaded) {
			loaded = true;
			onLoad();
		}
	}

	// the next ensureLoaded loads it again
	public void close() {
		// The project stays in the open list; only the load flag is reset.
		loaded = false;
	}

	// makes the project's folder, so that its files can be written (GUESS: what "ready" asks)
	public void ensureReady() {
		getFolder(true);
	}

	public void onLoad() {
	}

	public void onSave() {
	}

	// the project's frame (ProjectSet; a project without a placement shares the world's): a point of the project in world
	// coordinates, as a new value (GUESS: the flag, true at every caller, asks for that copy)
	public geometry.DoublePoint3 toWorld(org.jogamp.vecmath.Tuple3f point, boolean copy) {
		// Null in gives null out. The floats are widened to double before the transform, which
		// adds no precision; copy is not read here.
		return point == null ? null : ProjectSet.toWorld(new geometry.DoublePoint3(point), this);
	}

	// a direction of the project in world coordinates (turned, not moved), as a new value
	public geometry.DoubleVector3 toWorldDirection(org.jogamp.vecmath.Tuple3f direction, boolean copy) {
		// Only the direction's three components are taken over.
		return direction == null ? null : ProjectSet.toWorld(new geometry.DoubleVector3(direction.x, direction.y, direction.z), this);
	}

	// a position typed in the project's coordinates, in world coordinates
	public geometry.DoublePoint3 locateCoordinates(float x, float y, float z, boolean copy) {
		// copy is not read here; the floats are widened to double first.
		return ProjectSet.toWorld(new geometry.DoublePoint3(x, y, z), this);
	}

	public geometry.DoublePoint3 convertPosition(float x, float y, float z, boolean copy) {
		return locateCoordinates(x, y, z, copy);
	}

	// a position typed in the project's coordinates, as a world coordinate
	public geometry.Coordinate toCoordinate(double x, double y, double z, boolean copy) {
		return new geometry.Coordinate(ProjectSet.toWorld(new geometry.DoublePoint3(x, y, z), this));
	}
}
