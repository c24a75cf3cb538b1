/*
 * Represents an image resource backed by a path on the local file system, identified by an
 * ImageKey built from a loader and a key. Whether the file exists is checked through java.io.File
 * and cached until invalidate clears it or a caller asks to recompute. createEntry, reached
 * through the inherited lazy getEntry, yields a FileEntry when the cached check finds the file and
 * otherwise a null entry from MemoryResource.
 */
package app.image;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations2.ParamMemberTarget;
import unnamed.AppLogger;
import unnamed.FileType;

/**
 * Resource from a local Filesystem
 *
 */
public class FileResource extends ResourceLocation {
	@ParamMemberTarget
	protected final Path file;
	private       ImageKey<Path>    ref;
	private       Boolean      existsCache;

	protected FileResource(
		final @ParamMemberTarget Path file,
		final @ParamMemberTarget ResourceLoader<Path> loader,
		final @ParamMemberTarget Path key,
		final Context ctx
	) {
		this(file, new ImageKey<Path>(loader, key), ctx);
	}

	FileResource(
		final @ParamMemberTarget Path file,
		final @ParamMemberTarget ImageKey<Path> ref,
		final Context ctx
	) {
		super(ctx);
		String[] q = strings4;
		// Both arguments are required; a null ref or file fails here with NullPointerException
		// before the object can be used.
		this.ref = Objects.requireNonNull(ref, q[4]);
		this.file = Objects.requireNonNull(file, q[5]);
	}

	@Override
	public ResourceType getType() {
		return ResourceType.FILE;
	}

	@Override
	boolean isFileBased() {
		return true;
	}

	@Override
	public FileResource withFilter(final ResourceFilter<? super ByteStreamSource> f1) {
		return (FileResource) super.withFilter(f1);
	}

	public Path getFile() {
		return file;
	}

	@Override
	public long getLength(final boolean recompute) {
		// Length is reported as -1 (unknown); getSize is overridden below, so it does not fall
		// back to this value.
		return -1;
	}

	@Override
	public long getSize() {
		return file.toFile().length();
	}

	@Override
	public AppLogger getKey() {
		return FileType.of(file);
	}

	@Override
	public ImageKey<Path> getRef() {
		return ref;
	}

	@Override
	synchronized
	public void invalidate(final boolean dataStale) {
		this.existsCache = null;
		// The existence cache is cleared on every call, while the cached entry is dropped only
		// when dataStale is true.
		super.invalidate(dataStale);
	}

	@Override
	public boolean checkExists(final boolean recompute) {
		// With recompute false, the first call hits the disk and later calls reuse the stored
		// answer; a null cache is the not-yet-checked state that toString also reports.
		if (recompute || existsCache == null) {
			existsCache = file.toFile().exists();
		}
		return existsCache;
	}

	@Override
	synchronized
	protected ByteStreamSource createEntry() throws IOException {
		// isPresent uses the cached check, and getEntry keeps whatever this returns, so a file
		// missing at first stays a null entry until invalidate(true).
		if (isPresent()) {
			return new FileEntry(this);
		}
		return MemoryResource.createNullEntry();
	}

	@Override
	protected <R> boolean
	matches(final BaseImage<R> other) {
		// Matching rests only on ImageKey equality, and ZipResource instances pass this type check
		// as well.
		if (other instanceof FileResource) {
			FileResource x = (FileResource) other;
			return this.ref.equals(x.ref);
		}
		return false;
	}

	@Override
	public String getPath() {
		return file.toString();
	}

	@Override
	public String toString() {
		String s = strings4[0] + super.toString() + strings4[3] + ref.toString();
		if (this.existsCache == null) {
			return strings4[1] + s;
		} else if( ! existsCache   ) {
			return strings4[2] + s;
		}
		return s;
	}

	private static final String[] strings4;
	static {
		String[] table = new String[6];
		int count = unpack("", '\r', 83, table, 0);
		unpack("", '\u001f', 60, table, count);
		strings4 = table;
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
				return 111;
			case 1:
				return 119;
			case 2:
				return 91;
			case 3:
				return 108;
			case 4:
				return 100;
			case 5:
				return 11;
			default:
				return 60;
		}
	}
}
