package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.NoSuchElementException;

// the points of a render source's files, one file after the other: LAS files (signature "LASF", as FileIndex reads
// their extent) by their point records, else (GUESS) text point files (PTS/XYZ: "x y z [intensity [r g b]]" per line; a
// line with fewer than three numbers, like the PTS count line, is skipped);
// each point carries the number the source gives its file's name as its source id; the image settings (no template)
// change nothing for text points
class RenderIterator implements Iterator<Point2> {
	private final FileRenderSource source;
	private final Iterator<File> files;
	/**
	 * At most one of reader and las is open at a time; when both are null, read opens the next
	 * file.
	 */
	private BufferedReader reader;
	private DataInputStream las;
	private long lasRemaining;
	private byte[] lasRecord;
	private int lasFormat;
	private final double[] lasScale = new double[3];
	private final double[] lasOffset = new double[3];
	private long fileIndex;
	private OctreePoint next;

	RenderIterator(FileRenderSource source, ImageSettings settings, Iterator<File> files) {
		this.source = source;
		this.files = files;
	}

	@Override
	public boolean hasNext() {
		// The point read ahead is kept, so repeated hasNext calls do not skip one.
		if (next == null)
			next = read();
		return next != null;
	}

	@Override
	public Point2 next() {
		if (!hasNext())
			throw new NoSuchElementException();
		Point2 point = next;
		next = null;
		return point;
	}

	private OctreePoint read() {
		try {
			while (true) {
				if (reader == null && las == null) {
					if (!files.hasNext())
						return null;
					File file = files.next();
					Integer index = source.nameToIndex.apply(file.getName());
					// A file name the source has no number for gets source id 0.
					fileIndex = index != null ? index : 0;
					// A file that fails the LAS check is read as UTF-8 text.
					if (!openLas(file))
						reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
				}
				if (las != null) {
					// Counts down the points left in the open LAS file; at zero the file is
					// closed.
					if (lasRemaining-- > 0)
						return readLas();
					las.close();
					las = null;
					continue;
				}
				String line = reader.readLine();
				if (line == null) {
					reader.close();
					reader = null;
					continue;
				}
				OctreePoint point = parse(line.trim());
				if (point != null)
					return point;
			}
		} catch (IOException e) {
			// Iterator methods cannot throw checked exceptions, so read errors surface unchecked.
			throw new UncheckedIOException(e);
		}
	}

	// a LAS file's public header: where its points start, their format and record length and count, the scale and offset
	// of their coordinates
	private boolean openLas(File file) throws IOException {
		ByteBuffer header = ByteBuffer.allocate(375).order(ByteOrder.LITTLE_ENDIAN);
		try (DataInputStream in = new DataInputStream(Files.newInputStream(file.toPath()))) {
			int n = in.readNBytes(header.array(), 0, header.capacity());
			// A file shorter than 227 bytes or without the LASF signature is read as text instead.
			if (n < 227 || header.get(0) != 'L' || header.get(1) != 'A' || header.get(2) != 'S' || header.get(3) != 'F')
				return false;
		}
		// The offset of the first point record, read as an unsigned 32-bit value.
		long start = Integer.toUnsignedLong(header.getInt(96));
		// Only the low six bits give the record format.
		lasFormat = header.get(104) & 0x3F;
		lasRecord = new byte[header.getShort(105) & 0xFFFF];
		lasRemaining = Integer.toUnsignedLong(header.getInt(107));
		// When the 32-bit count is zero and the header size at 94 is at least 375, the 64-bit
		// count at 247 is used.
		if (lasRemaining == 0 && (header.getShort(94) & 0xFFFF) >= 375)
			lasRemaining = header.getLong(247);
		for (int i = 0; i < 3; i++) {
			lasScale[i] = header.getDouble(131 + 8 * i);
			lasOffset[i] = header.getDouble(155 + 8 * i);
		}
		las = new DataInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())));
		las.skipNBytes(start);
		return true;
	}

	// a point record: the scaled coordinates and the intensity, and the colour where the format holds one (16 bits a
	// channel, of which the high 8 are kept)
	private OctreePoint readLas() throws IOException {
		las.readFully(lasRecord);
		ByteBuffer r = ByteBuffer.wrap(lasRecord).order(ByteOrder.LITTLE_ENDIAN);
		OctreePoint point = new OctreePoint();
		// Example: a raw 12345 with scale 0.01 and offset 1000 gives 1123.45.
		point.x = r.getInt(0) * lasScale[0] + lasOffset[0];
		point.y = r.getInt(4) * lasScale[1] + lasOffset[1];
		point.z = r.getInt(8) * lasScale[2] + lasOffset[2];
		point.set(FieldSemantic.COLOR_INTENSITY, r.getShort(12) & 0xFFFF);
		// The byte offset of red within the record for formats that carry colour; -1 for all
		// others.
		int rgb = switch (lasFormat) {
			case 2 -> 20;
			case 3, 5 -> 28;
			case 7, 8, 10 -> 30;
			default -> -1;
		};
		// Colour is read only if the record holds all three channels. Example: 0xFF00, 0x8000,
		// 0x0100 packs to 0xFF8001.
		if (rgb >= 0 && rgb + 6 <= lasRecord.length)
			point.set(FieldSemantic.COLOR_RGB, (r.getShort(rgb) & 0xFF00) << 8 | (r.getShort(rgb + 2) & 0xFF00)
					| (r.getShort(rgb + 4) & 0xFF00) >> 8);
		point.set(FieldSemantic.SOURCE_ID, fileIndex);
		return point;
	}

	private OctreePoint parse(String line) {
		// A line starting with a comma or semicolon yields an empty first token, so the line is
		// skipped.
		String[] parts = line.split("[\\s,;]+");
		if (parts.length < 3)
			return null;
		// At most seven numbers are read and later tokens are ignored, but one non-number among
		// them skips the line.
		double[] values = new double[Math.min(parts.length, 7)];
		try {
			for (int i = 0; i < values.length; i++)
				values[i] = Double.parseDouble(parts[i]);
		} catch (NumberFormatException e) {
			return null;
		}
		OctreePoint point = new OctreePoint();
		point.x = values[0];
		point.y = values[1];
		point.z = values[2];
		if (values.length > 3)
			point.set(FieldSemantic.COLOR_INTENSITY, (long) values[3]);
		// Colour needs all three channels, so a six-number line carries intensity only; each
		// channel keeps its low eight bits (255, 128, 0 gives 0xFF8000).
		if (values.length > 6)
			point.set(FieldSemantic.COLOR_RGB, ((long) values[4] & 0xFF) << 16 | ((long) values[5] & 0xFF) << 8 | ((long) values[6] & 0xFF));
		point.set(FieldSemantic.SOURCE_ID, fileIndex);
		return point;
	}
}
