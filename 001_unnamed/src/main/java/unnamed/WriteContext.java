package unnamed;

import java.io.DataOutputStream;
import java.util.Properties;

public class WriteContext {

	private DataOutputStream stream;
	private final int version;
	/**
	 * The Properties passed in is held as it is, so changes made by the caller show here.
	 */
	private final Properties options;
	private String label;
	private String tag;

	public WriteContext() {
		// No stream yet: setOutput must come before anything writes; version 0 with empty options.
		this(null, 0, new Properties());
	}

	public WriteContext(DataOutputStream stream, int version, Properties options) {
		this.stream = stream;
		this.version = version;
		this.options = options;
	}

	public void setOutput(DataOutputStream stream) {
		this.stream = stream;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public DataOutputStream getStream() {
		return stream;
	}

	public int getVersion() {
		return version;
	}

	public Properties getOptions() {
		return options;
	}
}
