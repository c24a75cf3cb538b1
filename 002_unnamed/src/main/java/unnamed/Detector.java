package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

// Plain stand-in for the file-format service (format detection, document files, transfers, archives): documents are
// written with Document3.writeTo; the rest detects nothing, reads no header values, transfers and packs nothing
public final class Detector {
	private Detector() {
	}

	// whether the file holds the special content the loader warns about; the stand-in detects none
	public static boolean detect(File file) {
		return false;
	}

	public static void write(Document3 document, File file) throws IOException {
		// Try-with-resources closes the stream even when writeTo throws; an existing file is
		// overwritten and a missing one is created.
		try (DataOutputStream output = new DataOutputStream(new FileOutputStream(file))) {
			// New options for each write, with only the stream set on them.
			FormatOptions options = new FormatOptions();
			options.setStream(output);
			document.writeTo(options);
		}
	}

	// a transfer of the exported file; the stand-in transfers nothing and finishes at once
	public static CompletableFuture<TransferTask> start(File file, String fileName, File workDir, DirNode dir, String category,
			long timestamp, AppPaths paths, Object format, Object options, String comment, String title,
			BiConsumer<Float, String> listener, String tags) throws IOException {
		// The future is already complete, so stages chained onto it run at once on the calling
		// thread.
		return CompletableFuture.completedFuture(new TransferTask());
	}

	// the header values of a page tree file; the stand-in reads none
	public static SettingsStore readHeader(CountingInput input, MessageLog reporter) {
		// An empty store, never null, so callers can read from it without a check.
		return new SettingsStore();
	}

	// the archive of the source as bytes; the stand-in packs nothing
	public static byte[] buildArchive(DataSource2 source, boolean full, boolean tinted, Object directory, Path outputDir,
			String baseName, FileExtension extension, String sessionId, String label, AppContext3 context, boolean compress,
			BiConsumer<Float, String> progress, boolean force, boolean loaded, boolean verbose) {
		// An empty array, never null.
		return new byte[0];
	}

	public static void finishExport(DataSource2 source, File outputDir) {
	}
}
