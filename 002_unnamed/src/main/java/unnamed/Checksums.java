package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class Checksums {
	private Checksums() {
	}

	public static int compute(byte[] buffer) {
		CRC32 crc = new CRC32();
		crc.update(buffer, 0, buffer.length);
		// CRC32 yields 32 bits; the cast keeps them, so the result may be negative, e.g.
		// 0xFFFFFFFF becomes -1.
		return (int) crc.getValue();
	}

	// the header of an E57 file (as Archive3 reads it) as a record: the page size, where the XML section starts (a
	// checksummed rewrite of the section resumes there), its logical length and the file's physical length
	public static FileRecord readRecord(File file) throws IOException {
		Archive3.PhysicalFile header = Archive3.readHeader(file);
		FileRecord record = new FileRecord();
		record.blockSize = header.bufferSize;
		record.dataCapacity = header.xmlOffset;
		record.size = header.xmlLength;
		record.length = header.length;
		return record;
	}

	// the XML section of the file, page by page without the pages' checksums
	public static InputStream openStream(File file, FileRecord record) throws IOException {
		// The whole XML section is held in memory, so its size must fit in an int.
		byte[] xml = new byte[(int) record.size];
		// The last four bytes of every page hold its checksum; with 1024-byte pages, 1020 carry
		// data.
		long logicalPage = record.blockSize - 4;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			long physical = record.dataCapacity;
			int done = 0;
			while (done < xml.length) {
				// Reads up to the end of the current page's data: at offset 1500 with 1024-byte
				// pages, 1500 % 1024 = 476, so at most 544 bytes.
				int n = (int) Math.min(xml.length - done, logicalPage - physical % record.blockSize);
				in.seek(physical);
				in.readFully(xml, done, n);
				done += n;
				// Jumps to the start of the next page, past the checksum: 1500 becomes 2048.
				physical = (physical / record.blockSize + 1) * record.blockSize;
			}
		}
		return new ByteArrayInputStream(xml);
	}

	public static Document parseDocument(InputStream input) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
		} catch (ParserConfigurationException | SAXException e) {
			// Parser set-up and parse errors both leave as IOException, the cause kept.
			throw new IOException(e.getMessage(), e);
		}
	}

	// the record's lengths and offset back into the file's header, the first page's checksum made again
	public static void writeRecord(File file, FileRecord record) throws IOException {
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			byte[] page = new byte[(int) record.blockSize - 4];
			// Reads the first page's data without its checksum; a file shorter than that ends in
			// EOFException.
			out.readFully(page);
			ByteBuffer header = ByteBuffer.wrap(page).order(Archive3.byteOrder);
			// Offsets 16, 24 and 32 take the physical length, the XML offset and the XML length,
			// in the header's byte order.
			header.putLong(16, record.length);
			header.putLong(24, record.dataCapacity);
			header.putLong(32, record.size);
			out.seek(0);
			out.write(page);
			// The checksum goes right after the data, where openStream skips it; RandomAccessFile
			// writes the int big-endian.
			out.writeInt(compute(page));
		}
	}
}
