package unnamed;

import geometry.Matrix2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.ByteArrayInputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An ASTM E57 file: the header, the XML section that describes its scans and images,
 * and the scans as record tables.
 */
public class Archive3 {
	/**
	 * The binary parts of an E57 file are little-endian.
	 */
	public static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	public static final int defaultStart = 0;
	public static final int defaultMode = 0;

	private static final int HEADER_LENGTH = 48;
	private static final String SIGNATURE = "ASTM-E57";
	/**
	 * Every physical page ends in a 4-byte checksum that is not part of the data.
	 */
	private static final int CRC_LENGTH = 4;
	private static final int FAST_BLOCK_SIZE = 1 << 16;
	private static final int BLOCK_SIZE = 1 << 12;

	private static Settings4 current;
	private static Settings4[] settingsTable;
	private static Settings4[] states;
	private static Logger2[] loggers;

	static final class PhysicalFile {
		final long length;
		final long xmlOffset;
		final long xmlLength;
		final int bufferSize;

		PhysicalFile(long length, long xmlOffset, long xmlLength, int bufferSize) {
			this.length = length;
			this.xmlOffset = xmlOffset;
			this.xmlLength = xmlLength;
			this.bufferSize = bufferSize;
		}
	}

	static final class ReadSettings {
		final int blockSize;

		ReadSettings(int blockSize) {
			this.blockSize = blockSize;
		}
	}

	final File source;
	final PhysicalFile file;
	final ReadSettings settings;
	private final Element root;
	private List<AnimationTrack> records;

	private Archive3(File source, boolean fast) throws IOException {
		this.source = source;
		this.file = readHeader(source);
		// A fast read uses 64 KiB blocks; otherwise 4 KiB blocks are used.
		this.settings = new ReadSettings(fast ? FAST_BLOCK_SIZE : BLOCK_SIZE);
		this.root = readXml();
	}

	// the file the archive was read from
	public File getFile() {
		return source;
	}

	public static Archive3 open(File source, boolean fast) {
		try {
			return new Archive3(source, fast);
		} catch (IOException e) {
			// The failure is rethrown unchecked, with the file named in the message.
			throw new UncheckedIOException(source + ": " + e.getMessage(), e);
		}
	}

	public static Archive3 of(File source, boolean fast) {
		return open(source, fast);
	}

	public static Settings4 settings() {
		return current;
	}

	public static Settings4[] getSettings() {
		return settingsTable;
	}

	public static Settings4[] getStates() {
		return states;
	}

	public static void setStates(Settings4[] newStates) {
		states = newStates;
	}

	public static Logger2[] getLoggers() {
		return loggers;
	}

	public File getSource() {
		return source;
	}

	public long size() {
		return file.length;
	}

	public InputStream open() throws FileNotFoundException {
		return new FileInputStream(source);
	}

	public synchronized List<AnimationTrack> getRecords() {
		// The list is built once and kept unmodifiable; synchronized makes concurrent first calls
		// share one list. Scans without points are skipped, and an empty name falls back to the
		// guid.
		if (records == null) {
			List<AnimationTrack> found = new ArrayList<>();
			Element data3D = child(root, "data3D");
			if (data3D != null) {
				for (Element scan : children(data3D, "vectorChild")) {
					Element points = child(scan, "points");
					if (points == null)
						continue;
					String guid = text(scan, "guid");
					String name = text(scan, "name");
					try {
						found.add(new AnimationTrack(this, points, scan, guid, name.isEmpty() ? guid : name));
					} catch (IOException e) {
						throw new UncheckedIOException(source + ": " + e.getMessage(), e);
					}
				}
			}
			records = Collections.unmodifiableList(found);
		}
		return records;
	}

	// the header names of the scan with the given guid: its name and its description
	public E57Header readHeader(String guid) {
		Element data3D = child(root, "data3D");
		if (data3D != null) {
			for (Element scan : children(data3D, "vectorChild")) {
				// text gives "" for a missing guid, so equals cannot fail on null. When no scan
				// matches, the guid serves as the name and the description is empty.
				if (text(scan, "guid").equals(guid)) {
					String name = text(scan, "name");
					return new E57Header(name.isEmpty() ? guid : name, text(scan, "description"));
				}
			}
		}
		return new E57Header(guid, "");
	}

	static PhysicalFile readHeader(File source) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
			byte[] bytes = new byte[HEADER_LENGTH];
			in.readFully(bytes);
			ByteBuffer header = ByteBuffer.wrap(bytes).order(byteOrder);
			byte[] signature = new byte[SIGNATURE.length()];
			header.get(signature);
			if (!SIGNATURE.equals(new String(signature, StandardCharsets.US_ASCII)))
				throw new IOException("not an E57 file");
			// These are the major and minor version numbers, which are not checked.
			header.getInt();
			header.getInt();
			long length = header.getLong();
			long xmlOffset = header.getLong();
			long xmlLength = header.getLong();
			long pageSize = header.getLong();
			// The page size must leave room for data past the checksum and fit in an int, because
			// readXml and the record reader index with it.
			if (pageSize <= CRC_LENGTH || pageSize > Integer.MAX_VALUE)
				throw new IOException("bad page size " + pageSize);
			return new PhysicalFile(length, xmlOffset, xmlLength, (int) pageSize);
		}
	}

	private Element readXml() throws IOException {
		// The whole XML section is read into one array, so its length must fit in an int.
		if (file.xmlLength > Integer.MAX_VALUE)
			throw new IOException("XML section too long");
		byte[] xml = new byte[(int) file.xmlLength];
		long pageSize = file.bufferSize;
		long logicalPage = pageSize - CRC_LENGTH;
		try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
			long physical = file.xmlOffset;
			int done = 0;
			while (done < xml.length) {
				// The offset is physical. Each pass reads up to the checksum of the current page
				// and then jumps to the start of the next page. For example, with 1024-byte pages
				// (1020 of data) and an offset of 1000, the first read takes 20 bytes and the next
				// read starts at 1024.
				long inPage = physical % pageSize;
				int n = (int) Math.min(xml.length - done, logicalPage - inPage);
				in.seek(physical);
				in.readFully(xml, done, n);
				done += n;
				physical = (physical / pageSize + 1) * pageSize;
			}
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Element names are then matched in full, prefix included, through getNodeName.
			factory.setNamespaceAware(false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Only direct children are searched, not deeper descendants.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element e && name.equals(e.getNodeName()))
				result.add(e);
		}
		return result;
	}

	private static Element child(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}

	public static float parseFloat(String text, String what, boolean optional) {
		return (float) parseDouble(text, what, optional);
	}

	public static double parseDouble(String text, String what, boolean optional) {
		if (text == null || text.isBlank()) {
			// A blank optional value reads as 0; a blank required value throws.
			if (optional)
				return 0;
			throw new IllegalArgumentException("missing value: " + what);
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad value for " + what + ": " + text, e);
		}
	}

	public static Number parseNumber(String text, String what, boolean optional) {
		return Double.valueOf(parseDouble(text, what, optional));
	}

	public static long parseOffset(String text, String what, boolean optional) {
		if (text == null || text.isBlank()) {
			if (optional)
				return 0;
			throw new IllegalArgumentException("missing offset: " + what);
		}
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad offset for " + what + ": " + text, e);
		}
	}

	public static int bitsForRange(long min, long max) {
		long range = max - min;
		// For example, 0..255 needs 8 bits and 0..256 needs 9; max <= min gives 0.
		return range <= 0 ? 0 : 64 - Long.numberOfLeadingZeros(range);
	}

	public static Matrix2 createMatrix(float w, float x, float y, float z) {
		Matrix4d m = new Matrix4d();
		// Quat4d takes x, y, z, w in that order, so w is passed last. The matrix gets the rotation
		// with no translation.
		m.set(new Quat4d(x, y, z, w));
		return new Matrix2(m);
	}
}
