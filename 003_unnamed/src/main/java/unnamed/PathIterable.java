/*
 * Presents a ResourceLoader's entries as a Job whose iterator yields ScanPoint values through
 * PathFeatureIterator. The job reports itself ready at once, cacheable and seekable, and takes its
 * size from the source length. Each getIterator call builds a fresh Context and a new pass over
 * the source entries and hands them to PathFeatureIterator together with this object.
 */
package unnamed;

import app.image.TemplateMethod;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class PathIterable implements Job {

	final int limit;
	final Function<String, Integer> parser;
	final File directory;
	private final ResourceLoader source;
	private final String prefix;

	PathIterable(final int limit, final Function<String, Integer> parser, final File directory, final ResourceLoader source, final String prefix) {
		super();
		this.limit = limit;
		this.parser = parser;
		this.directory = directory;
		this.source = source;
		this.prefix = prefix;
	}

	@Override
	public long getSize() {
		return source.length();
	}

	@Override
	public CompletableFuture<Boolean> whenReady() {
		// Already completed with TRUE, so callers never wait.
		return CompletableFuture.completedFuture(Boolean.TRUE);
	}

	@Override
	public Iterator<ScanPoint> getIterator(final int z) {
		// Each call builds its own Context and entry iterator, so two iterators from this job do
		// not share them.
		final Context context = new Context();
		context.setListener(TemplateMethod.UNDEFINED);
		final Iterator<String> paths = source.listEntries().iterator();
		return new PathFeatureIterator(this, context, paths);
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

	/**
	 * Not set by the constructor; while it is null, getName appends the text "null" in its place.
	 */
	String suffix;

	@Override
	public String getName() {
		// The name joins the two table strings with suffix between them and prefix at the end.
		final StringBuilder sb2 = new StringBuilder();
		sb2.append(strings[0]);
		sb2.append(suffix);
		sb2.append(strings[1]);
		sb2.append(prefix);
		return sb2.toString();
	}

	private static final String[] strings;

	static {
		final String[] result = new String[2];
		int resultLen = 0;
		final String data = "";
		final int dataLength = data.length();
		// Chunks after the first take their length from the character after the previous chunk,
		// and the loop stops once the position reaches the end of the data.
		int chunkLength = 6;
		int position = -1;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// the first character is decoded before the length is checked
			do {
				final int salt;
				switch (index % 7) {
				case 0:
					salt = 16;
					break;
				case 1:
					salt = 45;
					break;
				case 2:
					salt = 96;
					break;
				case 3:
					salt = 37;
					break;
				case 4:
					salt = 90;
					break;
				case 5:
					salt = 103;
					break;
				default:
					salt = 56;
					break;
				}
				// Each character is XORed with 43 combined with a salt that cycles through seven
				// values by index.
				chars[index] = (char) (chars[index] ^ (43 ^ salt));
				index++;
			} while (index < chars.length);
			result[resultLen++] = new String(chars).intern();
			position += chunkLength;
			if (position >= dataLength)
				break;
			chunkLength = data.charAt(position);
		}

		strings = result;
	}

}
