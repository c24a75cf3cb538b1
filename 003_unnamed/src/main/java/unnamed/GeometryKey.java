/*
 * Holds four byte fields; matches compares all four, and hashCode packs them into one int with
 * flags in the top byte and start in the lowest.
 */
package unnamed;

class GeometryKey
{
	public final byte offset;
	public final byte start;
	public final byte flags;
	public final byte size;

	public GeometryKey(byte offset, byte start, byte size, byte flags) {
		assert size <= 1 << 7;
		assert start < size;
		assert offset < size*2;

		this.start = start;
		this.offset = offset;
		this.size = size;
		this.flags = flags;
	}

	/**
	 * Each int is narrowed to a byte, so values above 127 turn negative; for example, flags 200
	 * becomes -56. The asserts only run when assertions are enabled.
	 */
	public GeometryKey(int offset, int start, int size, int flags) {
		assert size <= 1 << 7;
		assert start < size;
		assert offset < size*2;
		assert flags <= 1 << 8;

		this.start = (byte) start;
		this.offset = (byte) offset;
		this.size =  (byte) size;
		this.flags =  (byte) flags;
	}

	public boolean matches(GeometryKey m) {
		return m.start == start && m.offset == offset && m.flags == flags && m.size == size;
	}

	@Override
	public int hashCode() {
		return (flags << 24)
			 | (size << 16)
			 | (offset << 8)
			 | start;
	}
}
