package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

// writes a section of a paged file from a physical offset on: each full page gets its checksum, and on close
// the last page is sealed and the file ends after it
public class BackupStream extends OutputStream {

	private final RandomAccessFile file;
	private final byte[] page;
	private final int logicalPage;
	private long pageIndex;
	private int position;

	public BackupStream(File file, long offset, long pageSize) throws IOException {
		this.file = new RandomAccessFile(file, "rw");
		// The page size must fit an int, or toIntExact throws ArithmeticException.
		this.page = new byte[Math.toIntExact(pageSize)];
		// The last CHECKSUM_SIZE bytes of each page hold its checksum; data fill only the bytes
		// before them.
		this.logicalPage = page.length - Offsets.CHECKSUM_SIZE;
		this.pageIndex = offset / pageSize;
		// Offset 10000 with 4096-byte pages starts in page 2 at byte 1808.
		this.position = (int) (offset % pageSize);
		long start = pageIndex * pageSize;
		// An existing page is read in first so the bytes before the offset survive the rewrite;
		// near the file's end the rest stays zero.
		if (start < this.file.length()) {
			this.file.seek(start);
			this.file.read(page, 0, (int) Math.min(page.length, this.file.length() - start));
		}
		// An offset inside the checksum area seals the current page at once, and writing goes on
		// in the next one.
		if (position >= logicalPage) {
			flushPage();
		}
	}

	@Override
	public void write(int b) throws IOException {
		page[position++] = (byte) b;
		if (position == logicalPage) {
			flushPage();
		}
	}

	@Override
	public void write(byte[] bytes, int offset, int length) throws IOException {
		while (length > 0) {
			int count = Math.min(length, logicalPage - position);
			System.arraycopy(bytes, offset, page, position, count);
			position += count;
			offset += count;
			length -= count;
			if (position == logicalPage) {
				flushPage();
			}
		}
	}

	private void flushPage() throws IOException {
		Offsets.seal(page);
		file.seek(pageIndex * page.length);
		file.write(page);
		pageIndex++;
		position = 0;
		// Cleared so that a later partial page carries zeros after its data.
		java.util.Arrays.fill(page, (byte) 0);
	}

	@Override
	public void close() throws IOException {
		try {
			if (position > 0) {
				// Bytes read in from the old page beyond the written data are zeroed before the
				// seal.
				java.util.Arrays.fill(page, position, logicalPage, (byte) 0);
				flushPage();
			}
			// The file ends after the last page written; anything after it is cut off.
			file.setLength(pageIndex * page.length);
		} finally {
			file.close();
		}
	}
}
