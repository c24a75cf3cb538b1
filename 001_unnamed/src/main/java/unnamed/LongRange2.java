package unnamed;

/**
 * Represents a range of long values with start and end value.
 */
public final class LongRange2 {
	public long start;
	public long end;
	
	public LongRange2(final long start, final long end) {
		super();
		this.start = start;
		this.end = end;
	}
}
