package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;

public class AppContext2 {

	/**
	 * The single context. Every static accessor returns it, and forEachContext runs its action
	 * exactly once.
	 */
	private static final AppContext2 instance = new AppContext2();
	/**
	 * The project folders isDuplicate has seen, as absolute normalized paths. Entries are never
	 * removed, so a folder stays a duplicate for the life of the program.
	 */
	private static final Set<Path> openProjects = new HashSet<>();
	// the files of the subscription folder (FileTable.scanSubscriptions). GUESS: their suffix is not known here, so an
	// empty one takes every file of that folder
	public static final RoutingType SUBSCRIPTION_TYPE = new RoutingType("");
	/**
	 * Empty means none was chosen; getLanguage then uses the default locale's language.
	 */
	private static String language = "";
	public static boolean renderWarnings = true;
	public static boolean scanAvailable = true;
	public static boolean uhdAvailable = true;
	public static boolean animateOpen = true;

	/**
	 * Read from and written to settings.properties in the data folder. All values are strings, and
	 * the flags are read with parseBoolean.
	 */
	private final Properties settings = new Properties();
	private final Map<String, Object> attributes = new HashMap<>();
	private final Map<String, Path> paths = new HashMap<>();
	private final List<Object> listeners = new ArrayList<>();
	private LocationTarget selectedTarget;
	/**
	 * Fixed when the instance is made, from the working folder and home folder of the process.
	 */
	private Path baseDir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
	private Path dataDir = Paths.get(System.getProperty("user.home"), ".app");
	// the command the settings were applied to last, and whether the start found no saved settings
	private ActionCommand command;
	private boolean coldBoot;
	private Path path;
	private Path reportPath;
	private String rootDir;
	private String projectName;
	private Class<?> launcherClass;
	private License license;
	private LicenseInfo licenseInfo;
	private EntryGroup group;
	private ManagedApp project;
	private ManagedApp defaultProject;
	private KeyItem selectedItem;
	private final ColorProfile colorProfile = new ColorProfile();
	// whether a job is running, and who is told when that changes (the tool bar disables its tools meanwhile)
	private volatile boolean processing;
	/**
	 * Copy-on-write, so a listener may be added or removed while setProcessing is running the
	 * listeners.
	 */
	private final List<Runnable> processingListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	// the colours the views draw with; one for the application
	public ColorProfile getColorProfile() {
		return colorProfile;
	}

	// runs the action on each application context; there is one
	public static void forEachContext(Consumer<AppContext2> action) {
		action.accept(instance);
	}

	// the application settings as a store of entries (a copy: changes go through the setters)
	public SettingsStore getSettings() {
		SettingsStore store = new SettingsStore();
		// Only entries whose key and value are both strings are copied.
		for (String key : settings.stringPropertyNames())
			store.put(key, settings.getProperty(key));
		return store;
	}

	public static AppContext2 getInstance() {
		return instance;
	}

	// the edit-mode controller registered with the services (as 003 Settings2 finds it)
	public static Controller getController() {
		return Settings2.getController();
	}

	public static AppContext2 getCurrent() {
		return instance;
	}

	public static AppContext2 current() {
		return instance;
	}

	// the view state the application's panels share
	private static final ViewState viewState = new ViewState(null);

	public static ViewState getViewState() {
		return viewState;
	}

	// a view state of its own for one panel, with the defaults
	public static ViewState createState() {
		return new ViewState(null);
	}

	public static AppContext2 get() {
		return instance;
	}

	public static String getDefaultName() {
		return "app";
	}

	public static String getMarkerFileName() {
		return ".project";
	}

	public static String getManifestName() {
		return "manifest.xml";
	}

	public static void rebuildManifest() {
		instance.save();
	}

	public static void refresh() {
		instance.loadSettings();
	}

	public static String normalize(String name) {
		// Null becomes empty, and runs of whitespace, tabs and newlines included, become one
		// space: " a \t b " gives "a b".
		return name == null ? "" : name.trim().replaceAll("\\s+", " ");
	}

	public static String sanitize(String name) {
		// Each of \ / : * ? " < > | becomes '_', so "a/b:c" gives "a_b_c".
		return normalize(name).replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public static String getLanguage() {
		return language.isEmpty() ? Locale.getDefault().getLanguage() : language;
	}

	static String getLanguageSetting() {
		return language;
	}

	public static void setLanguage(String lang) {
		// Null is stored as empty, which means the locale default. The setting reaches the file
		// only at the next save().
		language = lang == null ? "" : lang;
		instance.settings.setProperty("language", language);
	}

	public static boolean isDuplicate(Path projectDir) {
		// The add fails for a folder already seen. The first call for a folder therefore returns
		// false and every later call true, even when the same folder is written relative or with .
		// or ..; null is never a duplicate.
		return projectDir != null && !openProjects.add(projectDir.toAbsolutePath().normalize());
	}

	public void init(Class<?> owner) {
		launcherClass = owner;
		loadSettings();
	}

	public void initialize(Class<?> owner) {
		init(owner);
	}

	public void register(Object listener) {
		listeners.add(listener);
	}

	public void unregister(Object listener) {
		listeners.remove(listener);
	}

	// the project registered with the context, or null when none is
	public static Project2 getProject() {
		// The first registered Project2 is returned, in order of registration; the same holds for
		// the other lookups by listener kind.
		for (Object listener : instance.listeners)
			if (listener instanceof Project2 project)
				return project;
		return null;
	}

	// the registered mouse presets, offered by the mouse settings panel
	public List<MousePreset> getExportables() {
		List<MousePreset> presets = new ArrayList<>();
		for (Object listener : listeners)
			if (listener instanceof MousePreset preset)
				presets.add(preset);
		return presets;
	}

	public List<MousePreset> getPresets() {
		return getExportables();
	}

	// the registered listener that gives the items a click in a view picks
	public MenuItems getMenuItems() {
		for (Object listener : listeners)
			if (listener instanceof MenuItems items)
				return items;
		return null;
	}

	// the point-of-view windows' host, as AppContext3 is its views': the registered map pane, the one overlay renderer, the
	// modes the location marker is shown in, the picked location, and the window commands its listeners answer
	public ScenePane<?> getScenePane() {
		for (Object listener : listeners)
			if (listener instanceof ScenePane<?> pane)
				return pane;
		return null;
	}

	public Cursor3D getOverlayRenderer() {
		return AppContext4.getInstance().getCursor3D();
	}

	// the map is worked with while its pane is open; the second mode is the application's editing
	public boolean isPrimaryMode() {
		ScenePane<?> pane = getScenePane();
		// A registered pane that is closed counts as not in the primary mode.
		return pane != null && pane.isOpen();
	}

	public boolean isSecondaryMode() {
		return AppContext3.getInstance().isEditMode();
	}

	// the location picked in the map; true when it changed (notify tells the change listeners)
	public boolean select(LocationTarget target, boolean add, boolean notify) {
		// Compared by identity: selecting the same target again changes nothing and tells nobody.
		if (selectedTarget == target)
			return false;
		selectedTarget = target;
		if (notify) {
			javax.swing.event.ChangeEvent event = new javax.swing.event.ChangeEvent(this);
			for (Object listener : listeners)
				if (listener instanceof javax.swing.event.ChangeListener changeListener)
					changeListener.stateChanged(event);
		}
		return true;
	}

	// a BEFORE_ kind asks whether the action may go on: Boolean.FALSE when a vetoable listener refuses it; any other
	// kind gives the event the action listeners got, or null when none was registered (as AppContext3.dispatch)
	public Object dispatch(ActionKind kind, SettingsStore settings) {
		// A kind whose name begins with BEFORE_ is a question. The first vetoable listener that
		// throws ends it: later vetoable listeners are not asked and no action is fired. When no
		// one refuses, the action listeners are told and TRUE is returned even if none was
		// registered.
		if (kind.name().startsWith("BEFORE_")) {
			// The source is the settings, or this context when there are none; the settings are
			// also the event's new value.
			java.beans.PropertyChangeEvent question = new java.beans.PropertyChangeEvent(settings == null ? this : settings,
					kind.name(), null, settings);
			for (Object listener : listeners)
				if (listener instanceof java.beans.VetoableChangeListener vetoable)
					try {
						vetoable.vetoableChange(question);
					} catch (java.beans.PropertyVetoException e) {
						return Boolean.FALSE;
					}
			fireAction(settings, kind.name());
			return Boolean.TRUE;
		}
		return fireAction(settings, kind.name());
	}

	public void notifyAction(ActionKind kind, PovWindow window) {
		fireAction(window, kind.name());
	}

	public void locatorChanged(PovWindow window, FileEntry from, FileEntry to) {
		fireAction(window, "locatorChanged");
	}

	// the event given to the action listeners, or null when none was registered
	private java.awt.event.ActionEvent fireAction(Object source, String command) {
		java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(source == null ? this : source,
				java.awt.event.ActionEvent.ACTION_PERFORMED, command);
		boolean handled = false;
		// Every registered object that is an ActionListener is told, in order of registration,
		// with the same event.
		for (Object listener : listeners)
			if (listener instanceof java.awt.event.ActionListener actionListener) {
				actionListener.actionPerformed(event);
				handled = true;
			}
		return handled ? event : null;
	}

	public void setLauncherClass(Class<?> launcherClass) {
		this.launcherClass = launcherClass;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getName() {
		// Falls back from the project name to the launcher's simple class name to empty, so the
		// result is never null.
		return projectName != null ? projectName : launcherClass != null ? launcherClass.getSimpleName() : "";
	}

	// the name shown for this context: its project's, or its own when it has no project
	public String getDisplayName() {
		// The current project is used before the default one.
		ManagedApp app = project != null ? project : defaultProject;
		return app != null && app.getDisplayName() != null ? app.getDisplayName() : getName();
	}

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public Path getRootPath() {
		// A root folder that has been set overrides the process's working folder.
		return rootDir != null ? Paths.get(rootDir) : baseDir;
	}

	public Path getRootPath(ManagedApp app) {
		Path location = app.getLocation();
		return location != null ? location : getRootPath();
	}

	public Path getSourcePath(ManagedApp app) {
		return getSourcePath(app, true);
	}

	public Path getSourcePath(ManagedApp app, boolean absolute) {
		String source = app.getSourcePath(absolute);
		return source != null ? Paths.get(source) : getRootPath(app);
	}

	public Date getDate(ManagedApp app, boolean orNow) {
		Date date = app.getTimestamp();
		if (date == null)
			date = app.getModifiedDate();
		// The timestamp is used first, then the modified date; now is returned only when both are
		// null and orNow is set.
		return date == null && orNow ? new Date() : date;
	}

	public String getGroupName() {
		return getWorkDir();
	}

	public Path getDirectory() {
		return dataDir;
	}

	public Path getBaseDir() {
		return baseDir;
	}

	public Path getBaseDirectory() {
		return baseDir;
	}

	public String getInstallDir() {
		return baseDir.toString();
	}

	// the same folder, as the licence managers build their file paths from it
	public String getInstallDirectory() {
		return getInstallDir();
	}

	public String getInstallPath() {
		return getInstallDir();
	}

	// the folder the program runs from, as AboutDialog shows it under its executable-folder label
	public String getProfileName() {
		return getInstallDir();
	}

	// where the program's files are installed, as the about box shows it
	public String getBinaryPath() {
		return getInstallDir();
	}

	// the installation's record: none is kept (licence/activation, refusing form)
	public InstallInfo getInstallInfo() {
		return null;
	}

	public Path getDataDir() {
		return dataDir;
	}

	public Path getDataDirectory() {
		return getDataDir();
	}

	public Path getCacheDir() {
		// The default, cache under the data folder, is worked out on each call, so it follows
		// setDataDir until cacheDir is set.
		return Paths.get(settings.getProperty("cacheDir", dataDir.resolve("cache").toString()));
	}

	public void setCacheDir(String dir) {
		settings.setProperty("cacheDir", dir);
	}

	public void setDataDir(String dir) {
		// From here on, loadSettings and save use the new folder; the settings already in memory
		// are not read again.
		dataDir = Paths.get(dir);
	}

	public String getWorkDir() {
		return settings.getProperty("workDir", System.getProperty("user.dir"));
	}

	// no command keeps a work folder of its own
	public String getWorkDir(ActionCommand command) {
		return getWorkDir();
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setPath(Path dir, String key) {
		paths.put(key, dir);
	}

	public Path getOutputDir() {
		String out = settings.getProperty("outputDir");
		// Null when unset; getDefaultPath then falls back to the data folder.
		return out == null ? null : Paths.get(out);
	}

	// where documents are exported unless their own export path says otherwise: the output folder
	public Path getExportDirectory() {
		return getOutputDir();
	}

	// the extension exports take unless the document's own export path says otherwise: the setting, none when unset
	// (GUESS: the key)
	public String getExportExtension() {
		return settings.getProperty("exportExtension", "");
	}

	// where a document's files are saved unless chosen otherwise: the output folder when one is set
	public Path getDefaultPath(Document5 doc) {
		Path out = getOutputDir();
		return out != null ? out : getDataDir();
	}

	// the folder files of a configuration are saved in: the output folder, else the data folder, as for a document
	// (GUESS: no configuration keeps a folder of its own)
	public Path getDirectory(Object config) {
		return getDefaultPath((Document5) null);
	}

	// the folder a chooser opens in for a command; no command keeps a folder of its own
	public Path getLastPath(ActionCommand key) {
		return getDefaultPath((Document5) null);
	}

	public Path getDefaultPath(ActionCommand key, boolean create) {
		return getFallbackPath((Document5) null, create);
	}

	public Path getPath(ActionCommand key, boolean create) {
		return getDefaultPath(key, create);
	}

	// the data folder, made first when asked to
	public Path getFallbackPath(Document5 doc, boolean create) {
		Path dir = getDataDir();
		if (create)
			FileUtils2.ensureDirectory(dir, true);
		return dir;
	}

	public String getOutputDirTitle() {
		return "Output folder";
	}

	public String getOutputDirMessage() {
		return "The output folder " + getOutputDir() + " does not exist.";
	}

	public String getUserName() {
		return System.getProperty("user.name");
	}

	public String getContactName() {
		return getUserName();
	}

	public String getHostName() {
		try {
			// Any failure to resolve the local host gives the name "localhost".
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	public String getRemoteName() {
		return settings.getProperty("remoteName", getHostName());
	}

	public boolean isInteractive() {
		// False on a headless system, where no window can be shown.
		return !java.awt.GraphicsEnvironment.isHeadless();
	}

	public void prepare() {
		try {
			// A failure is only logged; callers go on without the folder.
			Files.createDirectories(dataDir);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public void selectItem(KeyItem item) {
		selectedItem = item;
	}

	public void select(KeyItem item) {
		selectItem(item);
	}

	public KeyItem getSelectedItem() {
		return selectedItem;
	}

	public KeyItem getCurrentItem() {
		return selectedItem;
	}

	// the profiles as the items a selection list offers (GUESS: the flag, to read them again, is always met: they are
	// read from their files on each call)
	public static KeyItem[] getItems(boolean compute) {
		return getInstance().getProfiles().toArray(new KeyItem[0]);
	}

	// the scene selection the application keeps
	private final Selection selection = new Selection();

	public Selection getSelection() {
		return selection;
	}

	// the top item of the application's sequences, made on first use (GUESS)
	private static ChildItem rootItem;

	public static ChildItem getRootItem() {
		// Made by the first call, without a lock, and kept for the life of the program.
		if (rootItem == null)
			rootItem = new ChildItem(new Folder());
		return rootItem;
	}

	public void setLicense(License license) {
		this.license = license;
	}

	public License getLicense() {
		return license;
	}

	// the licence status the licence check reads (as 003 Settings2.getLicenseStatus): the licence kept, else the
	// undefined one; neither is ever valid
	public License getConfiguration() {
		// Never null: UNDEFINED is returned when no licence has been set.
		return license != null ? license : License.UNDEFINED;
	}

	// the domain the licence check is run in (as 003 Settings2.getDomain): none is detected
	public String getRunState() {
		return null;
	}

	// the key the licence check verifies the installation with: none is kept (no key is ever made)
	public String getVerificationKey() {
		return null;
	}

	public LicenseInfo getLicenseInfo() {
		if (licenseInfo == null) {
			// Made on first use and then kept, tied to this context.
			licenseInfo = new LicenseInfo(this, null);
		}
		return licenseInfo;
	}

	// the machine a licence is bound to: none is known here (licence stand-in; a key never matches it)
	public String getMachineId() {
		return null;
	}

	public Path getLicenseDirectory() {
		return getDataDir();
	}

	public String getLicenseFileName() {
		return getDefaultName();
	}

	public String getLicenseFileBaseName() {
		return getDefaultName();
	}

	public boolean isLicenseDialogRequested() {
		// True without a licence, or with one that is not valid.
		return license == null || !license.isValid();
	}

	public boolean requiresLicenseDialog() {
		return isLicenseDialogRequested();
	}

	public String getEdition() {
		return SystemInfo.getEdition();
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public void setGroup(EntryGroup group) {
		this.group = group;
	}

	public EntryGroup getGroup() {
		return group;
	}

	// the project's entry in this context's group, when it has been registered there
	private ProjectDescriptor findEntry(ManagedApp app) {
		// Entries are looked up under the work folder as the group name; without a group there is
		// none.
		return group == null ? null : group.findEntry(getGroupName(), app);
	}

	public String getBranch(ManagedApp app) {
		ProjectDescriptor entry = findEntry(app);
		return entry != null && entry.getBranch() != null ? entry.getBranch() : "";
	}

	public boolean isEnabled(ManagedApp app) {
		ProjectDescriptor entry = findEntry(app);
		// A project with no entry in the group counts as enabled.
		return entry == null || entry.isEnabled();
	}

	public boolean hasProject() {
		return defaultProject != null;
	}

	public void setDefaultProject(ManagedApp app) {
		defaultProject = app;
	}

	public void setProject(ManagedApp app) {
		project = app;
	}

	public Path getProjectDir(ManagedApp app, boolean create) {
		// A project with no display name uses the folder "project", so all such projects share one
		// folder.
		Path dir = dataDir.resolve(app.getDisplayName() != null ? app.getDisplayName() : "project");
		if (create)
			prepareDir(dir);
		return dir;
	}

	public Path getCurrentProjectDir(boolean create) {
		ManagedApp app = project != null ? project : defaultProject;
		return app == null ? null : getProjectDir(app, create);
	}

	public String getExportDir(ManagedApp app) {
		return getProjectDir(app, false).resolve("export").toString();
	}

	private static void prepareDir(Path dir) {
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public void loadProject() {
		// Only fills in a missing current project from the default; a current project already set
		// is kept.
		if (project == null)
			project = defaultProject;
	}

	public void loadSettings() {
		Path file = dataDir.resolve("settings.properties");
		// Cold boot means no settings file was found. load adds to the settings in memory: keys
		// missing from the file keep their earlier values. A read error is only logged and still
		// counts as a warm start.
		coldBoot = !Files.isRegularFile(file);
		if (Files.isRegularFile(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				settings.load(in);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		// The file's language wins; without that key the language in memory stays.
		language = settings.getProperty("language", language);
	}

	// the saved settings go to the command: it takes them up again
	public void apply(ActionCommand command) {
		this.command = command;
		// A null command is kept as well, so getCommand falls back to the context's name, and
		// nothing is refreshed.
		if (command != null)
			command.refresh();
	}

	// the same, as the project dialog names it
	public void applyPath(ActionCommand command) {
		apply(command);
	}

	// the name of the command the settings were applied to, the context's own name before one; profiles are kept under it
	public String getCommand() {
		return command != null ? command.getName() : getName();
	}

	public String getKey() {
		return getCommand();
	}

	// the start found no saved settings
	public boolean isColdBoot() {
		return coldBoot;
	}

	// the diagnostics flag a start without a settings file (GUESS: the flag they mean is the cold boot)
	public boolean isFlagged() {
		return coldBoot;
	}

	// where a bundle's profile keeps its files: its sub folder of the data folder, made first when asked to
	public Path resolveLocation(InstallableBundle bundle, boolean create) {
		// A sub folder that CollectionUtils.isEmpty judges empty means the data folder itself.
		Path dir = CollectionUtils.isEmpty(bundle.getSubdir()) ? dataDir : dataDir.resolve(bundle.getSubdir());
		if (create)
			FileUtils2.ensureDirectory(dir, true);
		return dir;
	}

	// the bundle's own file where it has one, else its location
	public Path resolveFile(InstallableBundle bundle) {
		return bundle.hasFile() ? bundle.getFile().toPath() : resolveLocation(bundle, false);
	}

	// a profile's root: the application's root folder
	public Path resolveRoot(InstallableBundle bundle) {
		return getRootPath();
	}

	public void save() {
		prepareDir(dataDir);
		// The folder is made first and an existing file is overwritten; any error is only logged.
		try (OutputStream out = Files.newOutputStream(dataDir.resolve("settings.properties"))) {
			settings.store(out, null);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public LookAndFeelType getTheme() {
		// The theme falls back to the first LookAndFeelType when it is unset or cannot be parsed.
		return CollectionUtils.parseEnum(LookAndFeelType.class, settings.getProperty("theme"), LookAndFeelType.values()[0]);
	}

	void setThemeName(String name) {
		settings.setProperty("theme", name);
	}

	public void setReportPath(Path reportPath) {
		this.reportPath = reportPath;
	}

	// the diagnostic report written at start-up, named by its file
	public String getDiagnosticReport() {
		return reportPath == null ? "" : reportPath.toString();
	}

	// the profiles kept in the data folder, one file each, as ComboItem.write wrote them
	public List<ComboItem> getProfiles() {
		List<ComboItem> profiles = new ArrayList<>();
		Path dir = dataDir.resolve("profiles");
		if (!Files.isDirectory(dir))
			return profiles;
		// Only files with the profile format's extension are read. Each holds a UTF name, an int
		// count, then that many UTF key/value pairs whose keys are FieldKey names.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*." + ComboItem.format.getExtension())) {
			for (Path file : files) {
				try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
					ComboItem item = new ComboItem(in.readUTF(), file.toFile());
					// A count of 0 or less reads no options.
					for (int i = in.readInt(); i > 0; i--)
						item.getOptions().put(FieldKey.valueOf(in.readUTF()), in.readUTF());
					profiles.add(item);
				} catch (IOException | IllegalArgumentException e) {
					Log.logger.error(Log.stackTrace(e));
				}
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return profiles;
	}

	// the profiles, as an archive of the settings saves them one file each
	public List<ComboItem> getItems() {
		return getProfiles();
	}

	// the settings, as save() writes them to the settings file
	public void write(java.io.DataOutputStream out) throws IOException {
		// store writes ISO 8859-1 with unicode escapes and a date comment line; load(InputStream)
		// reads that form back.
		settings.store(out, null);
	}

	// the settings read back from what write() wrote (an archive's entry; the source names it)
	public void load(InputStream in, String source) throws IOException {
		// Adds to the current settings: keys missing from the stream keep their values.
		settings.load(in);
	}

	public void completeSetup() {
		save();
	}

	public boolean isPackagingEnabled() {
		// Any value other than "true", in any case, is false.
		return Boolean.parseBoolean(settings.getProperty("packaging", "false"));
	}

	public String getArchiveName() {
		return getName() + ".zip";
	}

	public Path getConfigDirectory() {
		return dataDir;
	}

	public Path getSettingsDirectory() {
		return dataDir;
	}

	// where the application keeps its settings, as a support report lists it (GUESS: the settings folder)
	public String getRegistryInfo() {
		return String.valueOf(getSettingsDirectory());
	}

	public Path getConfigPath() {
		return dataDir.resolve("settings.properties");
	}

	public Path getExportPath() {
		return Paths.get(settings.getProperty("exportPath", dataDir.resolve("export").toString()));
	}

	public String getExportToolPath() {
		return settings.getProperty("exportTool", baseDir.resolve("tools").resolve("export").toString());
	}

	public Path getSubscriptionDir() {
		return dataDir.resolve("subscriptions");
	}

	public String getUser() {
		return getUserName();
	}

	// the author written into an index when its workspace names none
	public String getDefaultAuthor() {
		return settings.getProperty("author", getUserName());
	}

	// the organization the user works for, as the settings name it (GUESS of the key); empty when unset
	public String getOrganization() {
		return settings.getProperty("organization", "");
	}

	public String getAppVersion() {
		// The manifest's Implementation-Version; empty when running without a manifest, for
		// example from class folders.
		String v = AppContext2.class.getPackage().getImplementationVersion();
		return v == null ? "" : v;
	}

	public boolean isUhdEnabled() {
		return uhdAvailable;
	}

	// a path of the project: relative paths are taken from the project's root folder
	public Path resolvePath(ManagedApp app, boolean absolute, String path) {
		Path p = getRootPath(app).resolve(path);
		return absolute ? p.toAbsolutePath() : p;
	}

	// the folder a command (a profile) keeps its properties in, the data folder for none; absolute when asked
	public Path resolvePath(ActionCommand command, boolean absolute) {
		Path p = command != null && command.getPropertiesDir() != null ? command.getPropertiesDir() : getDataDir();
		return absolute ? p.toAbsolutePath() : p;
	}

	// the folder a job works in, the data folder for none; absolute when asked (as 001 AboutDialog reads resolvePath)
	public Path getJobPath(ClashJob job, boolean absolute) {
		Path p = job != null && job.getWorkingPath() != null ? job.getWorkingPath() : getDataDir();
		return absolute ? p.toAbsolutePath() : p;
	}

	// where a bundle is installed: its install folder, else its own path, else the application folder
	public Path resolvePath(InstallableBundle bundle, boolean absolute) {
		// The install path first, then the bundle's own path, then the base folder, so the result
		// is never null.
		Path p = bundle == null ? null : bundle.getInstallPath() != null ? bundle.getInstallPath() : bundle.getPath();
		if (p == null)
			p = getBaseDir();
		return absolute ? p.toAbsolutePath() : p;
	}

	// where a project is kept, as resolvePath gives a bundle's (a project keeps no install folder of its own): its path,
	// else the application folder
	public Path getTargetPath(Project3 project, boolean absolute) {
		Path p = project != null && project.getPath() != null ? project.getPath() : getBaseDir();
		return absolute ? p.toAbsolutePath() : p;
	}

	// a path of a project: relative paths are taken from the project's own folder (as resolvePath(ManagedApp, ..))
	public Path resolvePath(Project3 project, boolean absolute, String path) {
		Path p = getTargetPath(project, false).resolve(path);
		return absolute ? p.toAbsolutePath() : p;
	}

	// whether the project lies outside the base folder (GUESS: a path of its own the user chose)
	public boolean usesCustomPath(Project3 project) {
		// Compared by whole path elements, so /app2 does not count as inside /app.
		return project != null && project.getPath() != null && !project.getPath().toAbsolutePath().startsWith(getBaseDir().toAbsolutePath());
	}

	// the settings are taken up again before a project is made: written, as beforeSave does (the twin dialog's call)
	public void reload() {
		beforeSave();
	}

	// the licence manager the context keeps: none (licence, refusing form)
	public LicenseManager2 getLicenseManager() {
		return null;
	}

	public String resolvePath(String path, boolean absolute) {
		Path p = getRootPath().resolve(path);
		return (absolute ? p.toAbsolutePath() : p).toString();
	}

	public javax.swing.JFrame getFrame() {
		// The first visible JFrame in the order Frame.getFrames gives; null when none is shown.
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (f instanceof javax.swing.JFrame j && j.isVisible())
				return j;
		return null;
	}

	// applies the pages and trees that belong to a project or folder and answers how many were applied (GUESS: applying
	// a page makes it active, applying a tree applies its pages)
	public int applyBound(List<Page2> pages, List<ContentTree> trees) {
		pages.forEach(this::applyPage);
		trees.forEach(this::applyTree);
		// Each page and each tree counts as one; pages inside the trees are not added to the
		// count.
		return pages.size() + trees.size();
	}

	public void applyPage(Page2 page) {
		page.setActive(true);
	}

	public void applyTree(ContentTree tree) {
		tree.getNodes().forEach(this::applyPage);
	}

	// the top folder of the active project, none without one
	public DirNode getRoot() {
		return CellHolder.root();
	}

	// GUESS: opening a page (or a tree's pages) under the folder makes it active; the folder and view are not kept
	public void openPage(Page2 page, DirNode root, Object view) {
		applyPage(page);
	}

	public void openTree(ContentTree tree, DirNode root, Object view) {
		applyTree(tree);
	}

	// stamps the tree as changed now when touched; markModified as ContentTree.setModified takes it
	public void updateTree(ContentTree tree, boolean markModified, boolean touch) {
		// Nothing is changed unless touch is set.
		if (touch)
			tree.setModified(new Date(), markModified);
	}

	// the context itself, as the project dialog hands it on
	public AppContext2 getContext() {
		return this;
	}

	// where a new project goes: the root folder, under the project's name
	public Path getDefaultRoot() {
		return getRootPath();
	}

	public String getDefaultFolder() {
		return getName();
	}

	// whether the project group already holds an entry for the project
	public boolean isKnownProject(ManagedApp app) {
		return group != null && group.findEntry(getGroupName(), app) != null;
	}

	// the version text the splash shows
	public String getRevision() {
		return getAppVersion();
	}

	// where the application is installed: its location, else the root folder
	public Path locateInstall(ManagedApp app, boolean create) {
		Path path = getRootPath(app);
		if (create)
			prepareDir(path);
		return path;
	}

	public String getDefaultProjectName() {
		return getDefaultName();
	}

	public String getOwnerName() {
		return getUserName();
	}

	// a setting that holds a list, its entries separated by the path separator (GUESS); empty when unset
	public List<String> getList(String key) {
		String value = settings.getProperty(key, "");
		List<String> list = new ArrayList<>();
		// Blank entries are dropped and the others trimmed; an unset key gives an empty list.
		// Where the separator is ':', "a: b::c" gives [a, b, c].
		for (String entry : value.split(java.io.File.pathSeparator))
			if (!entry.isBlank())
				list.add(entry.trim());
		return list;
	}

	// the settings (the language chosen among them) are written before a project is made
	public void beforeSave() {
		save();
	}

	public javax.swing.JFrame getMainFrame() {
		return getFrame();
	}

	// a point on the screen, in pixels
	public static class Point2 extends java.awt.geom.Point2D.Float {
		private static final long serialVersionUID = 1L;

		public Point2(float x, float y) {
			super(x, y);
		}
	}

	// the preferences the settings dialogs edit; each is kept in the settings file under its own key
	private boolean isSet(String key, boolean dflt) {
		// An unset key gives the default; a set value is true only when it reads "true", in any
		// case.
		return Boolean.parseBoolean(settings.getProperty(key, String.valueOf(dflt)));
	}

	// a question put to the current context, the fallback without one or without an answer
	public static Object queryCurrent(java.util.function.Function<AppContext2, Object> query, Object fallback) {
		AppContext2 context = getCurrent();
		Object answer = context != null ? query.apply(context) : null;
		// A missing context and a null answer both give the fallback.
		return answer != null ? answer : fallback;
	}

	// whether views may also send their picture to an external output (GUESS of the key)
	public boolean isExternalOutputEnabled() {
		return isSet("externalOutput", false);
	}

	public void setWorkDir(String dir) {
		settings.setProperty("workDir", dir);
	}

	public boolean isAutoSync() {
		return isSet("autoSync", false);
	}

	public void setAutoSync(String value) {
		settings.setProperty("autoSync", value);
	}

	public boolean isSyncEnabled() {
		return isSet("syncEnabled", false);
	}

	public void setSyncEnabled(String value) {
		settings.setProperty("syncEnabled", value);
	}

	// the folder a command reads and writes its files in: the one set in the settings, else the command's own
	public Path getIoDir(ActionCommand command) {
		String dir = settings.getProperty("ioDir");
		// The setting wins; otherwise the output folder, else the data folder.
		return dir != null ? Paths.get(dir) : getLastPath(command);
	}

	public void setIoDir(String dir) {
		settings.setProperty("ioDir", dir);
	}

	// a folder is locked when the settings file says so; the dialogs then do not let it be changed
	public boolean isIoDirLocked() {
		return isSet("ioDirLocked", false);
	}

	public boolean isCacheDirLocked() {
		return isSet("cacheDirLocked", false);
	}

	public boolean isDataDirLocked() {
		return isSet("dataDirLocked", false);
	}

	public boolean isInstallDirLocked() {
		return isSet("installDirLocked", false);
	}

	public boolean isBindingsLocked() {
		return isSet("bindingsLocked", false);
	}

	public boolean isSecondaryLocked() {
		return isSet("secondaryLocked", false);
	}

	public String getAppDir() {
		return baseDir.toString();
	}

	public String getAppDirectory() {
		return getAppDir();
	}

	public String getDefaultDir() {
		return getDefaultPath((Document5) null).toString();
	}

	public void setDefaultPath(String path) {
		settings.setProperty("outputDir", path);
	}

	public String getSecondary() {
		return settings.getProperty("secondary", "");
	}

	public void setSecondary(String value) {
		settings.setProperty("secondary", value);
	}

	public boolean isSecondaryEnabled() {
		return isSet("secondaryEnabled", false);
	}

	public void setSecondaryEnabled(String value) {
		settings.setProperty("secondaryEnabled", value);
	}

	public boolean isNotifyEnabled() {
		return isSet("notify", true);
	}

	public void setNotifyEnabled(boolean enabled) {
		settings.setProperty("notify", String.valueOf(enabled));
	}

	public boolean isOptionEnabled() {
		return isSet("optionEnabled", false);
	}

	public void setOptionEnabled(boolean enabled) {
		settings.setProperty("optionEnabled", String.valueOf(enabled));
	}

	public void setLookAndFeel(String name) {
		setThemeName(name);
	}

	public static void saveStyle(int style) {
		// Written to the file at once, unlike the other setters, which wait for save().
		instance.settings.setProperty("style", String.valueOf(style));
		instance.save();
	}

	public String getBindingsPath() {
		return settings.getProperty("bindingsPath", "");
	}

	public void setBindingsPath(String path) {
		settings.setProperty("bindingsPath", path);
	}

	public boolean isBindingsEnabled() {
		return isSet("bindingsEnabled", false);
	}

	public void setBindingsEnabled(String value) {
		settings.setProperty("bindingsEnabled", value);
	}

	public String getLocation() {
		return dataDir.toString();
	}

	public String getDownloadDir(Object context) {
		return settings.getProperty("downloadDir", dataDir.resolve("downloads").toString());
	}

	public void setDownloadDir(String dir) {
		settings.setProperty("downloadDir", dir);
	}

	public Path getInstallDir(Object project) {
		return Paths.get(settings.getProperty("installDir", baseDir.toString()));
	}

	public void setInstallDir(String dir) {
		settings.setProperty("installDir", dir);
	}

	// a scan's point of interest opened from the image dialog, selected (as 004 AppContext4.openSession)
	public void openCopy(ScanTarget target) {
		target.open(true, true);
	}

	// the settings given back their defaults (as 003 AppContext.restore puts the defaults' install folder and name back)
	public void restore(PropertyMap defaults) {
		if (defaults != null)
			defaults.forEach((key, value) -> {
				if (key != null && value != null)
					settings.setProperty(key.toString(), value.toString());
			});
	}

	// what the cache index keeps per source project (004 CacheIndex): the source's name as the settings were loaded for
	// it, the folder the kept entries are read from (the cache folder), and per project its date, profile and root
	public String getSourceName() {
		return AppSettings.getSourceName();
	}

	public Path getSourceDirectory() {
		return getCacheDir();
	}

	// the project's own date; none kept gives now when asked for one (GUESS: the flag)
	public Date getSourceDate(Project3 project, boolean orNow) {
		Date date = project != null ? project.getDate() : null;
		return date == null && orNow ? new Date() : date;
	}

	// an entry's profile is the project it is made for (GUESS)
	public Project3 getSourceProfile(Project3 project) {
		return project;
	}

	public Path getSourceRootPath(Project3 project) {
		// A null project gives the root path, but a project with no path gives null.
		return project != null ? project.getPath() : getRootPath();
	}

	public Path getCachePath() {
		return getCacheDir();
	}

	public String getDirectoryFilter() {
		return settings.getProperty("dirFilter", "");
	}

	public String getViewMode() {
		return settings.getProperty("viewMode", "");
	}

	public void setViewMode(String mode) {
		settings.setProperty("viewMode", mode);
	}

	public Path getDocumentFolder(Document5 document) {
		return getDefaultPath(document);
	}

	// the folder a document's segment files are kept under
	public Path getSegmentPath(Document5 document) {
		return getDocumentFolder(document);
	}

	public void persist(Document5 document) {
		save();
	}

	public Path getWorkingPath() {
		return Paths.get(getWorkDir());
	}

	// the work folder shown for a context: the folder of its file when it has one, else the settings' work folder
	// (GUESS: contexts keep no work folder of their own setting)
	public Path getWorkPath(ClashContext context) {
		Path file = context == null ? null : context.getFilePath();
		// The path is made absolute first, so a bare file name still has a parent folder.
		Path folder = file == null ? null : file.toAbsolutePath().getParent();
		return folder != null ? folder : getWorkingPath();
	}

	// the project folder the settings dialog shows for a context: its work folder, made absolute when asked
	public Path formatProjectPath(ClashContext context, boolean absolute) {
		Path path = getWorkPath(context);
		return absolute ? path.toAbsolutePath().normalize() : path;
	}

	// the settings taken up by a context once saved. GUESS: a context keeps none of its own and reads them when it uses
	// them, so nothing is pushed to it
	public void apply(ClashContext context) {
	}

	// the working mode the settings dialog picked (16 offline, 48 online, 32 otherwise: MainWindow3's codes), kept with
	// the settings (GUESS: under "workMode")
	public static void applyMode(int mode) {
		// Kept only in memory until the next save().
		instance.settings.setProperty("workMode", String.valueOf(mode));
	}

	// the settings are the application's, kept the same for every context
	public void save(ClashContext context) {
		save();
	}

	public String getHomePath() {
		return baseDir.toString();
	}

	public String getVersionString() {
		return getAppVersion();
	}

	public String getDisplayMode() {
		return settings.getProperty("displayMode", "");
	}

	public void setDisplayMode(String mode) {
		settings.setProperty("displayMode", mode);
	}

	// the folder a new project is made in: the name the project dialog last gave (setLastName), under the root folder
	public static String getFolderName() {
		return getInstance().getLastName();
	}

	public static void initFolder() {
		// With no last name set, this makes the root folder itself.
		prepareDir(getInstance().getBasePath().resolve(getFolderName()));
	}

	public Path getBasePath() {
		return getRootPath();
	}

	// the application's folder, as the project dialog's version tooltip names it
	public Path getAppFolder() {
		return getBaseDir();
	}

	// the runtime a report names: the Java version and vendor, and the system it runs on
	public String getRuntimeInfo() {
		return System.getProperty("java.vendor") + " " + System.getProperty("java.version") + ", "
				+ System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
	}

	public Notifier getEvents() {
		// Each call makes a new Notifier, but all of them share processingListeners, so a listener
		// added through one can be removed through another.
		return new Notifier() {
			@Override
			public void addListener(Runnable runnable) {
				processingListeners.add(runnable);
			}

			@Override
			public void removeListener(Runnable runnable) {
				processingListeners.remove(runnable);
			}
		};
	}

	public boolean isProcessing() {
		return processing;
	}

	public void setProcessing(boolean processing) {
		this.processing = processing;
		// Listeners run on the caller's thread on every call, even when the value has not changed.
		processingListeners.forEach(Runnable::run);
	}

	public String getLastName() {
		return settings.getProperty("lastName", "");
	}

	public void setLastName(String name) {
		settings.setProperty("lastName", name);
	}

	public String getDefaultLocation() {
		return dataDir.toString();
	}

	public void setProjectPath(String path) {
		settings.setProperty("projectPath", path);
	}

	public boolean isLocked() {
		return isSet("locked", false);
	}

	public boolean isPathHidden() {
		return isSet("pathHidden", false);
	}

	public boolean isSimpleMode() {
		return isSet("simpleMode", false);
	}

	public boolean isOverwriteAllowed() {
		return isSet("overwriteAllowed", false);
	}
}
