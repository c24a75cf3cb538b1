package unnamed;

// the file names of the documents a submission files: those of the project file type (as 001 Defaults.FILE_NAMING)
public class FileNameRules {
	public static FileNameRules FILE_NAMES = new FileNameRules();

	/**
	 * Delegates to the file type of FileCheck.MSZ, so names follow whatever rules that type
	 * applies.
	 */
	public String toFileName(String text, boolean flag) {
		return FileCheck.MSZ.getFileType().toFileName(text, flag);
	}
}
