package unnamed;

import geometry.DoublePoint3;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public enum ExportMode {
	DEFAULT, DEFAULT_FORMAT, E57, LOCATORS, MULTI_SOURCE, MYP, PTS, SITE_MYP, STANDARD, UNDEFINED;
	/**
	 * fileName belongs to the shared constant, so a value set on it holds for every user of that
	 * mode. It starts null.
	 */
	public String fileName;

	// the mode of that name; UNDEFINED for a name no mode has
	public static ExportMode fromName(String name) {
		for (ExportMode mode : values()) {
			// Case-sensitive exact match. A null name matches no mode and so gives UNDEFINED.
			if (mode.name().equals(name)) {
				return mode;
			}
		}
		return UNDEFINED;
	}

	public String getFileName() {
		return fileName;
	}

	// the box of the points of all the sources
	public Body collectBounds(List<Filterable> entries, TreeBuildConfig config) {
		Body bounds = new Body();
		for (Filterable entry : entries) {
			// everyNth(1) yields every point, none skipped.
			for (Iterator<Element3> it = entry.everyNth(1); it.hasNext();) {
				Element3 point = it.next();
				bounds.include(point.getPx(), point.getPy(), point.getPz());
			}
		}
		return bounds;
	}

	// the point files of the input, each read as a source of its lines "x y z ..." (a PTS file's count line has fewer
	// numbers and is passed over); only the PTS mode has a reader here, the others find no source
	public List<Filterable> scanFiles(TreeBuildJob job, TreeBuildConfig config) {
		List<Filterable> sources = new ArrayList<>();
		if (this != PTS || config.inputPath == null) {
			return sources;
		}
		// Walks subfolders too. Every regular file becomes one source, whatever its extension, and
		// folders are passed over.
		try (Stream<Path> files = Files.walk(config.inputPath)) {
			for (Path file : files.filter(Files::isRegularFile).toList()) {
				sources.add(new LayerView(readPoints(file), null));
			}
		} catch (IOException e) {
			// One unreadable folder or file aborts the whole scan.
			throw new UncheckedIOException(e);
		}
		return sources;
	}

	private static List<Element3> readPoints(Path file) throws IOException {
		List<Element3> points = new ArrayList<>();
		try (Stream<String> lines = Files.lines(file)) {
			lines.forEach(line -> {
				// Splits on runs of whitespace, commas or semicolons: "1.5, 2 ;3" gives three
				// parts. Trimming first stops a leading blank from making an empty first part.
				String[] parts = line.trim().split("[\\s,;]+");
				// Blank lines split to a single empty part, so they are skipped here as well.
				if (parts.length < 3) {
					return;
				}
				try {
					// Only the first three numbers are read; any further columns are ignored.
					DoublePoint3 p = new DoublePoint3(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
					points.add(new Element3() {
						@Override
						public DoublePoint3 getPoint() {
							return p;
						}
					});
				} catch (NumberFormatException e) {
					// not a point line
				}
			});
		}
		return points;
	}
}
