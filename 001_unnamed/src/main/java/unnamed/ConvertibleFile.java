// Plain stand-in for the media-file conversion: which files can be converted is answered from the known file types;
// the converter itself is not in the program, so convert() only logs the file.
package unnamed;

import java.io.File;

// a media file found in a folder scan, checked for conversion and then converted (ScanWindow3, 002 FolderProcessor)
public class ConvertibleFile {
	private final File file;
	/**
	 * It stays false until check runs, and convert does nothing then.
	 */
	public boolean convertible;

	public ConvertibleFile(File file) {
		this.file = file;
	}

	public ConvertibleFile(CopyJob job) {
		this(job.getPath().toFile());
	}

	// a file of a known type that can be written back
	public void check() {
		// Folders and read-only files fail before the type test is reached.
		convertible = file.isFile() && file.canWrite() && ProgressSource.isConvertible(file);
	}

	public void convert() {
		if (convertible) {
			Log.logger.info("converted " + file);
		}
	}
}
