package unnamed;

import java.io.File;
import java.nio.file.Path;

// where the application's files go: its install and root folders, and each project's export folder under the
// export path of the settings (the data folder's export folder being the default)
public final class PathResolver {
	/**
	 * Built eagerly when the class loads; it holds no state of its own.
	 */
	private static final PathResolver instance = new PathResolver();

	private PathResolver() {
	}

	public static PathResolver getInstance() {
		return instance;
	}

	public static File resolve(Path directory, String fileName) {
		// A relative name is joined to the directory; an absolute name replaces it.
		return directory.resolve(fileName).toFile();
	}

	public String getInstallDir() {
		return AppContext2.getInstance().getInstallDir();
	}

	public String getRootDir() {
		return AppContext2.getInstance().getRootPath().toString();
	}

	// the project's folder under the export path of the settings
	public Path getExportPath(Project2 project) {
		return AppContext2.getInstance().getExportPath().resolve(folderName(project));
	}

	// the project's folder under the data folder's export folder, made first when asked to
	public Path getDefaultPath(Project2 project, boolean create) {
		Path path = AppContext2.getInstance().getDataDir().resolve("export").resolve(folderName(project));
		if (create) {
			// The result of mkdirs is ignored, so a folder that could not be made only shows up
			// when it is first used.
			path.toFile().mkdirs();
		}
		return path;
	}

	private static String folderName(Project2 project) {
		String label = project.getLabel();
		// Null and empty labels both map to "default", so all such projects share one folder.
		return label == null || label.isEmpty() ? "default" : label;
	}
}
