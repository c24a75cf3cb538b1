/*
 * Serves the entries of one zip archive, addressed by Path, as input streams. Both exists and
 * loadStream open a fresh ZipFile and find the entry by comparing each entry name, parsed as a
 * Path, with the requested path. They close the file before returning, and a failure while closing
 * is attached to the original failure as a suppressed exception. loadStream copies the whole entry
 * into memory first, so the stream it returns stays readable after the archive is closed.
 * newFetcher wraps a requested path in a ZipResource bound to this loader.
 */
package app.fetch;

import annotations.NotNull;
import annotations.Nullable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

import unnamed.CacheRegistry;
import unnamed.ImageFormat;
import unnamed.Loader4;

public final class ZipEntryLoader extends Loader4<Path, InputStream> implements ModelLoader<Path> {
	private Path zipPath;

	public ZipEntryLoader(Path zipPath) {
		super(CacheRegistry.INSTANCE, Path.class, InputStream.class);
		this.zipPath = zipPath;
	}

	@Override
	public Resource newFetcher(Factory factory, Path format, Object... args) {
		return new ZipResource(format, this, factory);
	}

	@NotNull
	public ZipFile openZipFile() throws ZipException, IOException {
		// Mode 1 is ZipFile.OPEN_READ. Each call opens a new handle that the caller owns and must
		// close.
		return new ZipFile(this.zipPath.toFile(), 1);
	}

	/**
	 * Opens a new ZipFile on every call and caches nothing.
	 */
	public ZipFile getZipFile() throws IOException { return openZipFile(); }

	@Override
	public String toString() {
		return messages[2] + this.zipPath;
	}

	@Override
	public boolean exists(@Nullable Path path) {
		// Any Exception, such as a missing or unreadable archive, yields false rather than
		// propagating. A null path matches no entry, because Path.equals returns false for null.
		try {
			ZipFile zipFile = this.openZipFile();

			boolean result;
			try {
				boolean hasEntry = findEntry(path, zipFile) != null;
				result = hasEntry;
			} catch (Throwable failure) {
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (Throwable closeFailure) {
						failure.addSuppressed(closeFailure);
					}
				}

				throw failure;
			}

			if (zipFile != null) {
				zipFile.close();
			}

			return result;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	@NotNull
	protected InputStream loadStream(Path dataSource) throws IOException {
		try {
			ZipFile zipFile = this.openZipFile();

			InputStream stream;
			try {
				// The entry is read fully into a byte array while the archive is open, because the
				// entry stream stops working once zipFile is closed.
				InputStream inputStream = zipFile.getInputStream(findEntry(dataSource, zipFile));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageFormat transforms = ImageFormat.fromPath(dataSource);
				IOUtils.copy(inputStream, baos);
				stream = StreamSource.fromBytes(baos.toByteArray(), transforms).getStream();
			} catch (Throwable failure) {
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (Throwable closeFailure) {
						failure.addSuppressed(closeFailure);
					}
				}

				throw failure;
			}

			if (zipFile != null) {
				zipFile.close();
			}

			return stream;
		} catch (IllegalStateException e) {
			throw new IOException(messages[1] + this.describePath(dataSource), e);
		}
	}

	@Nullable
	private static ZipEntry findEntry(Path dataSource, @NotNull ZipFile zipFile) {
		// Linear scan over every entry, and the first match wins. Entry names are parsed with the
		// default file system, so the entry "img/a.png" matches Paths.get("img/a.png").
		Iterator iterator = Collections.list(zipFile.entries()).iterator();

		while (iterator.hasNext()) {
			ZipEntry entry = (ZipEntry) iterator.next();
			if (Paths.get(entry.getName()).equals(dataSource)) {
				return entry;
			}
		}

		return null;
	}

	@Override
	@NotNull
	protected String describePath(@NotNull Path source) {
		// The entry path fills the first format argument and the archive path the second.
		return String.format(messages[0], source.toString(), this.zipPath.toString());
	}

	private static final String[] messages;

	// Decodes the message table chunk by chunk, XOR-ing each chunk in place.
	static {
		String[] literals = new String[3];
		int literalIndex = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001f';
		int start = -1;

		chunks:
		while (true) {
			start++;
			char[] chars = packed.substring(start, start + chunkLength).toCharArray();
			int charCount = chars.length;
			int position = 0;
			int key = 104;
			boolean checkDone = charCount > 1;

			while (true) {
				if (!checkDone) {
					int index = position;
					while (true) {
						int mask;
						switch (position % 7) {
							case 0:
								mask = 96;
								break;
							case 1:
								mask = 48;
								break;
							case 2:
								mask = 102;
								break;
							case 3:
								mask = 35;
								break;
							case 4:
								mask = 105;
								break;
							case 5:
								mask = 105;
								break;
							default:
								mask = 76;
								break;
						}

						// The mask comes from position modulo 7 and is combined with the fixed
						// key.
						chars[index] = (char) (chars[index] ^ (key ^ mask));
						position++;
						if (key != 0) {
							break;
						}
						index = key;
					}

					checkDone = true;
					continue;
				}

				if (charCount <= position) {
					// After each chunk, the character at the new offset gives the next chunk's
					// length. The table is published once the offset passes the end of the packed
					// text.
					literals[literalIndex++] = new String(chars).intern();
					if ((start += chunkLength) < packedLength) {
						chunkLength = packed.charAt(start);
						break;
					}
					messages = literals;
					break chunks;
				}

				checkDone = false;
			}
		}
	}
}
