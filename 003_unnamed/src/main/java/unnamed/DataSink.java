package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;

// where an object writes its saved data: the stream the file (or a buffer) is written through
public class DataSink {

	private final DataOutputStream stream;

	public DataSink(DataOutputStream stream) {
		this.stream = stream;
	}

	// a sink that writes into a buffer of its own
	public static DataSink create() {
		// The buffer can only be reached through the stream; nothing here hands out its bytes.
		return new DataSink(new DataOutputStream(new ByteArrayOutputStream()));
	}

	public DataOutputStream getStream() {
		return stream;
	}

	// the folder the data written here belongs to (a loader names one for each batch it writes)
	private Path outputPath;

	/**
	 * Stored only; nothing here reads it back.
	 */
	public void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}
}
