/*
 * Stands for an in-memory resource that holds no data: it never exists, has zero length and size,
 * an empty path and AppLogger.EMPTY as key, and matches only itself. Its entry is a fresh
 * NullEntry, and the static factory for that entry is also used by FileResource when a file is
 * missing.
 */
package app.image;

import annotations2.ParamMemberTarget;
import unnamed.AppLogger;

@Deprecated
public class MemoryResource
extends ResourceLocation
{
	private static final String[] strings5;
	static final byte[] emptyBytes;
	protected static final ImageKey<String> defaultRef;
	static {
		String[] table = new String[2];
		unpack("", '\'', 87, table, 0);
		strings5 = table;
		emptyBytes = new byte[] {};
		// defaultRef is built once in the static block, after the table is filled, and is shared
		// by every instance through getRef.
		defaultRef = new ImageKey<>(ResourceLoader.defaultLoader, strings5[1]);
	}

	@ParamMemberTarget
	private Object[] args;

	protected MemoryResource(final Context loader, final Object... nulls) {
		super(loader);
		this.args = nulls;
	}

	@Override
	public String toString() {
		// String.valueOf on the array gives its type and identity hash rather than the elements.
		String a = String.valueOf(args);
		return strings5[0] + a;
	}

	@Override
	public ResourceType getType() {
		return ResourceType.RAM;
	}

	@Override
	protected ByteStreamSource createEntry() {
		return MemoryResource.createNullEntry();
	}

	/**
	 * Each call returns a new NullEntry instance.
	 */
	protected static ByteStreamSource createNullEntry() {
		return new NullEntry();
	}

	@Override
	public boolean checkExists(final boolean recompute) {
		return false;
	}

	@Override
	protected <G> boolean
	matches(final BaseImage<G> other) {
		// Identity only, so two instances with the same args never match.
		if (other == this) {
			return true;
		}
		return false;
	}

	@Override
	public long getLength(final boolean recompute) {
		return 0;
	}

	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public String getPath() {
		return "";
	}

	@Override
	public ImageKey getRef() {
		return defaultRef;
	}

	@Override
	public AppLogger getKey() {
		return AppLogger.EMPTY;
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
				return 36;
			case 1:
				return 122;
			case 2:
				return 105;
			case 3:
				return 51;
			case 4:
				return 127;
			case 5:
				return 54;
			default:
				return 41;
		}
	}
}
