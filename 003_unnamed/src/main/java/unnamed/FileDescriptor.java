package unnamed;

// where an entry's bytes lie inside the file that holds it, and when that file was last changed
public record FileDescriptor(long offset, long length, long modifiedTime) {

	// the file must be at least this long to hold the whole entry
	public long expectedLength() {
		// For example, offset 100 and length 50 need a file of at least 150 bytes.
		return offset + length;
	}
}
