package unnamed;

public class FileNameRules {
	public static FileNameRules FILE_NAMES;

	public Object toFileName(String text, boolean flag) {
		return null;
	}
}
