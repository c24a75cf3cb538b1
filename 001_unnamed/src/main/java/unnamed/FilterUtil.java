package unnamed;

// the kinds of file sources: none, point clouds, and groups of files
public enum FilterUtil {
	NONE, CLOUD, GROUP
}
