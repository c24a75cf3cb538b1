package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

// the project exports (the export-job role the name ExportJobs held beside its point codec): the project file — a
// header of text entries, then one record of text entries per part of the content — and the upload of an archive to the
// sharing service, a sign-in service that refuses (not signed in)
public class ExportOperations {

	/**
	 * A read failure goes to the listener and gives null, so callers must check for null before
	 * using the header.
	 */
	public static PropertyMap readHeader(DataInputStream input, ProgressListener2 listener) {
		try {
			return readRecord(input);
		} catch (IOException e) {
			// String.valueOf lets an exception without a message be reported as "null" instead of
			// throwing.
			listener.error(String.valueOf(e.getMessage()));
			return null;
		}
	}

	// a count, then key and value of each entry as text
	public static PropertyMap readRecord(DataInputStream input) throws IOException {
		PropertyMap record = new PropertyMap();
		// A negative count reads no entries. A stream that ends early throws EOFException.
		int count = input.readInt();
		for (int i = 0; i < count; i++) {
			record.put(input.readUTF(), input.readUTF());
		}
		return record;
	}

	/**
	 * Null keys or values are written as the text "null" and read back as that text. writeUTF
	 * throws UTFDataFormatException for a string over 65535 encoded bytes.
	 */
	public static void writeRecord(DataOutputStream out, Map<?, ?> record) throws IOException {
		out.writeInt(record.size());
		for (Map.Entry<?, ?> e : record.entrySet()) {
			out.writeUTF(String.valueOf(e.getKey()));
			out.writeUTF(String.valueOf(e.getValue()));
		}
	}

	// the content's properties as header, then the count of its parts and a record of each
	public static void export(AudioContent content, File file) throws IOException {
		// The file is replaced whole, and the stream is closed even when a write throws.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			writeRecord(out, content.getProperties());
			// The part count sits between header and records, so a reader takes readHeader, then
			// readInt, then that many readRecord calls.
			out.writeInt(content.getChildren().size());
			for (AudioContent child : content.getChildren()) {
				writeRecord(out, child.toPropertyMap());
			}
		}
	}

	// the report of a tool or content as an XML properties document: its name and title, who wrote it with which version in
	// which context, then the properties of each content (keys prefixed by the content's path); null when it cannot be written.
	// The header, quiet, strict, loaded and last flags are not read (GUESS: they shape the original report's layout)
	public static byte[] export(ActiveTool source, boolean header, boolean isChange, String contextName, Path dir, String fileName,
			AppLogger log, String user, String version, AppContext3 context, boolean quiet, BiConsumer<Float, String> progress,
			boolean strict, boolean loaded, boolean last) {
		Properties report = new Properties();
		report.setProperty("name", String.valueOf(source.getName()));
		report.setProperty("title", String.valueOf(source.getTitle()));
		report.setProperty("change", String.valueOf(isChange));
		report.setProperty("context", String.valueOf(contextName));
		report.setProperty("user", String.valueOf(user));
		report.setProperty("version", String.valueOf(version));
		// A tool that is not a content gives only the six entries above.
		if (source instanceof AudioContent content) {
			putProperties(report, content, content.getName());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// storeToXML writes UTF-8 and puts the file name in as the document's comment.
			report.storeToXML(out, fileName);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
		// Progress is reported once, as complete, and only after the document was written.
		if (progress != null) {
			progress.accept(1f, fileName);
		}
		return out.toByteArray();
	}

	private static void putProperties(Properties report, AudioContent content, String path) {
		for (Map.Entry<String, Object> e : content.getProperties().entrySet()) {
			// Keys join the path with "/": content "A" with a part "B" holding "gain" gives
			// "A/B/gain". Parts of the same name share keys, and the later part overwrites.
			report.setProperty(path + "/" + e.getKey(), String.valueOf(e.getValue()));
		}
		for (AudioContent child : content.getChildren()) {
			putProperties(report, child, path + "/" + child.getName());
		}
	}

	// the files the content's properties name (File or Path values of it and its parts), copied into the folder
	public static void copyResources(ActiveTool source, File dir) throws IOException {
		if (!(source instanceof AudioContent content)) {
			return;
		}
		List<Path> files = new ArrayList<>();
		// Both calls feed one list, and collectFiles' contains check keeps a file found twice from
		// being copied twice.
		content.forEachDescendant(c -> collectFiles(c, files));
		collectFiles(content, files);
		for (Path file : files) {
			Path target = dir.toPath().resolve(file.getFileName());
			// A file of that name already in the folder is kept. Of two sources with the same file
			// name, only the first is copied.
			if (!Files.exists(target)) {
				Files.copy(file, target);
			}
		}
	}

	private static void collectFiles(AudioContent content, List<Path> files) {
		for (Object value : content.getProperties().values()) {
			Path file = value instanceof File f ? f.toPath() : value instanceof Path p ? p : null;
			// Only existing regular files are taken; folders and missing paths are skipped.
			if (file != null && Files.isRegularFile(file) && !files.contains(file)) {
				files.add(file);
			}
		}
	}

	// the upload is refused: not signed in to the sharing service
	public static CompletableFuture<ExportResult> submit(File archive, String name, File tempDir, ContentProject project,
			String comment, long modified, AppContext context, long maxSize, int maxRetries, String description,
			String notes, BiConsumer<Float, String> progress, String operation) {
		// None of the arguments but the archive's name are read, and the future is already
		// complete.
		ExportResult result = new ExportResult();
		result.setType(ItemActionType.ERROR);
		result.getReport().addMessage("not signed in: " + archive.getName() + " was not uploaded");
		return CompletableFuture.completedFuture(result);
	}
}
