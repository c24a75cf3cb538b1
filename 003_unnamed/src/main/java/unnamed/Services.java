package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Matrix4d;
import org.w3c.dom.Element;

public final class Services implements ProjectContext {

    /**
     * made with the class, so every caller shares the one instance from the start
     */
    private static final Services INSTANCE = new Services();

    // the attribute a view's element keeps the node it shows under: the node's file path, else its name
    private static final String NODE_ATTRIBUTE = "node";

    /**
     * keyed by the exact runtime class of each service, so one object per class is kept
     */
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final SceneRegistry scene = new SceneRegistry();

    private Services() {
    }

    public static Services getInstance() {
        return INSTANCE;
    }

    // the point clouds of the scene
    public static SceneRegistry getScene() {
        return INSTANCE.scene;
    }

    // the services an object is registered with: the application keeps one set for all its objects
    public static Services of(Object owner) {
        // the owner is not looked at; every object gets the one instance
        return INSTANCE;
    }

    public <T> T get(Class<T> type) {
        // the exact class is tried first; otherwise the first registered object of a subtype is
        // returned, and with several candidates the map's order, which is unspecified, decides
        // which one
        Object service = services.get(type);
        if (service == null) {
            for (Object o : services.values()) {
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
        }
        // null when nothing of the type is registered, as casting null gives null
        return type.cast(service);
    }

    // the service of that type registered with the services the owner is registered with
    public static <T> T get(Object owner, Class<T> type) {
        return of(owner).get(type);
    }

    public static <T> T lookup(Object owner, Class<T> type) {
        return get(owner, type);
    }

    // the configuration registered with the services, or null while none is
    public Config2 getConfig() {
        return get(Config2.class);
    }

    // what the session has selected (the flag is not used: guess, every caller passes true)
    public List<Object> getSelected(boolean all) {
        return Session2.getInstance().getSelection();
    }

    // the configuration dialogs go back to when their changes are dropped: the one registered, else the application's
    public AppContext getDefaultConfig() {
        AppContext registered = get(AppContext.class);
        return registered != null ? registered : AppContext.getInstance();
    }

    // the application's settings: those the dialogs go back to, there being one set
    public AppContext getAppContext() {
        return getDefaultConfig();
    }

    // the configuration the application works with now: the registered one
    public Config2 getActiveConfig() {
        return getConfig();
    }

    // the configurations registered with the services
    public static List<Config2> getConfigs() {
        // the list is rebuilt on every call and its order is unspecified
        List<Config2> configs = new ArrayList<>();
        for (Object o : INSTANCE.services.values()) {
            if (o instanceof Config2 config) {
                configs.add(config);
            }
        }
        return configs;
    }

    public static boolean hasMultipleConfigs() {
        // true only with configurations of two or more different classes, since one object per
        // class is kept
        return getConfigs().size() > 1;
    }

    // the configuration registered with the services the object is registered with
    public static Config2 configOf(Object owner) {
        return get(owner, Config2.class);
    }

    public static Config2 configFor(Object owner) {
        return configOf(owner);
    }

    public static Config2 findConfig(Object owner) {
        return configOf(owner);
    }

    // whether the node is one of the configuration's: the configuration its services hold
    public static boolean ownsNode(Config2 config, Object node) {
        // false for a null configuration; otherwise true only when it is the very object
        // registered as the configuration, whatever the node is
        return config != null && config == configOf(node);
    }

    // every service registered so far
    public static List<Object> getAll() {
        // a copy, so later registrations do not change the returned list
        return new ArrayList<>(INSTANCE.services.values());
    }

    // the catalog of the current project's files: its services, empty ones while no project is open (GUESS: the
    // project's files are the catalog the option panel's toolbar shows)
    public AppServices getCatalog() {
        AppServices services = SelectionManager.getCurrentServices();
        // a new empty catalog is made on each call while no project is open
        return services != null ? services : new AppServices(null);
    }

    // the event bus registered with the services, else the application's
    public static EventBus getBus() {
        EventBus bus = INSTANCE.get(EventBus.class);
        return bus != null ? bus : EventBus.getInstance();
    }

    public static EventBus getEventBus() {
        return getBus();
    }

    // the project opened with the services (the InstallInfo openProject registers), null while none is
    public Config2 getProject() {
        return get(InstallInfo.class);
    }

    // the data folder of the project opened with the services, null while none is
    public String getDataDirectory() {
        InstallInfo info = get(InstallInfo.class);
        File dir = info == null ? null : info.getDataDir();
        return dir == null ? null : dir.getPath();
    }

    // the project the services hold is the one imported items keep their files in
    @Override
    public String getDirectory() {
        return getDataDirectory();
    }

    // the application's cache folder (the twins' getCacheDirectory)
    @Override
    public Path getDefaultDirectory() {
        return AppContext2.getInstance().getCacheDir();
    }

    // the points of view the project can be seen from: the cameras registered with the services (all: hidden ones too;
    // the services keep no hidden ones)
    public List<Camera> getViewpoints(boolean all) {
        List<Camera> cameras = new ArrayList<>();
        // every registered camera, in no set order
        for (Object o : services.values()) {
            if (o instanceof Camera camera) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

    // the list items registered with the services (group configurations and their items); empty until one registers
    // (the flag is not used: guess, every caller passes true)
    public List<ListItem> getItems(boolean all) {
        return registered(ListItem.class);
    }

    // GUESS: the series an import can take are the scan stations registered with the services
    public List<ScanStation> getSeries(boolean all) {
        return registered(ScanStation.class);
    }

    // the registered list items that may bring a 3D model (ViewControls asks each for getModel3D)
    public List<ListItem> getModels(boolean all) {
        return registered(ListItem.class);
    }

    // a chooser a dialog picks a folder with, opening in the application's default directory
    public AppFileChooser folderChooser() {
        return new AppFileChooser();
    }

    // GUESS: a station is foreign when it belongs to another account than the one registered with the services
    public static boolean hasForeignStations() {
        // null when no account is registered, in which case any station with an account counts as
        // foreign; accounts are compared by identity
        Account own = INSTANCE.get(Account.class);
        for (ScanStation station : INSTANCE.getSeries(true)) {
            if (station.getAccount() != null && station.getAccount() != own) {
                return true;
            }
        }
        return false;
    }

    // whether views name their entries with the group they belong to (the bus's grouping option)
    public static boolean isEnabled() {
        return EventBus.isGroupingEnabled();
    }

    // the group an entry is named with: the folder its file lies in, labelled with the folder's name (GUESS)
    public static Locator describe(FileEntry entry) {
        Locator group = new Locator();
        group.loadFrom(entry.getDirectory());
        return group;
    }

    private <T> List<T> registered(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object o : services.values()) {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        }
        return found;
    }

    // the point-cloud source registered with the services, null while none is
    @Override
    public PointCloudSource getActiveCamera() {
        return get(PointCloudSource.class);
    }

    // writes into the element which node it refers to (see readNode)
    public void writeNode(Element element, Candidate node) {
        if (element == null || node == null) {
            return;
        }
        // the file path wins over the name; readNode matches either against each node, and when
        // both are null nothing is written and readNode gives null
        String reference = node.getFilePath() != null ? node.getFilePath() : node.getName();
        if (reference != null) {
            element.setAttribute(NODE_ATTRIBUTE, reference);
        }
    }

    // the node the element refers to, looked up in the session's tree; null when it names none
    public Candidate readNode(Element element) {
        if (element == null || !element.hasAttribute(NODE_ATTRIBUTE)) {
            return null;
        }
        return Session2.getInstance().findNode(element.getAttribute(NODE_ATTRIBUTE));
    }

    void put(Object service) {
        // a later object of the same class replaces the earlier one; a null service throws a
        // NullPointerException here
        services.put(service.getClass(), service);
    }

    // keeps the object as the service of its class (get finds it under any of its supertypes too)
    public void register(Object service) {
        put(service);
    }

    // the main window keeps its project and itself with the services, each as the service of its class
    public void addProject(Project project) {
        register(project);
    }

    public void addListener(Object listener) {
        register(listener);
    }

    // the folder registered for InstallInfo on the command line wins; else the rig's own folder, else the rig's project
    // below the context's projects
    public static InstallInfo openProject(CameraRig rig, AppContext context, ProjectInfo project) {
        Map<Path, Path> registered = CameraRig.REGISTERED.get(InstallInfo.class);
        // the command-line folder is looked up first, then the rig's path, then a folder named
        // after the rig
        Path root = registered == null ? null : registered.get(InstallInfo.ROOT_PATH);
        if (root == null)
            root = rig.getPath();
        if (root == null) {
            Path projects = context.getProjectPath(false);
            // resolveSibling puts the folder beside the projects folder: /data/projects with a rig
            // named r1 gives /data/r1
            root = rig.getName() == null ? projects : projects.resolveSibling(rig.getName());
        }
        // when the folder does not exist nothing is initialised or registered and null comes back
        if (!Files.exists(root)) {
            return null;
        }
        InstallInfo info = InstallInfo.of(root, true);
        project.init(context);
        context.set(info);
        // registered so that getDataDirectory and getProject find the opened project
        INSTANCE.put(info);
        return info;
    }

    // the open button: the project opens a folder chosen under the given title (GUESS: a folder, as the InstallInfo root
    // openProject registers is one)
    public void openProject(AppContext4 project, Messages title) {
        Path folder = AppFileChooser.chooseDirectory(title.getText(), null, null);
        // null when the chooser is cancelled, and then nothing opens
        if (folder != null) {
            project.openPath(folder);
        }
    }

    // the project's items are read again: the session's views are told (GUESS: as Session3.reload; the services keep
    // nothing of the project's own to drop)
    public void reloadProject(AppContext4 project) {
        Session3.getInstance().reload();
    }

    // the transform that takes coordinates of the first frame into the second's (ProjectSet: a frame given as a
    // matrix maps into the world, one without a placement shares the world's frame)
    public static geom.Transform transformBetween(Object from, Object to) {
        // an argument that is not a Matrix4d stands for the world frame and adds the identity
        Matrix4d matrix = new Matrix4d();
        matrix.setIdentity();
        if (from instanceof Matrix4d fromToWorld) {
            matrix.set(fromToWorld);
        }
        if (to instanceof Matrix4d toToWorld) {
            // the destination's matrix is copied before inverting, so the caller's matrix is left
            // unchanged; a singular matrix makes vecmath throw SingularMatrixException
            Matrix4d worldToTarget = new Matrix4d(toToWorld);
            worldToTarget.invert();
            // the result is inverse(to) times from: from moving by (1, 0, 0) and to by (0, 2, 0)
            // gives a move by (1, -2, 0)
            worldToTarget.mul(matrix);
            matrix = worldToTarget;
        }
        return new geom.Transform(matrix);
    }

    public static geom.Transform resolve(Object from, Object to) {
        return transformBetween(from, to);
    }

    public static geom.Transform relativeTransform(Object from, Object to) {
        return transformBetween(from, to);
    }

    // the transform into the first frame's coordinates from the second's
    public geom.Transform getTransform(Object to, Object from) {
        // the arguments are passed in swapped order, so this maps from the second frame into the
        // first
        return transformBetween(from, to);
    }

    // a copy of the point, taken from the first frame's coordinates into the second's
    public static geom.Point32 transformPoint(geom.Point32 point, Object from, Object to) {
        // a null point gives null; otherwise the point goes into world coordinates and from there
        // into the target frame
        return point == null ? null : ProjectSet.toLocal(ProjectSet.toWorld(new geom.Point32(point), from), to);
    }

    public static geom.Vector3 transformVector(geom.Vector3 vector, Object from, Object to) {
        return vector == null ? null : ProjectSet.toLocal(ProjectSet.toWorld(new geom.Vector3(vector), from), to);
    }
}
