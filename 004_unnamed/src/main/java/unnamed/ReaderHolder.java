package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UncheckedIOException;

public class ReaderHolder extends StreamTokenizer implements Closeable {
	private final Reader reader;

	public ReaderHolder(Reader reader) {
		super(reader);
		this.reader = reader;
	}

	/**
	 * Closes the wrapped reader. An IOException is rethrown unchecked, so close() declares none.
	 */
	@Override
	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
