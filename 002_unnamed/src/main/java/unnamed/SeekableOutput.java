package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

// an output stream that writes at the current position of a random access file
public class SeekableOutput extends OutputStream {
	/**
	 * Writes go to the file's current pointer and advance it; seeking the file between writes
	 * moves where the next one lands.
	 */
	private final RandomAccessFile file;

	public SeekableOutput(RandomAccessFile file) {
		this.file = file;
	}

	@Override
	public void write(int b) throws IOException {
		file.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		// Closing the stream closes the file as well.
		file.close();
	}
}
