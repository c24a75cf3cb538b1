/*
 * A DataInputStream that counts the bytes it consumes, so a caller can get an absolute position as
 * a starting offset plus that count.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.CountingInputStream;

public class CountingDataInputStream extends DataInputStream {
	final CountingInputStream counter;
	protected final long offset;

	public long getOffset() {
		return offset;
	}

	public CountingDataInputStream (InputStream originalStream) {
		this(originalStream, 0);
	}

	public CountingDataInputStream (InputStream originalStream, long offset) {
		super(new CountingInputStream(originalStream));
		counter = (CountingInputStream) in;
		this.offset = offset;
	}

	public CountingInputStream getCounter() {
		return counter;
	}

	/**
	 * Example: offset 100 after reading 20 bytes gives 120; after takeByteCount the count restarts
	 * at zero, so this falls back to the offset.
	 */
	public long getPosition() {
		return getOffset() + getCounter().getByteCount();
	}

	public long takeByteCount() {
		return getCounter().resetByteCount();
	}

	/**
	 * Repeats underlying skips until the full amount is gone and reports the requested amount; the
	 * do-while form makes one skip call even for a zero or negative request.
	 */
	@Override
	public long skip (long bytesToSkip) throws IOException {
		long remaining = bytesToSkip;

		if (AbstractSceneLoader.getCurrentDir() != null) {
			do {
				remaining -= getCounter().skip(remaining);
			}
			while (remaining > 0);
		}
		else {
			while (remaining > 0) {
				remaining -= getCounter().skip(remaining);
			}
		}

		return bytesToSkip;
	}
}
