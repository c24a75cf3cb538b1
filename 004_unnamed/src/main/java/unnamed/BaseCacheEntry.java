package unnamed;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class BaseCacheEntry {
	public boolean linked;
	public Object source;
	public final Attributes context = new Attributes();
	public boolean valid;
	public RawFileEntry rawFileEntry;
	public long l;
	public long l2;

	/**
	 * Copies flags, positions and the raw entry's context values; the value objects are shared,
	 * not duplicated. The raw entry is kept so getRoot can fall back to it.
	 */
	public BaseCacheEntry(RawFileEntry rawFileEntry) {
		this.rawFileEntry = rawFileEntry;
		this.linked = rawFileEntry.linked;
		this.source = rawFileEntry.source;
		this.valid = rawFileEntry.valid;
		this.l = rawFileEntry.l;
		this.l2 = rawFileEntry.l2;
		this.context.putAll(rawFileEntry.context);
	}

	public BaseCacheEntry(long l, long l2) {
		this.l = l;
		this.l2 = l2;
	}

	public BaseCacheEntry() {
	}

	public void adjust(long l, long l2) {
		this.l = l;
		this.l2 = l2;
	}

	public Attributes getContext() {
		return context;
	}

	public Object getSource() {
		return source;
	}

	public boolean isLinked() {
		return linked;
	}

	public boolean isValid() {
		return valid;
	}

	// the stream of the archive this entry was read from, from its first byte
	public InputStream openStream(boolean flag) throws IOException {
		// The source may be a File, a Path or a Capabilities with its target file. Anything else,
		// null included, raises an IOException naming the source.
		File file = source instanceof File f ? f
				: source instanceof Path path ? path.toFile()
				: source instanceof Capabilities c ? c.targetFile : null;
		if (file == null) {
			throw new IOException("no source file: " + source);
		}
		InputStream in = new FileInputStream(file);
		// The caller owns the returned stream and must close it.
		return flag ? new BufferedInputStream(in) : in;
	}

	public boolean validate() {
		// An unlinked entry is always valid. A linked one is valid only when a parent is found,
		// and getParent gives none here.
		valid = !linked || getParent() != null;
		return valid;
	}

	public boolean writeContent(DataOutputStream dataOutputStream, long l, File file) throws IOException {
		if (file == null || !file.isFile()) {
			return false;
		}
		// True only when the number of bytes copied equals l. A missing or non-regular file gives
		// false and writes nothing.
		return Files.copy(file.toPath(), dataOutputStream) == l;
	}

	public RawFileEntry copy() {
		return null;
	}

	public BlockType getType() {
		return null;
	}

	public boolean isDetached() {
		return source == null;
	}

	public boolean isFileBacked() {
		return false;
	}

	/**
	 * Writes one boolean; readFrom must read exactly what this writes, in the same order.
	 */
	public boolean writeTo(DataOutputStream oStream) throws IOException  {
		oStream.writeBoolean(linked);
		return true;
	}

	public boolean matchesSource(BaseCacheEntry other) {
		return other != null && other.getType() == getType();
	}

	public boolean readFrom( CacheReader reader ) throws IOException  {
		linked = reader.readBoolean();
		return true;
	}

	protected BaseCacheEntry snapshot() {
		return copy();
	}

	protected boolean setParent(BaseCacheEntry entry) {
		return false;
	}

	/**
	 * Walks up to the topmost parent. Without one, the result is the entry itself when it is a
	 * RawFileEntry, else the raw entry it was built from, which is null after the other
	 * constructors.
	 */
	public RawFileEntry getRoot() {
		RawFileEntry parent = getParent();
		if (parent != null) {
			return parent.getRoot();
		}
		return this instanceof RawFileEntry self ? self : rawFileEntry;
	}

	public RawFileEntry getParent() {
		return null;
	}

	// what is known of the entry, looked up by its type
	public static class Attributes {
		private final Map<Class<?>, Object> values = new HashMap<>();

		/**
		 * The exact type is tried first, then the first value that is an instance of it. HashMap
		 * order is unspecified, so with several matches any one may come back. An absent type
		 * gives null.
		 */
		public <T> T get(Class<T> type) {
			Object value = values.get(type);
			if (value == null) {
				for (Object o : values.values()) {
					if (type.isInstance(o)) {
						return type.cast(o);
					}
				}
			}
			return type.cast(value);
		}

		void putAll(Attributes other) {
			values.putAll(other.values);
		}
	}
}
