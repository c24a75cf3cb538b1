package unnamed;

import java.io.InputStream;
import java.io.PrintWriter;

public class CacheConfig {
	private static CacheConfig instance;
	public CacheConfig() {
		instance = this;
	}

	public Object dump(PrintWriter printWriter) {
		return null;
	}

	public static void loadStream(InputStream inputStream, boolean flag) {
	}

	public static CacheConfig snapshot() {
		return instance;
	}
}
