package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32C;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

// the paged layout of an E57 file: a 48-byte header at the start of the first page, and pages that end in a CRC-32C
// of their logical part; the XML section is read and written through these pages
public class Offsets {

	/**
	 * An 8-byte signature, two ints and four longs: 8 + 4 + 4 + 4 × 8 = 48 bytes.
	 */
	public static final int HEADER_SIZE = 48;
	public static final int CHECKSUM_SIZE = 4;
	private static final byte[] SIGNATURE = "ASTM-E57".getBytes(StandardCharsets.US_ASCII);

	// the file header: the file's physical length, the XML section's physical offset and logical length, the page size
	public static class Header {
		public int majorVersion;
		public int minorVersion;
		public long fileSize;
		public long dataOffset;
		public long dataSize;
		public long dataLength;
	}

	public static Header readHeader(File file) throws IOException {
		byte[] bytes = new byte[HEADER_SIZE];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.readFully(bytes);
		}
		// Only the first eight bytes are compared. A mismatch fails with the file's path as the
		// message.
		if (!Arrays.equals(Arrays.copyOf(bytes, SIGNATURE.length), SIGNATURE))
			throw new IOException(file.getPath());
		// The header's numbers are little-endian, while seal writes the page checksum big-endian.
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		buffer.position(SIGNATURE.length);
		Header header = new Header();
		header.majorVersion = buffer.getInt();
		header.minorVersion = buffer.getInt();
		header.fileSize = buffer.getLong();
		header.dataOffset = buffer.getLong();
		header.dataSize = buffer.getLong();
		header.dataLength = buffer.getLong();
		// A page must hold more than its four checksum bytes. Otherwise no logical byte fits, and
		// readPayload would skip pages forever.
		if (header.dataLength <= CHECKSUM_SIZE)
			throw new IOException(file.getPath());
		return header;
	}

	// the logical bytes of the XML section, without the pages' checksums
	public static byte[] readPayload(File file, Header header) throws IOException {
		// toIntExact throws when the logical size exceeds an int.
		byte[] payload = new byte[Math.toIntExact(header.dataSize)];
		long logicalPage = header.dataLength - CHECKSUM_SIZE;
		long position = header.dataOffset;
		int read = 0;
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			while (read < payload.length) {
				// Pages start at multiples of dataLength. With 1024-byte pages, bytes 1020 to 1023
				// of each page hold the checksum and are jumped over.
				long inPage = position % header.dataLength;
				if (inPage >= logicalPage) {
					position += header.dataLength - inPage;
					continue;
				}
				// Reads up to the end of the page's logical part or of the payload, whichever
				// comes first.
				int count = (int) Math.min(logicalPage - inPage, payload.length - read);
				raf.seek(position);
				raf.readFully(payload, read, count);
				read += count;
				position += count;
			}
		}
		return payload;
	}

	public static Document toDocument(byte[] payload) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(payload));
		} catch (ParserConfigurationException | SAXException e) {
			Log.logger.error(Log.formatException(e));
			// Parse errors are logged and give null. Read errors still throw IOException.
			return null;
		}
	}

	// writes the header into the first page and renews that page's checksum
	public static void writeHeader(File file, Header header) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// The whole first page is read back, so the bytes after the header survive and the
			// checksum covers them. The file must be at least one page long.
			byte[] page = new byte[Math.toIntExact(header.dataLength)];
			raf.seek(0);
			raf.readFully(page);
			ByteBuffer buffer = ByteBuffer.wrap(page).order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(SIGNATURE);
			buffer.putInt(header.majorVersion);
			buffer.putInt(header.minorVersion);
			buffer.putLong(header.fileSize);
			buffer.putLong(header.dataOffset);
			buffer.putLong(header.dataSize);
			buffer.putLong(header.dataLength);
			// Writing the header changes the page, so the checksum is renewed before the page is
			// written back.
			seal(page);
			raf.seek(0);
			raf.write(page);
		}
	}

	// puts the checksum of the page's logical part into its last four bytes
	static void seal(byte[] page) {
		int logical = page.length - CHECKSUM_SIZE;
		CRC32C crc = new CRC32C();
		crc.update(page, 0, logical);
		// The low 32 bits of the CRC, in the page's last four bytes.
		ByteBuffer.wrap(page, logical, CHECKSUM_SIZE).order(ByteOrder.BIG_ENDIAN).putInt((int) crc.getValue());
	}
}
