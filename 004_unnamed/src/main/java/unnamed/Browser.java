package unnamed;

import java.io.File;
import java.nio.file.Path;

public class Browser {
	public static Object buildUrl(String text, boolean flag) {
		return null;
	}

	public Object c() {
		return null;
	}

	public Object d() {
		return null;
	}

	public static Object open(File file) {
		return null;
	}

	public static Object open(Path path) {
		return null;
	}
}
