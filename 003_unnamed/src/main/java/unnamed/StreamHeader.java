/*
 * Checks a stream header before handing the stream on. The constructor reads one int from the
 * reader and accepts it only if it equals the expected version. A mismatch or an IOException
 * becomes an IllegalArgumentException whose message is a table entry followed by the path. The
 * read consumes the int, so reader() returns the stream positioned just after it. The static
 * initializer builds the two message strings once, before any construction.
 */
package unnamed;

import annotations.NotNull;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

record StreamHeader(int version, @NotNull CountingDataInputStream reader, Path path) implements ReaderSource {
	private static final String[] strings;

	public StreamHeader(final int version, @NotNull final CountingDataInputStream reader, final Path path) {
		Checks[] cache = StringTable.getCache();
		Checks[] guards = cache;

		try {
			// A null reader throws NullPointerException here, before any read.
			if (Objects.requireNonNull(reader, "").readInt() != version) {
				String pathText = path.toString();

				// For example, if the expected version is 2 and the stream holds 5, the message is
				// strings[0] plus the path text.
				throw new IllegalArgumentException(strings[0] + pathText);
			}

			this.version = version;
		} catch (final IOException e) {
			String pathText = path.toString();

			// The IOException is not attached as the cause, so only strings[1] and the path reach
			// the caller.
			throw new IllegalArgumentException(strings[1] + pathText);
		}

		// The fields are set only after the version matched, because every failing path throws
		// before this.
		this.reader = reader;
		this.path = path;

		// The Checks call runs only if the StringTable cache was null when construction began.
		if (guards != null) {
			return;
		}

		Checks.ensureIf(!Checks.isReady());
	}

	@NotNull
    @Override
	public CountingDataInputStream reader() {
		return reader;
	}

	static {
		// decodes the string table
		String[] decoded = new String[2];
		int index = 0;
		String encoded = "";
		int encodedLength = ""
			.length();
		// The first chunk length comes from this char, and later lengths are read from the encoded
		// text.
		char chunkLength = ' ';
		int position = -1;
		outer:
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int charIndex = 0;
			int limit = charCount;
			char[] buffer = chars;
			int seed = 108;
			int state;
			// State 0 transforms one char, and state 1 checks whether the chunk is finished.
			if (charCount <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int key = seed;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] out = target;
						int outIndex = targetIndex;
						int outKey = key;
						char current = target[targetIndex];
						int mask;
						// The mask repeats every 7 chars. For example, index 3 selects 32, so that
						// char is XORed with 108 ^ 32 = 76.
						switch (charIndex % 7) {
							case 0:
								mask = 78;
								break;
							case 1:
								mask = 4;
								break;
							case 2:
								mask = 120;
								break;
							case 3:
								mask = 32;
								break;
							case 4:
								mask = 62;
								break;
							case 5:
								mask = 122;
								break;
							default:
								mask = 89;
								break;
						}
						out[outIndex] = (char) (current ^ (outKey ^ mask));
						charIndex++;
						// The seed is fixed at 108, so each pass transforms one char and then
						// returns to the limit check.
						if (seed != 0) {
							break;
						}
						key = seed;
						target = buffer;
						targetIndex = seed;
					}
					state = 1;
					continue;
				}
				int currentLimit = limit;
				char[] currentBuffer = buffer;
				int currentSeed = seed;
				limit = currentLimit;
				if (currentLimit <= charIndex) {
					String value = new String(buffer).intern();
					int storedLimit = limit;
					decoded[index++] = value;
					// If text remains, the char here gives the next chunk length; otherwise the
					// finished table is assigned to strings.
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}
}
