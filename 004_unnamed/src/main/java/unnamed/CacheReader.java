package unnamed;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

public class CacheReader {
	public long bytesRead;
	public ByteArrayInputStream byteArrayInputStream;
	public FileInputStream fileInputStream;

	public CacheReader(ByteArrayInputStream byteArrayInputStream) {
		this.byteArrayInputStream = byteArrayInputStream;
	}

	public CacheReader(FileInputStream fileInputStream) {
		this.fileInputStream = fileInputStream;
	}

	public long available() {
		return 0;
	}

	public void close() {
	}

	public long getBytesRead() {
		return bytesRead;
	}

	public long position() {
		return 0;
	}

	public boolean readBoolean() {
		return false;
	}

	public long readInt() {
		return 0;
	}

	public String readUTF() {
		return null;
	}

	public Object skip(long l) {
		return null;
	}
}
