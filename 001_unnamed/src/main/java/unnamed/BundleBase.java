package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Matrix;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public abstract class BundleBase implements Installable, ActionCommand {
    /**
     * Both flags are read once, at class load. Boolean.getBoolean is true only when the property
     * is "true", in any case.
     */
    private static boolean debug = Boolean.getBoolean("bundle.debug");
    private static boolean verbose = Boolean.getBoolean("bundle.verbose");

    private final Map<String, String> properties = new LinkedHashMap<>();
    private Path path;
    /**
     * setName maps null to "", so name is never null.
     */
    private String name = "";
    protected Path installPath;
    protected String key;
    private String spec, revision, revisionDate, productCode, fullVersion, parentName, tag;
    // what the bundle's descriptor file tells of it (GuardRegistry)
    private String title, author, category, vendor, locationName, language, comment, copyright, website, contact,
            minVersion, maxVersion, platform, checksum;
    private Object icon, layoutInfo, options;
    private EditMode editMode = EditMode.DEFAULT;
    private Date date;
    private Filter2 filter;
    private boolean loaded, siteWide;
    private EventDispatcher projects;
    private CellHolder activeLayer;
    /**
     * Made with the bundle and never replaced.
     */
    private final BundleSession session = new BundleSession();

    // the flag the bundle was made with (InstallableBundle's strictSource); nothing reads it yet
    private final boolean strictSource;

    // a bundle of the kind (its name until its descriptor names it), kept at the path (as the 002 twin AppContext6(id, path, usable))
    protected BundleBase(String kind, Path path, boolean strictSource) {
        // setName is overridable, so an override runs here before subclass fields are initialised.
        setName(kind);
        this.path = path;
        this.strictSource = strictSource;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public static boolean isReady() {
        return true;
    }

    public static boolean controlFlag() {
        return true;
    }

    // a bundle keeps no georeference: its world frame is its local one, as ProjectSet.toWorld leaves a point given a bundle
    public DoublePoint3 toWorldPoint(Tuple3d point, boolean geographic) {
        return new DoublePoint3(point);
    }

    public DoublePoint3 toWorldPoint(Tuple3f point, boolean geographic) {
        return new DoublePoint3(point);
    }

    public DoubleVector3 toWorldVector(Tuple3f vector, boolean geographic) {
        return new DoubleVector3(vector);
    }

    /**
     * This answers the same object, not a copy, unlike toWorldPoint, so a caller's change affects
     * the argument.
     */
    public DoublePoint3 toView(DoublePoint3 point, boolean geographic) {
        return point;
    }

    // the bundle's placement in the world: none, as above (the identity)
    public Matrix getMatrix(boolean geographic) {
        // A new identity matrix on every call, so callers may change it freely.
        Matrix matrix = new Matrix();
        matrix.setIdentity();
        return matrix;
    }

    // the bundle's placement as a view matrix (ExtrudedPolygon's picking): getMatrix's
    public geometry2.Matrix4Buffer getViewMatrix(boolean geographic) {
        return new geometry2.Matrix4Buffer(getMatrix(geographic));
    }

    // a direction stored relative to the bundle turned into the world's (the matrix's rotation part; the identity as above):
    // the Pov views' stored view directions
    public DoubleVector3 rotate(DoubleVector3 direction) {
        // The argument is copied first, so the caller's vector is left unchanged.
        DoubleVector3 result = new DoubleVector3(direction);
        getMatrix(false).transform(result);
        return result;
    }

    public geometry.DoubleVector3 rotate(geometry.DoubleVector3 direction) {
        geometry.DoubleVector3 result = new geometry.DoubleVector3(direction);
        getMatrix(false).transform(result);
        return result;
    }

    public geometry.Vector3 transform(geometry.Vector3 direction) {
        geometry.Vector3 result = new geometry.Vector3(direction);
        getMatrix(false).transform(result);
        return result;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    // the file name an export of the bundle is offered under: the bundle's name (GUESS)
    public String getDefaultName() {
        return name;
    }

    // the folder the bundle lies in
    public java.io.File getLocation() {
        if (path == null)
            return null;
        // A directory, or a path with no parent, is its own location; otherwise the parent is
        // used, e.g. /a/b/x.bun gives /a/b. Files.isDirectory is false for a path that does not
        // exist, so a missing folder yields its parent.
        return (Files.isDirectory(path) || path.getParent() == null ? path : path.getParent()).toFile();
    }

    // the bundle's date (now when it has none) in the given form
    public String formatDate(java.text.SimpleDateFormat format) {
        // A bundle with no date shows the current time, so the text changes from call to call.
        return format.format(date != null ? date : new Date());
    }

    public EventDispatcher getDispatcher() {
        return getProjects();
    }

    public BundleSession getSession() {
        return session;
    }

    // the events the bundle's nodes are configured through: its project store
    public EventDispatcher getConfig() {
        return getProjects();
    }

    // the application's settings manager, the one every bundle shares
    public AppSettings2 getManager() {
        return AppSettings2.getInstance();
    }

    public AppSettings2 getSettings() {
        return getManager();
    }

    // the bundle's content tree, as the importers and the views put items into it
    public EventDispatcher getHierarchy() {
        return getProjects();
    }

    // what is selected while the bundle is worked on: the active context's selection (GUESS: a bundle keeps none)
    public Selection getSelection() {
        AppContext3 context = AppContext3.getInstance();
        return context != null ? context.getSelection() : null;
    }

    // the tree the bundle's entries are checked in (DuplicateNameCheck): its content tree (GUESS)
    public EventDispatcher getActiveFormat() {
        return getProjects();
    }

    // the bundle's contents, as the shape tasks put their results into them: its content tree
    public EventDispatcher getContents() {
        return getProjects();
    }

    public EventDispatcher getEditor() {
        return getProjects();
    }

    // what puts the loaded items into the bundle's projects: its editor (as getApplier)
    public EventDispatcher getHandler() {
        return getEditor();
    }

    // the bundle's project store, made on first use
    public EventDispatcher getProjects() {
        // Made once. getDispatcher, getConfig, getHierarchy, getActiveFormat, getContents,
        // getEditor, getHandler and getApplier all answer this same store.
        if (projects == null)
            projects = new EventDispatcher(false, null);
        return projects;
    }

    // the bundle's content store (its layers by origin), made on first use (as the 002 twin's getCellHolder)
    public CellHolder getActiveLayer() {
        if (activeLayer == null)
            activeLayer = new CellHolder();
        return activeLayer;
    }

    public void setName(String name) {
        // null becomes "", so getName and getDisplayName never answer null.
        this.name = name == null ? "" : name;
    }

    public String getDisplayName() {
        return name;
    }

    // the bundle as the command the application runs: its title, release (full version), vendor and build (revision),
    // the folder of its properties (its own), its edit mode, its active layer as content store and its editor as applier;
    // whether it may run is the subclass's (InstallableBundle.isAvailable)
    @Override
    public String getRelease() {
        return fullVersion;
    }

    @Override
    public String getVendor() {
        return vendor;
    }

    @Override
    public String getBuild() {
        return revision;
    }

    @Override
    public Path getPropertiesDir() {
        // Follows getBaseDir: installPath once set, else path.
        return getBaseDir();
    }

    // a bundle keeps no project document (the views' documents are the projects')
    @Override
    public ProjectDocument getDocument() {
        return null;
    }

    @Override
    public Object getMode() {
        return getEditMode();
    }

    @Override
    public CellHolder getContentStore() {
        return getActiveLayer();
    }

    // a bundle brings no checker of its own
    @Override
    public Checker getChecker() {
        return null;
    }

    public Checker findChecker() {
        return getChecker();
    }

    @Override
    public EventDispatcher getApplier() {
        return getEditor();
    }

    // kept as 002 AppContext6 keeps them, made on first use; a bundle is no 002 project, so they have none
    private AppServices services;

    @Override
    public AppServices getServices() {
        // Made once with a null argument and kept for the bundle's life.
        if (services == null)
            services = new AppServices(null);
        return services;
    }

    // a plain bundle has nothing to read again (ContentPage reloads its pages)
    @Override
    public void refresh() {
    }

    public Path getBaseDir() {
        // installPath wins over path. getWorkingPath still answers path.
        return installPath != null ? installPath : path;
    }

    // the folder the bundle's files lie in (ReportExporter, ImageExportTask write below it)
    public Path getRootDir() {
        return getBaseDir();
    }

    public String getDirectory() {
        Path dir = getBaseDir();
        // Answers "" when neither installPath nor path is set.
        return dir != null ? dir.toString() : "";
    }

    // the folder of the bundle's input (false) or output (true) side: the bundle keeps one folder for both (GUESS)
    public Path getDirectory(boolean output) {
        return getBaseDir();
    }

    // the point cloud the bundle holds, read through its octree; none until one is set
    public Filter2 getFilter() {
        return filter;
    }

    public void setFilter(Filter2 filter) {
        this.filter = filter;
    }

    public boolean isSiteWide() {
        return siteWide;
    }

    public String getKey(boolean resolve) {
        // A null key stays null. Otherwise placeholders are replaced, e.g. "${root}/x" with
        // root=/data gives "/data/x".
        return resolve && key != null ? applyReplacements(key) : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getRevisionDate() {
        return revisionDate;
    }

    public void setRevisionDate(String revisionDate) {
        this.revisionDate = revisionDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setFullVersion(String fullVersion) {
        this.fullVersion = fullVersion;
    }

    public String getFullVersion() {
        return fullVersion;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    // the folder the bundle lies in, as text ("" where it has none)
    public String getLocationText() {
        return getLocation() == null ? "" : getLocation().getPath();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // the author's first name and the rest of it (the author is kept as one text: GUESS of the split)
    public String getFirstName() {
        // Text before the first space of the trimmed author. "Ann Lee Smith" gives "Ann" here and
        // "Lee Smith" from getLastName; a single word gives "" as the last name.
        if (author == null)
            return "";
        int space = author.trim().indexOf(' ');
        return space < 0 ? author.trim() : author.trim().substring(0, space);
    }

    public String getLastName() {
        if (author == null)
            return "";
        int space = author.trim().indexOf(' ');
        return space < 0 ? "" : author.trim().substring(space + 1).trim();
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public Object getIcon() {
        return icon;
    }

    public void setLayoutInfo(Object layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    public Object getOptions() {
        return options;
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    public EditMode getEditMode() {
        return editMode;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    // the bundle is let go: its data counts as not loaded until it is read again
    public void close() {
        // Only the loaded flag is cleared; path, properties and stores are kept.
        setLoaded(false);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public abstract boolean isInstalled();

    public abstract EditMode getLicenseState();

    public abstract boolean connect(AppContext context) throws LicenseException;

    public InputStream wrapInput(InputStream in) throws DecodeException {
        return in;
    }

    @Override
    public Path getWorkingPath() {
        return path;
    }

    public void prepare(boolean upgrade, boolean skipActive, boolean skipChecks, BackgroundTask task, int attemptCount) {
    }

    public String applyReplacements(String s) {
        // Replacement follows insertion order. With a="${b}" and b="v", "${a}" becomes "v" only
        // when a was put before b; otherwise "${b}" is left. A null value makes String.replace
        // throw NullPointerException.
        for (Map.Entry<String, String> e : properties.entrySet())
            s = s.replace("${" + e.getKey() + "}", e.getValue());
        return s;
    }

    public String resolveKey(String key) {
        // Same as getProperty: null for a key never set.
        return properties.get(key);
    }

    public void setProperty(String prop, String value) {
        properties.put(prop, value);
    }

    public String getProperty(String prop) {
        return properties.get(prop);
    }

    public boolean activate(BackgroundTask task, Path directory) {
        // True only for an existing directory; the task is not used.
        return directory != null && Files.isDirectory(directory);
    }

    public boolean installMain() {
        // Both install methods only report isInstalled and install nothing themselves.
        return isInstalled();
    }

    public boolean installIn() {
        return isInstalled();
    }

    protected void onUpdate(Document3 doc, AudioContent root) {
    }

    public void onAfterLoad() {
    }

    public void onAfterStart() {
    }
}
