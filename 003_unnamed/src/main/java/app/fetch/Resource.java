package app.fetch;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import annotations.NotNull;
import unnamed.FilterFactory;
import unnamed.Log;

/**
 * A data model that, when loaded from the associated ModelLoader, provides
 * access to file-system or URL resource properties.
 */
public abstract class Resource extends BuildFlags<StreamSource> {

	public static boolean isExpectedWorkingDir() {
		boolean completed = false;
		boolean b = false;
		var buf = new StringBuilder(Resource.strings[10]);
		try {
			var curPath =
				Optional.ofNullable(Paths.get("")).map(Path::toAbsolutePath)
								.map(Path::normalize);
			var normalizedCWD = curPath.map(Path::toString).orElse(Resource.strings[5]);

			buf.append(Resource.strings[9] + normalizedCWD);

			var optFileName = curPath.map(Path::getFileName).map(Path::toString);

			String cwdName = optFileName.orElse(Resource.strings[3]);

			buf.append(Resource.strings[1] + cwdName);

			var optFlag = optFileName.map(Resource.strings[2]::equals);
			b = Boolean.TRUE.equals(optFlag.orElse(false));
			var status = b ? Resource.strings[4] : Resource.strings[0];
			buf.append(Resource.strings[7] + status);
			completed = true;
			return b;
		} catch (Exception e) {
			Log.logger.error(Resource.strings[8], e.getMessage());
		} finally {
			Log.logger.debug((completed ? Resource.strings[11] : Resource.strings[6]));
			Log.logger.debug(buf.toString());
		}
		return false;
	}

	@Override
	public abstract ModelRequest<? extends Object> getRef();

	@Override
	public Resource filter(Condition<? super StreamSource> transform) {
		return (Resource) super.filter(transform);
	}

	protected Resource(@NotNull Factory cache) {
		super(StreamSource.class, cache);
	}

	public abstract FilterFactory getFingerprint();

	public abstract String getLocation();

	public abstract ResourceType getType();

	protected abstract StreamSource createHandle() throws IOException;

	// the stream of the model; null when it can't be opened
	public StreamSource first() {
		try {
			return createHandle();
		} catch (IOException e) {
			Log.logger.error(e.toString());
			return null;
		}
	}

	protected abstract <G> boolean matches(BuildFlags<G> other);

	public abstract boolean checkExists(boolean force);

	// -1 while the size is not known
	public long getSizeUnknown(boolean force) {
		return -1;
	}

	public long size(boolean force) {
		return getSizeUnknown(force);
	}

	public long getFileSize() {
		return size(false);
	}

	boolean isFileBacked() {
		return false;
	}

	/**
	 * Opens an input stream for the given key through the loader.
	 *
	 * @param <K>    the type of the key used by the model loader
	 * @param loader the {@link ModelLoader} responsible for loading the data
	 * @param key    the key used to identify the model to load
	 * @return an {@link InputStream} for reading the loaded data
	 * @throws IOException if an I/O error occurs while loading the data
	 */
	public static <K> InputStream openStream(ModelLoader<K> loader, K key)
		throws IOException {
		var m = new ModelRequest<>(loader, key);
		return loader.newFetcher(new Factory(), m.getKey()).createHandle().getStream();
	}

	static private final String[] strings;
	static {
		// Decodes the string table, stored as two blocks of length-prefixed chunks.
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0010';
		int pos = -1;
		int key = 82;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 101;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 79;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 96;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '/';
			pos = -1;
			key = 10;
		}
		strings = decoded;
	}

}
