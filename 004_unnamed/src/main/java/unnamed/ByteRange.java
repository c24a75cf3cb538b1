package unnamed;

public class ByteRange {
	public long offset;
	public Object length;
	public Object limit;
	public ByteRange byteRange;

	public ByteRange(ByteRange byteRange) {
		this.byteRange = byteRange;
	}

	public ByteRange() {
	}

	public Object adjust(long l, long l2) {
		return null;
	}

	public Object clear() {
		return null;
	}

	public Object end() {
		return null;
	}

	public Object getLength() {
		return length;
	}

	public Object getLimit() {
		return limit;
	}

	public long getOffset() {
		return offset;
	}

	public long length() {
		return 0;
	}

	public Object start() {
		return null;
	}
}
