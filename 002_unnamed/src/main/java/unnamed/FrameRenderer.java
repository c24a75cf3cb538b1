package unnamed;

import app.image.FileFormat;

import geometry.Transform;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

// the frames of a scan batch: write() lists the scan's items in the batch's report file. GUESS: one line per item
// (its file), and with autoCheck the items whose file is missing are left out and named in the report.
// render/renderFrame are a plain stand-in for the frame renderer (the engine is not part of this program): they
// render nothing and log the frame they were asked for.
public final class FrameRenderer {

	private FrameRenderer() {
	}

	// the number of items written; report gets a line per item left out and the count
	public static int write(List<FileEntry> items, File reportFile, boolean autoCheck, StringBuilder report) {
		List<String> lines = new ArrayList<>();
		for (FileEntry item : items) {
			File file = item.getFile();
			// Without autoCheck every item is listed, even one with no file, which String.valueOf
			// writes as "null".
			if (autoCheck && (file == null || !file.exists())) {
				report.append(file).append('\n');
				continue;
			}
			lines.add(String.valueOf(file));
		}
		try {
			// Replaces any earlier report with one line per kept item; on failure the count is 0
			// and the message goes into report instead.
			Files.write(reportFile.toPath(), lines);
		} catch (IOException e) {
			report.append(e.getMessage()).append('\n');
			return 0;
		}
		// The count ends the report text with no newline after it.
		report.append(lines.size());
		return lines.size();
	}

	// the projects an export of source brings in: the source file itself, or every file of the source folder, each going to
	// the campaign of its base name (GUESS: a project per file; enabled and the workspace folder are not needed to list them)
	public static List<ExportEntry> createEntries(Path source, boolean enabled, Path workspaceFolder) throws IOException {
		List<ExportEntry> entries = new ArrayList<>();
		if (Files.isDirectory(source)) {
			try (Stream<Path> files = Files.list(source)) {
				// Only regular files directly in the folder, in path order, so repeated exports
				// list them the same way; subfolders are skipped.
				files.filter(Files::isRegularFile).sorted().forEach(file -> entries.add(entryFor(file)));
			}
		} else if (Files.isRegularFile(source)) {
			entries.add(entryFor(source));
		}
		// A source that is neither a folder nor a regular file, such as a missing path, gives an
		// empty list.
		return entries;
	}

	private static ExportEntry entryFor(Path file) {
		String name = file.getFileName().toString();
		// Only the last dot counts, and one at index 0 is not an extension: "a.b.txt" gives "a.b",
		// ".cfg" stays ".cfg".
		int dot = name.lastIndexOf('.');
		return new ExportEntry(new FileEntry(file.toString()), dot > 0 ? name.substring(0, dot) : name);
	}

	public static void render(int index, JobType type, Path output, String name, Transform view, Dimension size,
			Dimension targetSize, int tilesPerRow, int margin, double angle, int offset, boolean overwrite, String hidden,
			String suffix, int orientation, int scale, int opacity, String subject, String label, int mode,
			String description, Date timestamp, Object options, PixelFormat format, String inputName, FileFormat fileFormat,
			PropertyFile properties) {
		// Every argument is passed on unchanged, in the same order.
		renderFrame(index, type, output, name, view, size, targetSize, tilesPerRow, margin, angle, offset, overwrite, hidden,
				suffix, orientation, scale, opacity, subject, label, mode, description, timestamp, options, format, inputName,
				fileFormat, properties);
	}

	public static void renderFrame(int index, JobType type, Path output, String name, Transform view, Dimension size,
			Dimension targetSize, int tilesPerRow, int margin, double angle, int offset, boolean overwrite, String hidden,
			String suffix, int orientation, int scale, int opacity, String subject, String label, int mode,
			String description, Date timestamp, Object options, PixelFormat format, String inputName, FileFormat fileFormat,
			PropertyFile properties) {
		// Only logs the request; nothing is written at output.
		Log.logger.info("Frame renderer not available: frame " + index + " (" + type + ") to " + output + " not rendered");
	}
}
