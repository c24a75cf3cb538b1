package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

import settings.ClDevice;
import settings.ColorOptions;

public class AppContext
{
    private static final String SETTINGS_FILE = "settings.properties";
    /**
     * This instance is made during class initialisation, before openProjects and prefix are
     * assigned, so instance field initialisers must not use those statics.
     */
    private static final AppContext instance = new AppContext();
    /**
     * Only touched inside the synchronized isDuplicate; entries are never removed.
     */
    private static final Set<Path> openProjects = new HashSet<>();

    // the subscription files' pattern: their suffix (the one FileTable.scanSubscriptions walks the folder for)
    public static final AppLogger appLogger = AppLogger.of(AppContext2.SUBSCRIPTION_TYPE.getSuffix());
    public static boolean verbose;
    public static String prefix = "";

    private final Map<String, Object> values = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Properties preferences = new Properties();
    private final Properties registry = new Properties();
    /**
     * The user folder. The config, subscriptions, unpacked, data, projects and archive folders all
     * sit under it.
     */
    private Path externalFilesPath = Paths.get(System.getProperty("user.home"), ".app");
    private String installDir = programFolder();
    private LicenseManager3 licenseManager;
    private String outputPath;
    private String exportDir;
    // the folder the context works in, imports are read from it
    private Path directory;
    private ProjectInfo project;
    private InstallItem defaultProject;
    private boolean initialized;
    private final FilePoll filePoll = new FilePoll();

    // the items the clash pages list, and the page model last built over them (kept as a service)
    private final List<ItemModel> itemModels = new ArrayList<>();
    /**
     * Always 1.0; the field is final and nothing changes it.
     */
    private final double defaultScale = 1.0;

    public List<ItemModel> getModel()
    {
        return itemModels;
    }

    // the scale a new clash item starts with (as 002 ServiceRegistry.getDefaultScale, the registry of its twin ResourceHandle)
    public double getScale()
    {
        return defaultScale;
    }

    public void setPageModel(PageModel pageModel)
    {
        set(pageModel);
    }

    public FilePoll getFilePoll()
    {
        return filePoll;
    }

    public static AppContext getInstance()
    {
        return instance;
    }

    public static AppContext current()
    {
        return instance;
    }

    public static AppContext getCurrent()
    {
        return instance;
    }

    public static AppContext getDefault()
    {
        return instance;
    }

    public static String getLanguage()
    {
        String language = LanguageSettings.get();
        return Strings2.isEmpty(language) ? java.util.Locale.getDefault().getLanguage() : language;
    }

    /**
     * Registers the path as a side effect. The first call for a path returns false, and later
     * calls return true. Paths are compared absolute and normalized, so "a/../b" and "b" match.
     * Null is never a duplicate.
     */
    public static synchronized boolean isDuplicate(Path projectPath)
    {
        return projectPath != null && !openProjects.add(projectPath.toAbsolutePath().normalize());
    }

    public static String normalize(String fileName)
    {
        // Normalizes, then turns backslashes into forward slashes; for example "./a/../b.txt"
        // becomes "b.txt".
        return fileName == null ? null : Paths.get(fileName).normalize().toString().replace('\\', '/');
    }

    public static void setLevel(Level level)
    {
        Configurator.setRootLevel(level);
    }

    public static String getRuntimeInfo()
    {
        // maxMemory is in bytes, and dividing by 1024*1024 gives whole MB; for example 4294967296
        // bytes shows as 4096 MB.
        return System.getProperty("java.vendor") + " " + System.getProperty("java.version") + ", "
            + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch")
            + ", " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB";
    }

    public static void log(String message)
    {
        Log.logger.info(message);
    }

    public static String getSettingsFileName()
    {
        return SETTINGS_FILE;
    }

    public static String getDefaultTitle()
    {
        return instance.getProgramName();
    }

    public static void prepareSite()
    {
        try
        {
            // A failure is only logged, so later writes under this folder may fail in turn.
            Files.createDirectories(instance.getExternalFilesPath());
        }
        catch (IOException e)
        {
            Log.logger.error(e.getMessage());
        }
    }

    public void set(Object service)
    {
        if (service instanceof ProjectInfo p)
            project = p;
        // Services are keyed by their exact runtime class, so a later service of the same class
        // replaces the earlier one. Every Class object is stored under Class.class, so only one of
        // those is kept. A ProjectInfo also becomes the current project. A null service throws at
        // getClass.
        services.put(service instanceof Class<?> c ? Class.class : service.getClass(), service);
    }

    public void set(String key, Object value)
    {
        values.put(key, value);
    }

    /**
     * The path is the value and the key is the second argument, the reverse of set(String,
     * Object).
     */
    public void set(Path path, String key)
    {
        values.put(key, path);
    }

    public Object get(String key)
    {
        return values.get(key);
    }

    // the values set on the context, one "key = value" a line, sorted by key, for error reports
    public String getSummary()
    {
        StringBuilder sb = new StringBuilder();
        new java.util.TreeMap<>(values).forEach((key, value) -> sb.append(key).append(" = ").append(value).append('\n'));
        return sb.toString();
    }

    public <T> T get(Class<T> type)
    {
        // Returns the first assignable service in HashMap order, which is unspecified, so with two
        // matches either may come back; null when none matches.
        for (Object o : services.values())
        {
            if (type.isInstance(o))
                return type.cast(o);
        }
        return null;
    }

    // the services set on the context that save their state with a project
    public List<Persistable> getPersistables()
    {
        List<Persistable> persistables = new ArrayList<>();
        for (Object o : services.values())
        {
            if (o instanceof Persistable p)
                persistables.add(p);
        }
        return persistables;
    }

    public Path getExternalFilesPath()
    {
        return externalFilesPath;
    }

    public void setOutputPath(String path)
    {
        outputPath = path;
    }

    public Path getExportBasePath()
    {
        // Chooses the output path first, then the export folder, then the install folder.
        return Paths.get(outputPath != null ? outputPath : exportDir != null ? exportDir : installDir);
    }

    public Path getExportDir()
    {
        // Once an export folder is set, it wins here even when an output path is set; only without
        // one does this equal getExportBasePath.
        return exportDir != null ? Paths.get(exportDir) : getExportBasePath();
    }

    // a bundle's export folder, and the folder among the user's files it falls back to (made when asked)
    public Path getDirectory(BundleBase bundle)
    {
        return getExportDir().resolve(bundle.getName());
    }

    public Path resolve(BundleBase bundle, boolean create)
    {
        Path path = externalFilesPath.resolve(bundle.getName());
        // The result of mkdirs is ignored, so the path is returned whether or not the folder could
        // be made.
        if (create)
            path.toFile().mkdirs();
        return path;
    }

    public void setExportDir(String dir)
    {
        exportDir = dir;
    }

    // takes back the defaults' path (twins: 001 SceneViewDialog settings.setPath(...getPath()),
    // 002 ViewerDialog settings.restore(AppContext5.getDefaults())): the installation folder and
    // the program name getPath() is made of; a viewer resets its configuration with this on close
    public void restore(AppContext defaults)
    {
        // Nothing to copy from null or from itself.
        if (defaults == null || defaults == this)
            return;
        installDir = defaults.installDir;
        // Copies the name into this context's preferences, so getProgramName and getPath follow
        // the defaults from now on.
        preferences.setProperty("programName", defaults.getProgramName());
    }

    // the program's own file; its parent is the installation folder
    public Path getPath()
    {
        // For example, install folder /opt/app/ with program name "app" gives /opt/app/app.
        return Paths.get(installDir, getProgramName());
    }

    // the document registered with this context, null when none is open
    public Document4 getDocument()
    {
        return get(Document4.class);
    }

    public String getInstallDir()
    {
        return installDir;
    }

    // the folder the application runs from, as the info dialog shows it (GUESS: its install folder)
    public String getRoot()
    {
        return getInstallDir();
    }

    // the configuration registered as a service (set(Config)); null until one is
    public Config getConfig()
    {
        return get(Config.class);
    }

    // the text list kept under the key: a list as it was set, a text split at its commas; empty where none is kept
    public List<String> getList(String key)
    {
        Object value = values.get(key);
        List<String> list = new ArrayList<>();
        if (value instanceof Collection<?> c) {
            for (Object o : c) list.add(String.valueOf(o));
        } else if (value instanceof String text && !text.isEmpty()) {
            // For example, "a, b" gives [a, b]; split drops trailing empty parts, so "a," gives
            // [a].
            for (String part : text.split(",")) list.add(part.trim());
        }
        return list;
    }

    public Path getUserDir()
    {
        return externalFilesPath;
    }

    public Path getConfigDir()
    {
        return externalFilesPath.resolve("config");
    }

    public Path getSubscriptionsDir()
    {
        return externalFilesPath.resolve("subscriptions");
    }

    public Path getUnpackRoot()
    {
        return externalFilesPath.resolve("unpacked");
    }

    public String getDataDir()
    {
        return externalFilesPath.resolve("data").toString();
    }

    // where a project's files go when it names no place of its own: the data folder
    public String getDefaultLocation()
    {
        return getDataDir();
    }

    public String getDefaultDirectory()
    {
        return System.getProperty("user.home");
    }

    public void setDirectory(Path directory)
    {
        this.directory = directory;
    }

    public Path getDirectory()
    {
        return directory;
    }

    // the colours the views draw with: the application's profile, which the views listen to
    public ColorProfile getViewEvent()
    {
        return AppContext2.getInstance().getColorProfile();
    }

    // asks the listeners that open items to open this one: it is posted on the bus (004 PageItem's open entry; its twin
    // 003 ContextMenuProvider hands its content to EventBus.open the same way)
    public void open(KeyObject item)
    {
        EventBus.getInstance().post(item);
    }

    // the folder filter the import dialog lists by: the application's (as its twin 001 ImportDialog4 reads it)
    public String getFilter()
    {
        return AppContext2.getInstance().getDirectoryFilter();
    }

    // the folder set for the context, else the default one
    public Path getImportPath()
    {
        return directory != null ? directory : Paths.get(getDefaultDirectory());
    }

    public String getArchiveDir(InstallInfo info)
    {
        return externalFilesPath.resolve("archive").resolve(info.getName()).toString();
    }

    public String getLocalEditFileName()
    {
        return preferences.getProperty("localEditFile", "localEdits.zip");
    }

    public boolean isArchiveEnabled()
    {
        return Boolean.parseBoolean(preferences.getProperty("archive", "true"));
    }

    public boolean isAdvancedMode()
    {
        return Boolean.parseBoolean(preferences.getProperty("advanced", "false"));
    }

    // the output folder given on the command line: a start is not allowed while it is missing (as 002 AppLauncher2's
    // checkOutputDir tests its output folder); none given, nothing to test
    public Path getAdminFile()
    {
        return outputPath == null ? null : Paths.get(outputPath);
    }

    public String getAdminTitle()
    {
        return preferences.getProperty("adminTitle", getProgramName());
    }

    public String getAdminMessage()
    {
        return preferences.getProperty("adminMessage", "The output folder " + getAdminFile() + " does not exist.");
    }

    public String getSurveyor()
    {
        return preferences.getProperty("surveyor", System.getProperty("user.name"));
    }

    public String getDeviceId()
    {
        return preferences.getProperty("deviceId", "");
    }

    public String getProgramName()
    {
        return preferences.getProperty("programName", "app");
    }

    public String getJobName()
    {
        return preferences.getProperty("jobName", "");
    }

    public boolean isInteractive()
    {
        return !java.awt.GraphicsEnvironment.isHeadless();
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    // the colour options a patch device starts with (PatchOptionsDialog copies them)
    public ColorOptions defaultsFor(ClDevice device)
    {
        return new ColorOptions(device);
    }

    public void setDefaultProject(InstallItem model)
    {
        defaultProject = model;
    }

    public Path getProjectPath(boolean create)
    {
        // Without a project the folder is projects/default. With one, it is named after the job
        // name, which defaults to empty, and resolving that leaves the projects folder itself.
        Path path = externalFilesPath.resolve("projects").resolve(project != null ? getJobName() : "default");
        if (create)
            path.toFile().mkdirs();
        return path;
    }

    public Path getProjectPath(InstallInfo info, boolean create)
    {
        Path path = externalFilesPath.resolve("projects").resolve(info.getName());
        if (create)
            path.toFile().mkdirs();
        return path;
    }

    public JFrame getFrame()
    {
        return get(JFrame.class);
    }

    // the task list registered with this context, null when none is
    public TaskFactory2 getTaskFactory()
    {
        return get(TaskFactory2.class);
    }

    public JFrame getWindow()
    {
        return getFrame();
    }

    // a second instance of the program hands its launch over: keep its values and bring this one to the front
    public boolean handleCall(Map<String, String> commands)
    {
        // Later entries overwrite earlier values under the same key.
        for (Map.Entry<String, String> e : commands.entrySet())
            set(e.getKey(), e.getValue());
        JFrame frame = getFrame();
        if (frame != null)
        {
            // NORMAL restores a minimised or maximised frame before it is shown and raised.
            frame.setExtendedState(JFrame.NORMAL);
            frame.setVisible(true);
            frame.toFront();
        }
        // Always true, whether or not a frame was there.
        return true;
    }

    public void setLogFile(Path file)
    {
        Log.logFile = file;
    }

    public Properties getRegistry()
    {
        return registry;
    }

    public void loadPreferences()
    {
        // Preferences come from the user folder and the registry from the config folder; both use
        // the same file name.
        load(preferences, externalFilesPath.resolve(SETTINGS_FILE));
    }

    public void loadSettings()
    {
        load(registry, getConfigDir().resolve(SETTINGS_FILE));
    }

    public void write(OutputStream out) throws IOException
    {
        // Stores only the preferences; the values, services and registry are not written.
        preferences.store(out, null);
    }

    // reads back what write wrote; the source names where it comes from, for the log
    public void load(InputStream in, String source) throws IOException
    {
        // Adds to the current preferences rather than replacing them: keys in the stream
        // overwrite, and other keys stay.
        preferences.load(in);
        Log.logger.debug(source);
    }

    public void prepare()
    {
        prepareSite();
        getConfigDir().toFile().mkdirs();
    }

    public void completeSetup()
    {
        initialized = true;
    }

    // the feature policy the launch tests (FeatureFlags2, whose isActive is its static check; no instance is made, the
    // kept one stays unset)
    private static FeatureFlags2 policy;

    public static FeatureFlags2 getPolicy()
    {
        return policy;
    }

    // the project 002 AppLauncher2 opens (as AppContext4.selectRig): the folder given on the command line, else the one
    // the user chooses in the application; none when the user cancels
    public AppContext6 selectProject(Map<String, String> parameters, AppContext2 context, EntryGroup group)
    {
        String path = parameters.get(AppLauncher2.projectPathKey);
        // A path on the command line wins. Only when the running App is an AppContext4 is the user
        // asked; otherwise there is no document.
        DocumentInfo document = path != null ? DocumentInfo.of(Paths.get(path), true) : App.current() instanceof AppContext4 app
            ? app.chooseFile(this, new ProjectInfo(getSurveyor(), getJobName()), null) : null;
        return document == null ? null : ManagedApp.create(document.getPath(), true);
    }

    // the launch hands the project's folder to the application, which makes the main window (as Launcher's execute)
    public ExitCode launch(AppContext2 context, AppContext6 project, Map<String, String> parameters)
    {
        // initialized is set before execute runs, so it stays true even if execute fails.
        completeSetup();
        // The project must be a ManagedApp, or the cast throws ClassCastException; an App must
        // already exist.
        return App.current().execute(this, InstallInfo.of(((ManagedApp) project).getBaseDir(), true), parameters);
    }

    public void refreshAll()
    {
        JFrame frame = getFrame();
        if (frame != null)
            frame.repaint();
    }

    public void refreshView()
    {
        refreshAll();
    }

    // a clash list entry changed: the bus's listeners hear of it, as of the other changes
    public void itemChanged(ItemModel model)
    {
        EventBus.getInstance().post(model);
    }

    public static void registerHook(Consumer<String> hook, Icon2 name)
    {
        // name is turned into text twice: once for the hook's argument and once for the thread's
        // name.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> hook.accept(String.valueOf(name)), String.valueOf(name)));
    }

    public boolean isRestricted()
    {
        // Restricted while the licence level is null or UNDEFINED.
        return !ActivationStatus2.isValid(LicenceFeatures.getLevel());
    }

    public String getDomain()
    {
        // USERDOMAIN comes first. Otherwise the part of the canonical host name after its first
        // dot is used; for example "pc1.office.local" gives "office.local", and a name without a
        // dot gives null.
        String domain = System.getenv("USERDOMAIN");
        if (domain != null)
            return domain;
        try
        {
            String host = InetAddress.getLocalHost().getCanonicalHostName();
            return host.indexOf('.') < 0 ? null : host.substring(host.indexOf('.') + 1);
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }

    public String getFileBase()
    {
        return getProgramName();
    }

    public String getLicenseDir()
    {
        return installDir;
    }

    // the product key the context keeps: none (no key is kept here; the activation check compares against it)
    public String getProductKey()
    {
        return null;
    }

    public LicenseManager3 getLicenseManager()
    {
        // Made lazily on the first call. This is not synchronized, so two threads calling at once
        // may each make one.
        if (licenseManager == null)
        {
            licenseManager = new LicenseManager3(this, ProductEdition.MYSURVEYAPPLICATION);
        }
        return licenseManager;
    }

    public boolean isDemo()
    {
        return Boolean.parseBoolean(preferences.getProperty("demo", "false"));
    }

    public boolean isMsCreatorRestricted()
    {
        return Boolean.parseBoolean(preferences.getProperty("creatorMode", "false"));
    }

    public void setDebugMode(boolean debug)
    {
        // The static App.debug flag and the root log level change together.
        App.debug = debug;
        setLevel(debug ? Level.DEBUG : Level.INFO);
    }

    public void showMessage(Messages title, Messages message, Severity severity, Icon icon)
    {
        Log.logger.info(title + ": " + message);
        // Headless runs only log the message; no dialog opens.
        if (isInteractive())
            JOptionPane.showMessageDialog(getFrame(), String.valueOf(message), String.valueOf(title), messageType(severity), icon);
    }

    public void showError(Messages title, Messages message, Severity severity, Icon icon)
    {
        Log.logger.error(title + ": " + message);
        if (isInteractive())
            JOptionPane.showMessageDialog(getFrame(), String.valueOf(message), String.valueOf(title), messageType(severity), icon);
    }

    public boolean askQuestion(Messages title, Messages message, Severity severity)
    {
        // Headless runs show no dialog and answer no.
        return isInteractive() && JOptionPane.showConfirmDialog(getFrame(), String.valueOf(message), String.valueOf(title),
            JOptionPane.YES_NO_OPTION, messageType(severity)) == JOptionPane.YES_OPTION;
    }

    private static int messageType(Severity severity)
    {
        // A null severity gives a plain message; any severity without its own case shows as
        // information.
        if (severity == null)
            return JOptionPane.PLAIN_MESSAGE;
        switch (severity)
        {
            case ERROR:
                return JOptionPane.ERROR_MESSAGE;
            case WARNING:
                return JOptionPane.WARNING_MESSAGE;
            case QUESTION:
                return JOptionPane.QUESTION_MESSAGE;
            default:
                return JOptionPane.INFORMATION_MESSAGE;
        }
    }

    // the application's version text
    public String getVersionString()
    {
        return AppInfo.getVersion();
    }

    // the session whose data this context works on
    public Session2 getDataContext()
    {
        return Session2.getInstance();
    }

    public Path getDataPath()
    {
        return externalFilesPath.resolve("data");
    }

    // where a configuration's files go unless chosen otherwise: the output folder when one is set
    public Path getDefaultPath(Config2 config)
    {
        return outputPath != null ? Paths.get(outputPath) : getFallbackPath(config, false);
    }

    // the configuration's project folder (the data folder without one), made first when asked to
    public Path getFallbackPath(Config2 config, boolean create)
    {
        Path path = config != null ? externalFilesPath.resolve("projects").resolve(config.getName()) : getDataPath();
        if (create)
            path.toFile().mkdirs();
        return path;
    }

    // the name the registry keeps this environment under
    public String getName()
    {
        return getInstanceName();
    }

    // the name reports give the program by
    public String getLabel()
    {
        return getName();
    }

    // the name of the machine the program runs on; null where it can't be found
    public String getHost()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }

    public JFrame getMainWindow()
    {
        return getFrame();
    }

    public String getDefaultPrefix()
    {
        return prefix;
    }

    // an installation's folder of this environment, made first when asked to
    public Path resolvePath(Config2 info, boolean create)
    {
        return getFallbackPath(info, create);
    }

    public Path getPath(InstallInfo info)
    {
        return resolvePath(info, false);
    }

    // the name an installation's instance goes by: its own, else this environment's
    public String resolveName(InstallInfo info)
    {
        // info.getName() must not be null, or this throws.
        return info != null && !info.getName().isEmpty() ? info.getName() : getName();
    }

    // an installation is in use in this environment while its folder is there
    public boolean isEnabled(InstallInfo info)
    {
        return info != null && Files.isDirectory(resolvePath(info, false));
    }

    // the environment's settings file in an installation's folder
    public File getFile(InstallInfo info)
    {
        return getPath(info).resolve(SETTINGS_FILE).toFile();
    }

    // when that file was last changed; the present time for a file not written yet when orNow is set
    public Date getModified(InstallInfo info, boolean orNow)
    {
        File file = getFile(info);
        if (file.exists())
            return new Date(file.lastModified());
        // Without orNow, a file not written yet gives null.
        return orNow ? new Date() : null;
    }

    public String getInstanceName()
    {
        return getProgramName();
    }

    public String getUserName()
    {
        return System.getProperty("user.name");
    }

    public Path getBaseDir()
    {
        return externalFilesPath;
    }

    // the folder the program's own file (its jar or class folder) lies in, where Launcher's checkProgramFile looks for it
    private static String programFolder()
    {
        try
        {
            // The parent of the jar or class folder, with a trailing separator.
            return new File(AppContext.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent() + File.separator;
        }
        catch (URISyntaxException | SecurityException e)
        {
            // Falls back to the working directory when the code location can't be turned into a
            // file.
            return System.getProperty("user.dir") + File.separator;
        }
    }

    private static void load(Properties target, Path file)
    {
        // A missing file leaves the target properties untouched.
        if (!Files.exists(file))
            return;
        try (InputStream in = Files.newInputStream(file))
        {
            // Keys from the file overwrite existing ones, and other keys stay. On a read error,
            // what was read before it stays in place and the error is only logged.
            target.load(in);
        }
        catch (IOException e)
        {
            Log.logger.error(e.getMessage());
        }
    }
}
