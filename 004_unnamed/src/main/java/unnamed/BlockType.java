package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public enum BlockType {
	ALLNODE_HEAVY_DATA, ALLNODE_INDEX, ALLNODE_INDEX_CHECKSUM, RAW_FILE, SMALLNODE_DATA, UNDEFINED;
	// a block's length is written as a four-byte int before its body, as TagType writes sizes
	public static int readLength(CacheReader cacheReader) throws IOException {
		// Reads the four-byte length that writeLength puts before a block's body.
		return cacheReader.readInt();
	}

	public static String readString(CacheReader cacheReader) throws IOException {
		return cacheReader.readUTF();
	}

	public static void writeLength(DataOutputStream dataOutputStream, long l) throws IOException {
		// The long is cast to int, so a length above Integer.MAX_VALUE does not fit the four bytes
		// and wraps.
		dataOutputStream.writeInt((int) l);
	}
}
