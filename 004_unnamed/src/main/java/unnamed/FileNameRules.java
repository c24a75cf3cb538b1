package unnamed;

public class FileNameRules {
	public static FileNameRules FILE_NAMES;
}
