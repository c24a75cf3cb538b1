package unnamed;

import java.util.Objects;

/**
 * A range of bytes in a file: from {@code start} up to, not including, {@code end}.
 */
public class ByteRange {
	private long start;
	private long end;

	/**
	 * Both bounds are copied, so a later adjust of either range leaves the other as it was.
	 */
	public ByteRange(ByteRange byteRange) {
		this.start = byteRange.start;
		this.end = byteRange.end;
	}

	public ByteRange() {
	}

	/**
	 * The bounds are stored as given; an end before the start gives a negative length.
	 */
	public void adjust(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public void clear() {
		adjust(0L, 0L);
	}

	public long start() {
		return start;
	}

	public long end() {
		return end;
	}

	public long getOffset() {
		return start;
	}

	public long getLimit() {
		return end;
	}

	public long getLength() {
		// Example: [10, 25) is 15 bytes long, and an empty range has length 0.
		return end - start;
	}

	public long length() {
		return getLength();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ByteRange other && start == other.start && end == other.end;
	}

	@Override
	public int hashCode() {
		return Objects.hash(start, end);
	}

	@Override
	public String toString() {
		// Printed half-open, for example "[10, 25)".
		return "[" + start + ", " + end + ")";
	}
}
