package unnamed;

import java.nio.file.Path;

// the project an imported item belongs to: the folder its files are kept in, and the camera it is seen through
public interface ProjectContext {
	String getDirectory();

	// where cache files go until the user chooses a folder
	Path getDefaultDirectory();

	Camera getActiveCamera();
}
