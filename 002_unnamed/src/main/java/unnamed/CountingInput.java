package unnamed;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInput extends DataInputStream {

	private final Counter counter;

	/**
	 * The counter sits beneath the DataInputStream, so every readInt, readFully and the like is
	 * counted.
	 */
	public CountingInput(InputStream in) {
		this(new Counter(in));
	}

	private CountingInput(Counter counter) {
		super(counter);
		this.counter = counter;
	}

	public long getBytesRead() {
		return counter.count;
	}

	private static final class Counter extends FilterInputStream {
		long count;

		Counter(InputStream in) {
			super(in);
		}

		@Override
		public int read() throws IOException {
			int b = super.read();
			// The -1 that marks the end of the stream is not counted.
			if (b >= 0)
				count++;
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			if (n > 0)
				count += n;
			return n;
		}

		@Override
		public long skip(long n) throws IOException {
			long skipped = super.skip(n);
			// Skipped bytes count too, so the total is the position reached since this stream was
			// made.
			count += skipped;
			return skipped;
		}
	}
}
