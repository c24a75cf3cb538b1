package unnamed;

/**
 * Represents offset, start position, length and flag values stored as bytes.
 */
class ByteQuad {

	public final byte offset;
	public final byte start;
	public final byte flag;
	public final byte length;

	public ByteQuad(byte offset, byte start, byte length, byte flag) {
		assert length <= 128;
		assert start < length;
		assert offset < length * 2;

		this.start = start;
		this.offset = offset;
		this.length = length;
		this.flag = flag;
	}

	public ByteQuad(int offset, int start, int length, int flag) {
		assert length <= 128;
		assert start < length;
		assert offset < length * 2;
		assert flag <= 256;

		this.start = (byte) start;
		this.offset = (byte) offset;
		this.length = (byte) length;
		this.flag = (byte) flag;
	}

	/**
	 * Compares all four values with another quad.
	 *
	 * @return whether both quads hold the same values
	 */
	public boolean equalsKey(ByteQuad other) {
		return other.start == start &&
				other.offset == offset &&
				other.flag == flag &&
				other.length == length;
	}

	@Override
	public int hashCode() {
		return (flag << 24) | (length << 16) | (offset << 8) | start;
	}
}
