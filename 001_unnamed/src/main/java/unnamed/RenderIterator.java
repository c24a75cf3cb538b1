package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.NoSuchElementException;

// the points of a render source's files, one file after the other. GUESS: the files are text point files (PTS/XYZ:
// "x y z [intensity [r g b]]" per line; a line with fewer than three numbers, like the PTS count line, is skipped);
// each point carries the number the source gives its file's name as its source id; the image settings (no template)
// change nothing for text points
class RenderIterator implements Iterator<Point2> {
	private final FileRenderSource source;
	private final Iterator<File> files;
	private BufferedReader reader;
	private long fileIndex;
	private OctreePoint next;

	RenderIterator(FileRenderSource source, ImageSettings settings, Iterator<File> files) {
		this.source = source;
		this.files = files;
	}

	@Override
	public boolean hasNext() {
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
				if (reader == null) {
					if (!files.hasNext())
						return null;
					File file = files.next();
					Integer index = source.nameToIndex.apply(file.getName());
					fileIndex = index != null ? index : 0;
					reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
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
			throw new UncheckedIOException(e);
		}
	}

	private OctreePoint parse(String line) {
		String[] parts = line.split("[\\s,;]+");
		if (parts.length < 3)
			return null;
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
		if (values.length > 6)
			point.set(FieldSemantic.COLOR_RGB, ((long) values[4] & 0xFF) << 16 | ((long) values[5] & 0xFF) << 8 | ((long) values[6] & 0xFF));
		point.set(FieldSemantic.SOURCE_ID, fileIndex);
		return point;
	}
}
