package unnamed;

public class CacheReader {
	public long bytesRead;
	public Object value;

	public CacheReader(Object value) {
		this.value = value;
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
