package unnamed;

import java.nio.file.Path;

// a stored preset (profile) an image is processed with: its file, and the camera the image's pose is taken from
public class PlanFeature {

	private final Path path;
	private final Object cameraProvider;

	public PlanFeature(Path path, Object cameraProvider) {
		this.path = path;
		this.cameraProvider = cameraProvider;
	}

	public Object getCameraProvider() {
		return cameraProvider;
	}

	/**
	 * With no file stored the path is null and stays null; it is made absolute only when asked.
	 */
	public Path getPath(boolean absolute) {
		return absolute && path != null ? path.toAbsolutePath() : path;
	}
}
