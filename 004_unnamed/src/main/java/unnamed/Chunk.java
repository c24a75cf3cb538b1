package unnamed;

import java.io.File;

public class Chunk {
	public Object data;
	public boolean logged;
	public String name;
	public boolean reported;
	public Object readBytes;
	public Object totalBytes;

	public Object getReadBytes() {
		return readBytes;
	}

	public Object getTotalBytes() {
		return totalBytes;
	}

	public static Object openStream(File file) {
		return null;
	}

	public void reset() {
	}
}
