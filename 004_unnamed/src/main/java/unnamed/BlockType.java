package unnamed;

import java.io.DataOutputStream;

public enum BlockType {
	ALLNODE_HEAVY_DATA, ALLNODE_INDEX, ALLNODE_INDEX_CHECKSUM, RAW_FILE, SMALLNODE_DATA, UNDEFINED;
	public static int readLength(CacheReader cacheReader) {
		return 0;
	}

	public static Object readString(CacheReader cacheReader) {
		return null;
	}

	public static void writeLength(DataOutputStream dataOutputStream, long l) {
	}
}
