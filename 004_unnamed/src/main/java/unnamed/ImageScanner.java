package unnamed;

import java.nio.file.Path;
import java.util.List;

public class ImageScanner {
	public static List<ImageFinding> scan(Path path, boolean flag, Path path2) {
		return null;
	}
}
