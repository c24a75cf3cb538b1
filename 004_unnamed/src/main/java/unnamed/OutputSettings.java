package unnamed;

import java.nio.file.Path;

// where a project publishes to: the folder offered first, and the default folder (PublishDialog.resolveTargetPath)
public interface OutputSettings {
	/**
	 * Both paths are separate settings; neither is derived from the other here.
	 */
	Path getOutputPath();

	Path getDefaultPath();
}
