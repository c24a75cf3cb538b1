package unnamed;

import java.nio.file.Path;

// the project an imported item belongs to: the folder its files are kept in, and the point-cloud source it is read from
public interface ProjectContext {
	/**
	 * The project folder as text, unlike getDefaultDirectory, which gives a Path.
	 */
	String getDirectory();

	// where cache files go until the user chooses a folder
	Path getDefaultDirectory();

	PointCloudSource getActiveCamera();
}
