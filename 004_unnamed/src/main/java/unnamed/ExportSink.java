package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class ExportSink {
	public Object position;
	public ByteArrayOutputStream byteArrayOutputStream;
	public FileOutputStream fileOutputStream;

	public ExportSink(ByteArrayOutputStream byteArrayOutputStream) {
		this.byteArrayOutputStream = byteArrayOutputStream;
	}

	public ExportSink(FileOutputStream fileOutputStream) {
		this.fileOutputStream = fileOutputStream;
	}

	public Object getPosition() {
		return position;
	}

	// the bytes go to whichever stream the sink was made with
	public void write(byte[] bytes) {
		try {
			// The file stream is used whenever it is set. Each constructor sets only one of the
			// two streams.
			if (fileOutputStream != null) {
				fileOutputStream.write(bytes);
			} else {
				byteArrayOutputStream.write(bytes);
			}
		} catch (IOException e) {
			// Rethrown unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}
}
