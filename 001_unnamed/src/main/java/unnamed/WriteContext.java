package unnamed;

import java.io.DataOutputStream;
import java.util.Properties;

public class WriteContext {

	private final DataOutputStream stream;
	private final int version;
	private final Properties options;

	public WriteContext(DataOutputStream stream, int version, Properties options) {
		this.stream = stream;
		this.version = version;
		this.options = options;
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
