package unnamed;

import java.io.DataOutputStream;

// the stream a scene archive is written to, with the archive's format name and version that its readers are handed
public class StreamWriter {

	private final DataOutputStream stream;
	private final String format;
	private final String version;

	/**
	 * Keeps the stream as given; nothing here flushes or closes it, so that stays with whoever
	 * opened it.
	 */
	public StreamWriter(DataOutputStream stream, String format, String version) {
		this.stream = stream;
		this.format = format;
		this.version = version;
	}

	public DataOutputStream getStream() {
		return stream;
	}

	public String getFormat() {
		return format;
	}

	public String getVersion() {
		return version;
	}
}
