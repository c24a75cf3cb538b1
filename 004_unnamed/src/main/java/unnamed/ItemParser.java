package unnamed;

import java.io.DataInputStream;

public class ItemParser {
	public static CacheEntry parse(ExportRequest exportRequest) {
		return null;
	}

	public static Object read(DataInputStream dataInputStream, Object value, String text, String text2, Object value2) {
		return null;
	}
}
