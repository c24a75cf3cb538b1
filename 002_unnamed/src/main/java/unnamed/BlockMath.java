package unnamed;

final class BlockMath {
	private static final int CRC_LENGTH = 4;

	private BlockMath() {
	}

	// the physical offset just past logicalLength bytes that start at physical offset start, on pages ending in a checksum
	static long endOffset(long start, long logicalLength, long pageSize) {
		// E.g. pageSize 4096 gives 4092 data bytes a page; start 4100 is logical 4096, plus 10 is
		// 4106, physical 4110.
		long logicalPage = pageSize - CRC_LENGTH;
		long logicalStart = start / pageSize * logicalPage + start % pageSize;
		long logicalEnd = logicalStart + logicalLength;
		return logicalEnd / logicalPage * pageSize + logicalEnd % logicalPage;
	}
}
