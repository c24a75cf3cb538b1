package unnamed;

import java.io.ByteArrayOutputStream;

// the bytes gathered in memory for one page until they are written to its file; the largest sort first
public class CachedChunk extends ByteArrayOutputStream implements Comparable<CachedChunk> {
	private final PageKey pageKey;

	public CachedChunk(PageKey pageKey) {
		this.pageKey = pageKey;
	}

	public PageKey getPageKey() {
		return pageKey;
	}

	public synchronized int getSize() {
		return size();
	}

	@Override
	public int compareTo(CachedChunk other) {
		// Arguments are swapped, so a larger chunk compares lower and sorts first. Equal sizes
		// compare as 0.
		return Integer.compare(other.getSize(), getSize());
	}
}
