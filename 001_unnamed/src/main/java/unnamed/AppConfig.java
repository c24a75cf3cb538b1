package unnamed;

import java.nio.file.Paths;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	// the tables' frames show the view panel beside the table (MainFrame10); GUESS: on unless turned off
	public static boolean showView = true;

	final boolean debug = Boolean.getBoolean("app.debug");

	public static AppConfig getInstance() {
		return instance;
	}

	public static String getOverride() {
		return System.getProperty("app.override");
	}

	public String getVersion() {
		String version = AppConfig.class.getPackage() == null ? null : AppConfig.class.getPackage().getImplementationVersion();
		return version == null ? "dev" : version;
	}

	public String getWebDirectory() {
		return System.getProperty("app.web.dir", Paths.get(System.getProperty("user.dir"), "web").toString());
	}
}
