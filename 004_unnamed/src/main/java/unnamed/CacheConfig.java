package unnamed;

import java.io.InputStream;

public class CacheConfig {
	public static void loadStream(InputStream inputStream, boolean flag) {
	}

	public static CacheConfig snapshot() {
		return null;
	}
}
