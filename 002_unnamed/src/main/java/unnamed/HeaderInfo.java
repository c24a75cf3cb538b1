package unnamed;

// what writing a chunk table produced: the bytes the chunks take and how many there are
final class HeaderInfo {
	final long length;
	final long count;

	HeaderInfo(long length, long count) {
		this.length = length;
		this.count = count;
	}
}
