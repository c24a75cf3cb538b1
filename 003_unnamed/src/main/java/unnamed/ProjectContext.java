package unnamed;

// the project an imported item belongs to: the folder its files are kept in, and the camera it is seen through
public interface ProjectContext {
	String getDirectory();

	Camera getActiveCamera();
}
