/*
 * Base class for image resources that supply their data as a ByteStreamSource; subclasses provide
 * the location, type, length, existence check and entry creation. getEntry builds the entry lazily
 * through createEntry and keeps it until invalidate(true) drops it. Holders registered with
 * acquire keep the entry alive, and when release leaves none and the slot is not pinned, the entry
 * is dropped. Several public methods simply forward to the abstract members so the class fits the
 * BaseImage API.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import annotations2.ParamMemberTarget;
import unnamed.AppLogger;
import unnamed.Log;

public abstract class ResourceLocation extends BaseImage<ByteStreamSource> {

	private static final String[] strings;
	/**
	 * Returns true only when the file name of the absolute, normalized working directory equals a
	 * fixed table entry; a root directory has no file name and yields false. Any exception is
	 * logged and yields false, and the finally block always logs the outcome and the built report,
	 * with outcome leaving its default only on the success path.
	 */
	public static boolean isWorkingDirNamed() {
		StringBuilder b = new StringBuilder(strings[10]);
		String outcome = strings[9];
		try {
	        var dirPath = Optional.ofNullable(Paths.get(""))
	        	.map(Path::toAbsolutePath)
	        	.map(Path::normalize);
	        String d = dirPath.map(Path::toString).orElse(strings[8]);
	        b.append(strings[2] + d);
	        Optional<String> name = dirPath.map(Path::getFileName).map(Path::toString);
			String dname = name.orElse(strings[5]);
	        b.append(strings[11] + dname);
			Boolean isValid = name.map(strings[4]::equals).orElse(false);
			boolean valid = Boolean.TRUE.equals(isValid);
			String res = valid ? strings[3] : strings[6];
	        b.append(strings[7] + res);
	        outcome = strings[1];
	        return valid;
		} catch(Exception x) {
			Log.logger.error(strings[0], x.getMessage());
			return false;
		} finally {
			Log.logger.debug(outcome);
			Log.logger.debug(b.toString());
		}
	} 

	@Override
	public ResourceLocation withFilter(final ResourceFilter<? super ByteStreamSource> f) {
		return (ResourceLocation) super.withFilter(f);
	}

	protected ResourceLocation(final @ParamMemberTarget Context loader) {
		super(ByteStreamSource.class, loader);
	}

	public abstract ImageKey<? extends Object> getRef();

	public abstract String getPath();

	public abstract AppLogger getKey();

	public abstract ResourceType getType();

	public abstract long getLength(final boolean recompute);

	/**
	 * By default the size comes from the cached length; FileResource replaces this with the
	 * on-disk file length.
	 */
	public long getSize() {
		return getLength(false);
	}

	boolean isFileBased() {
		return false;
	}

	public abstract boolean checkExists(final boolean recompute);

	public boolean isPresent() {
		return checkExists(false);
	}

	public boolean isValid() {
		return checkExists(false);
	}

	protected abstract ByteStreamSource createEntry() throws IOException;

	protected abstract <R> boolean matches(final BaseImage<R> other);

	@Override
	public ImageKey<? extends Object> getResource() {
		return getRef();
	}

	@Override
	protected ByteStreamSource readText() throws IOException {
		return getEntry();
	}

	@Override
	public long sizeInBytes(final boolean net) {
		return getLength(net);
	}

	@Override
	public ResourceType getScope() {
		return getType();
	}

	@Override
	public boolean isReady(final boolean recheck) {
		return checkExists(recheck);
	}

	private ByteStreamSource entry;

	public synchronized ByteStreamSource getEntry() throws IOException {
		// The lock makes creation happen once even with concurrent callers; a failing createEntry
		// leaves entry null, so the next call tries again.
		if (entry == null) {
			entry = createEntry();
		}
		return entry;
	}

	public synchronized void invalidate(final boolean dataStale) {
		if (dataStale) {
			entry = null;
		}
	}

	// the images that use this slot; an unpinned slot drops its data when the last one lets go
	private final java.util.Set<Object> holders = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
	private boolean pinned;

	public synchronized ResourceLocation acquire(final Object holder) {
		// The set compares by identity, so adding the same holder twice counts once, while
		// distinct but equal holders count separately.
		holders.add(holder);
		return this;
	}

	public synchronized void release(final Object holder) {
		holders.remove(holder);
		// Releasing an unknown holder still drops the data if the set is then empty; unpinning
		// does not drop data by itself, only the next release that leaves the set empty does.
		if (holders.isEmpty() && !pinned) {
			invalidate(true);
		}
	}

	public synchronized void setPinned(final boolean pinned) {
		this.pinned = pinned;
	}

	// the data of this slot, or null where it cannot be opened
	public ByteStreamSource getSource() {
		// IOException is logged at debug level and turned into null, so callers must check for
		// null.
		try {
			return getEntry();
		} catch (IOException e) {
			Log.logger.debug(e.getMessage());
			return null;
		}
	}

	public AppLogger getLocation() {
		return getKey();
	}

	public ResourceType getSourceType() {
		return getType();
	}

	public boolean prepare(final boolean recheck) {
		return checkExists(recheck);
	}

	public static <K>
	InputStream openStream(final ResourceLoader<K> loader, final K key) throws IOException {
		ImageKey<K> imageKey = new ImageKey<>(loader, key);
		// The loader resolves the key in the file-keys context; the caller owns the returned
		// stream and should close it.
		return loader.load(Context.FileKeys, imageKey.getKey()).getEntry().openStream();
	}

	static {
		String[] table = new String[12];
		int count = unpack("", '%', 116, table, 0);
		unpack("", '/', 16, table, count);
		strings = table;
	}

	/** Decodes length-prefixed segments of a packed string table into {@code out}. */
	private static int unpack(String blob, int length, int key, String[] out, int index) {
		int pos = 0;
		while (true) {
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			} while (i < chars.length);
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length()) {
				return index;
			}
			length = blob.charAt(pos);
			pos++;
		}
	}

	private static int mask(int i) {
		switch (i % 7) {
			case 0:
				return 124;
			case 1:
				return 62;
			case 2:
				return 7;
			case 3:
				return 43;
			case 4:
				return 81;
			case 5:
				return 37;
			default:
				return 108;
		}
	}
}
