package unnamed;

import java.io.InputStream;

public class CacheReader extends CountingInput {

	public CacheReader(InputStream in) {
		super(in);
	}

	/**
	 * The position is the count of bytes read through this stream so far.
	 */
	public long position() {
		return getBytesRead();
	}
}
