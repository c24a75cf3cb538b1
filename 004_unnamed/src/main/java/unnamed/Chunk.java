package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Chunk {
	public Object data;
	public boolean logged;
	public String name;
	public boolean reported;
	public long readBytes;
	public long totalBytes;

	public long getReadBytes() {
		return readBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	// opened for appending: pooled streams reopen the files they write
	public static OutputStream openStream(File file) throws IOException {
		return new FileOutputStream(file, true);
	}

	public void reset() {
	}
}
