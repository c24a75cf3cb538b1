package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public final class AppPaths {

	/**
	 * read once when AppPaths is first used, so the settings must be loaded by then, and a base
	 * folder changed later is not seen here
	 */
	public static final Path baseDirectory = AppContext2.getInstance().getBaseDir();
	public static final String basePath = baseDirectory.toString();
	public static final FileExtension EXTENSION = new FileExtension("xml");

	private static final AppPaths instance = new AppPaths();

	private AppPaths() {
	}

	/**
	 * these five accessors all answer the one instance
	 */
	public static AppPaths getInstance() {
		return instance;
	}

	public static AppPaths get() {
		return instance;
	}

	public static AppPaths instance() {
		return instance;
	}

	public static AppPaths current() {
		return instance;
	}

	public static AppPaths getDefault() {
		return instance;
	}

	public static String getLocaleName() {
		return AppContext2.getLanguageSetting();
	}

	public static void setLocaleString(String locale) {
		// saved at once, unlike setTheme, which leaves saving to the caller
		AppContext2.setLanguage(locale);
		AppContext2.getInstance().save();
	}

	public static void setTheme(String name) {
		AppContext2.getInstance().setThemeName(name);
	}

	public static String getSuffix() {
		return EXTENSION.getDottedExtension();
	}

	public static String normalize(String name) {
		return AppContext2.normalize(name);
	}

	public static String getDefaultBasePath() {
		return basePath;
	}

	public String getDataDir() {
		return AppContext2.getInstance().getDataDir().toString();
	}

	// the name shown for the application's project, and the project's own name (a report's header names both)
	public String getDisplayName() {
		return AppContext2.getInstance().getDisplayName();
	}

	public String getDocumentName() {
		return AppContext2.getInstance().getName();
	}

	public Path getSubscriptionDir() {
		return AppContext2.getInstance().getSubscriptionDir();
	}

	// the subscribed folders: the folder choosers list the folders in it
	public Path getFactsPath() {
		return getSubscriptionDir();
	}

	public Path getCacheDirectory() {
		return AppContext2.getInstance().getCacheDir();
	}

	public Path getConfigDirectory() {
		return AppContext2.getInstance().getConfigDirectory();
	}

	public Path getRoot() {
		return AppContext2.getInstance().getRootPath();
	}

	// new projects are made here, as AppContext2 makes them in its data folder
	public Path getHome() {
		return AppContext2.getInstance().getDataDir();
	}

	public Path getWorkFolder() {
		return AppContext2.getInstance().getDataDir().resolve("work");
	}

	// the settings file; reports are saved beside it
	public Path getFilePath() {
		return AppContext2.getInstance().getConfigPath();
	}

	// the configured export tool
	public String getExportToolPath() {
		return AppContext2.getInstance().getExportToolPath();
	}

	// the entry of a setting, its value split as a list, none when it is not set
	public ConfigEntry getSetting(Object key) {
		List<String> items = AppContext2.getInstance().getList(String.valueOf(key));
		// an unset setting gives null rather than an empty entry, so callers check for null
		return items.isEmpty() ? null : new ConfigEntry(items);
	}

	// the folder the reports name as the data's base: the data folder, then the project's own folder under it (GUESS)
	public String getBaseDirectory() {
		return getDataDir();
	}

	public String getSubDirectory() {
		// starts with the separator so it can be appended to a folder's text; e.g. "/demo" on Unix
		return java.io.File.separator + getProjectName();
	}

	// the machine's name on the network
	public String getDnsName() {
		return AppContext2.getInstance().getHostName();
	}

	public String getCurrentUser() {
		return AppContext2.getInstance().getUserName();
	}

	public void refresh() {
		AppContext2.refresh();
	}

	public Path getAppDirectory() {
		return baseDirectory;
	}

	// the second application folder set in the settings, else the application folder
	public Path getSecondaryDirectory() {
		String secondary = AppContext2.getInstance().getSecondary();
		// a relative setting is taken against the working folder, since Paths.get resolves nothing
		return secondary.isEmpty() ? baseDirectory : Paths.get(secondary);
	}

	public Path getExportDir() {
		return AppContext2.getInstance().getExportPath();
	}

	// a document's own folder under the export folder (GUESS: named after the document's file name)
	public Path getExportDirectory(Document5 document) {
		return getExportDir().resolve(document.getFileName());
	}

	public String getProjectName() {
		return AppContext2.getInstance().getName();
	}

	public Path getPath(Document5 document) {
		return AppContext2.getInstance().getDefaultPath(document);
	}

	// the folder a document's files go to, made first when asked to
	public Path dirFor(Document5 document, boolean create) {
		Path dir = getPath(document);
		// the folder is only made when create is true; otherwise it may not exist yet
		if (create)
			FileUtils2.ensureDirectory(dir, true);
		return dir;
	}

	public String getVersion() {
		return AppContext2.getInstance().getAppVersion();
	}

	public String getUserName() {
		return AppContext2.getInstance().getUserName();
	}

	public String getDefaultName() {
		return AppContext2.getDefaultName();
	}
}
