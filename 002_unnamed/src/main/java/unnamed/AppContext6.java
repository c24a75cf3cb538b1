package unnamed;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * a project: its folder, its ${key} properties and its stores, each store made only when first
 * asked for
 */
public class AppContext6 extends Document5 implements Component2 {

	/**
	 * shared by every project; keys are absolute and normalized, so one file named two ways is one
	 * key, and a second registration replaces the type
	 */
	private static final Map<Path, Class<? extends AppContext6>> registeredPaths = new HashMap<>();

	protected Path projectPath;
	protected String sourcePath;
	protected boolean usable;

	private final Properties properties = new Properties();
	private String rawId = "";
	private String id = "";
	private String kind = "";
	private String name = "";
	private String platformCode = "";
	private Object platformExtra;
	private Object icon;
	private Object metadata;
	private String description;
	private String vendor;
	private String category;
	private String language;
	private String url;
	private String comment;
	private String owner;
	private String group;
	private String tags;
	private String keywords;
	private String author;
	private String copyright;
	private String license;
	private String status;
	private String modifiedBy;
	private Date modifiedDate;
	private String modifiedDateText;
	private EnableState mode = EnableState.ENABLED;
	private boolean updated;
	private boolean dirty;
	private int style;
	private AppServices services;
	private ChangeRequest changeRequest;
	private CellHolder cellHolder;
	private EventDispatcher eventDispatcher;
	private Archive archive;

	public AppContext6() {
		// empty id, no folder and not usable, so isReady answers false and the folders fall back
		// to the application's data folder
		this("", null, false);
	}

	public AppContext6(String id, Path path, boolean usable) {
		this.id = id;
		this.projectPath = path;
		this.usable = usable;
	}

	private static boolean failFast;

	public static boolean isFailFast() {
		return failFast;
	}

	/**
	 * always true, and isLegacyMode answers the same
	 */
	public static boolean flowFlag() {
		return true;
	}

	/**
	 * always false, and isCompatMode answers the same
	 */
	public static boolean altFlowFlag() {
		return false;
	}

	// the same two flags as ProjectGroup names them
	public static boolean isLegacyMode() {
		return flowFlag();
	}

	public static boolean isCompatMode() {
		return altFlowFlag();
	}

	public static void registerPath(Path path, Class<? extends AppContext6> type, Path baseDir) {
		// an absolute path ignores baseDir; e.g. baseDir /w and "p/../a.xml" give /w/a.xml
		registeredPaths.put(baseDir.resolve(path).toAbsolutePath().normalize(), type);
	}

	public static AppContext6 load(Path path, Class<? extends AppContext6> type, Path baseDir) {
		// resolved as registerPath resolves it, so a path registered there matches this one
		Path resolved = baseDir.resolve(path).toAbsolutePath().normalize();
		// a missing file gives null without touching the type
		if (!Files.exists(resolved))
			return null;
		try {
			// the type needs a public constructor taking one Path; if it has none, or that
			// constructor throws, the error is logged and the answer is null
			AppContext6 project = type.getConstructor(Path.class).newInstance(resolved);
			// set after construction, so the resolved path wins over whatever the constructor
			// stored
			project.projectPath = resolved;
			return project;
		} catch (ReflectiveOperationException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public String getRawId() {
		return rawId;
	}

	public void setRawId(String rawId) {
		this.rawId = rawId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public String getName(boolean orId) {
		// name must not be null: this and getSummary call isEmpty on it
		return orId && name.isEmpty() ? id : name;
	}

	// the project's files are saved under its name (its id without one) (GUESS: no separate file name is kept)
	@Override
	public String getFileName() {
		return getName(true);
	}

	@Override
	public String getTitle() {
		return getName(true);
	}

	@Override
	public String getFolderName() {
		return getProjectDirectory();
	}

	// the project's cell store, made on first use
	private LayerTable layers;
	private DocumentImporter importer;

	public CellHolder getCellHolder() {
		if (cellHolder == null)
			cellHolder = new CellHolder();
		return cellHolder;
	}

	// the same store, as MainFrame8 names it
	public CellHolder getCells() {
		return getCellHolder();
	}

	// what takes page-tree files into the project's folders, made on first use
	public DocumentImporter getImporter() {
		if (importer == null)
			importer = new DocumentImporter();
		return importer;
	}

	// the project's pages and the page selected, made on first use
	public LayerTable getLayers() {
		if (layers == null)
			layers = new LayerTable();
		return layers;
	}

	// the events of the project's changes, made on first use
	public EventDispatcher getEventDispatcher() {
		if (eventDispatcher == null)
			eventDispatcher = new EventDispatcher(false, null);
		return eventDispatcher;
	}

	// the document tree over the project's cell store
	public DocumentModel getModel() {
		return getCellHolder().getModel();
	}

	// the same folder tree, as the build tasks name it
	public ChangeRequest getRegistry() {
		return getChangeRequest();
	}

	// the project's top folder
	public DirNode getWorkspace() {
		return getChangeRequest().getRootNode();
	}

	// the project's folder tree, made on first use
	public ChangeRequest getChangeRequest() {
		if (changeRequest == null) {
			// the tree is given its project before anyone else can get it
			changeRequest = new ChangeRequest(false, null);
			changeRequest.setProject(this);
		}
		return changeRequest;
	}

	// the project's services (campaigns, selection), made on first use
	// a point of the project in the scene the camera looks at, through the project's frame
	public geometry.Point32 convertPoint(double x, double y, double z, Camera camera) {
		return getServices().getBounds().toPoint(x, y, z, true);
	}

	// the box's origin as a point of the project, as convertPoint makes one; the project's own origin where no box is given
	public geometry.Point32 toPoint(BoundingBox bounds) {
		geometry2.DoublePoint3 at = bounds != null ? bounds.origin() : new geometry2.DoublePoint3();
		return getServices().getBounds().toPoint(at.x, at.y, at.z, true);
	}

	// the system the project's positions are given in by default: the first of the views' systems, none without one
	public ComboItem getDefaultFormat() {
		ComboItem[] items = SelectionManager.getItems(true);
		return items.length > 0 ? items[0] : null;
	}

	// the same services, as the project groups name them
	public AppServices getContext() {
		return getServices();
	}

	// the project the application works in now
	public boolean isActive() {
		return SelectionManager.getLastDocument() == this;
	}

	// the document the views work on now (the last one made active); none before one is
	public Document5 getCurrentDocument() {
		return SelectionManager.getCurrentDocument();
	}

	// a project stays in the shown list while it is open: its services were made (GUESS)
	public boolean isPinned() {
		return getServicesOrNull() != null;
	}

	public AppServices getServices() {
		// made once and bound to this project; getServicesOrNull does not make them, so isPinned
		// stays false until the first call here
		if (services == null)
			services = new AppServices(this);
		return services;
	}

	// the project's files by index, as SampleGrid reads its folders (GUESS: the files its services hold)
	// the services made so far, none before getServices made them
	public AppServices getServicesOrNull() {
		return services;
	}

	// the campaign becomes the selected one of the project's services
	public void select(Campaign campaign) {
		getServices().select(campaign);
	}

	public AppServices getFolderTable() {
		return getServices();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public void setPlatformExtra(Object platformExtra) {
		this.platformExtra = platformExtra;
	}

	public Object getPlatformExtra() {
		return platformExtra;
	}

	public void setIcon(Object icon) {
		this.icon = icon;
	}

	public Object getIcon() {
		return icon;
	}

	public void setMetadata(Object metadata) {
		this.metadata = metadata;
	}

	public Object getMetadata() {
		return metadata;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVendor() {
		return vendor;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwner() {
		return owner;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTags() {
		return tags;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getLicense() {
		return license;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setModifiedDateText(String modifiedDateText) {
		this.modifiedDateText = modifiedDateText;
	}

	public EnableState getMode() {
		return mode;
	}

	public void setMode(EnableState mode) {
		this.mode = mode;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isUpdated() {
		return updated;
	}

	// a batch of transient content (BatchProcessTask), one content at a time: the document takes the content, the
	// content's loaded data is what changes the document, and a changed document leaves the project with changes to
	// save (GUESS: the threshold and the recursive flag do not change what is taken)
	public void prepare(ContentInfo content, Document3 document) {
		document.applyOptions(content);
	}

	public boolean extract(ContentInfo content, Document3 document, BatchProcessTask task, double threshold, boolean recursive) {
		return content.getData() != null;
	}

	public void commit(ContentInfo content, Document3 document) {
		setDirty(true);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * the flag given to the constructor; nothing in this class changes it
	 */
	public boolean isReady() {
		return usable;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public Path getLocation() {
		return projectPath;
	}

	public Path getCurrentPath() {
		return projectPath;
	}

	public Path getActivePath() {
		return projectPath;
	}

	public Path getDataDirectory() {
		// with no project folder (the no-argument constructor), the application's data folder
		// stands in, so the text paths below still have a base
		return projectPath != null ? projectPath : AppContext2.getInstance().getDataDir();
	}

	// the folder the project keeps its files in, as the paths below it are built from text
	public String getProjectDirectory() {
		return getDataDirectory().toString();
	}

	// the project's folder as text, which the builders write their output under
	public String getPath() {
		return getProjectDirectory();
	}

	// the point archive the project shows; it belongs to this project once set
	public Archive getArchive() {
		return archive;
	}

	public void setArchive(Archive archive) {
		// only a non-null archive is told its owner
		this.archive = archive;
		if (archive != null)
			archive.owner = this;
	}

	public Path getCacheDirectory() {
		return AppContext2.getInstance().getCacheDir();
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getSourcePath(boolean absolute) {
		// kept as given; resolved against the project folder only when asked and when there is
		// one. E.g. folder /p and "src" give /p/src, while an absolute source path stays as it is
		if (sourcePath == null || !absolute || projectPath == null)
			return sourcePath;
		return projectPath.resolve(sourcePath).toAbsolutePath().toString();
	}

	// takes the metadata of a content entry into the project; a project kind that keeps metadata overrides it
	protected void applyMetadata(ContentInfo property, Document3 document) {
	}

	// the size of the image in the file, none where it cannot be read
	public java.awt.Dimension getImageSize(Path file) {
		return file == null ? null : ImageUtil.readSize(file);
	}

	// the image a page shows, read from its file: the original, or the smaller preview copy kept in the cache (none where
	// the page has no such file)
	public app.image.ImageSource createImage(ScaledImageSource page, boolean preview) {
		Path file = preview ? page.resolveCachePath() : page.getPath();
		return file == null ? app.image.ImageSource.empty() : new app.image.ImageFileSource(file);
	}

	// a project others can take: its status says it is published (GUESS, as isSite reads its kind)
	public boolean isPublished() {
		// a null status gives false, since equalsIgnoreCase(null) is false
		return "published".equalsIgnoreCase(status);
	}

	public boolean isSite() {
		// a null kind gives false, as with status
		return "site".equalsIgnoreCase(kind);
	}

	public String getSummary() {
		// e.g. name "Demo", id "d1" give "Demo (d1)"; an empty name gives "d1"
		return name.isEmpty() ? id : name + " (" + id + ")";
	}

	public boolean isInstalled() {
		// no folder, or a folder not on disk, counts as not installed
		return projectPath != null && Files.exists(projectPath);
	}

	public InputStream wrapInputStream(InputStream inputStream) throws CryptoException {
		// hands the stream back unwrapped; a project kind that needs to decode its files overrides
		// this
		return inputStream;
	}

	public void prepareLaunch(boolean reload, boolean useBuiltInDefaults, boolean check, ReportingWorker worker, int arguments) {
		// only reload matters here: it drops every property before the launch sets them again
		if (reload)
			properties.clear();
	}

	/**
	 * each ${key} is swapped literally (String.replace takes no regex), one key after another in
	 * no set order, so a value that holds another ${...} may or may not be expanded; unknown
	 * placeholders stay as written. E.g. dir=/tmp turns "${dir}/a" into "/tmp/a"
	 */
	public String substitute(String line) {
		String result = line;
		for (String key : properties.stringPropertyNames())
			result = result.replace("${" + key + "}", properties.getProperty(key));
		return result;
	}

	public String resolveProperty(String propertyName) {
		return properties.getProperty(propertyName);
	}

	public void setProperty(String name, String value) {
		// Properties takes no null value, so a null removes the key instead
		if (value == null)
			properties.remove(name);
		else
			properties.setProperty(name, value);
	}

	public boolean applyFrom(ReportingWorker worker, Path path) {
		// the folder is taken even when it is null or missing; the answer tells whether it exists
		projectPath = path;
		return path != null && Files.exists(path);
	}

	public boolean installDefault() {
		return isInstalled();
	}

	public boolean installDefaultPath() {
		return isInstalled();
	}

	public void releaseAll() {
		properties.clear();
	}

	public void flush() {
		// only clears the flag; nothing is written here
		dirty = false;
	}

	public void reset() {
		// dirty and the properties are left as they are
		mode = EnableState.ENABLED;
		style = 0;
		updated = false;
	}

	public void clear() {
		// unlike releaseAll, this leaves the project with changes to save
		properties.clear();
		dirty = true;
	}

	// the project's node in its group's structure: a wrapper standing for it (GUESS: nothing of the project is listed
	// under it)
	public ItemWrapper2 buildStructure(StructureType kind) {
		return new ItemWrapper2(null, this);
	}

	public AppContext2 getSettings() {
		return AppContext2.getInstance();
	}

	public Context2.MainView getMainView() {
		// a new view on every call
		return new Context2.MainView();
	}
}
