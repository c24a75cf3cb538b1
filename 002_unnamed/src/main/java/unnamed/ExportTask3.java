package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Plain stand-in for the model-file export task of an import: writes the built document (Document3.writeTo, in the
// classification's type) to the output file when one is given. What the exporter proper does with the other options
// (strictness, project, settings, restriction) is not known here; they are taken and not used.
public class ExportTask3 {
	private final Document3 document;
	private final File output;
	private final Classification kind;
	private final boolean verbose;

	public ExportTask3(Document3 document, File output, Classification kind, boolean strict, Object owner, boolean replace,
			boolean verbose, boolean ready, Object settings, Object eventSink, boolean started, boolean dirty, Object log,
			boolean complete, Object placeholder, Object name, Object restriction) {
		this.document = document;
		this.output = output;
		this.kind = kind;
		this.verbose = verbose;
	}

	public boolean export() {
		// Without a document or output there is nothing to write: false, and no file is made.
		if (document == null || output == null)
			return false;
		// try-with-resources closes the buffered stream, and so flushes it, even when writing
		// fails.
		try (DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(output)))) {
			FormatOptions options = new FormatOptions();
			options.setStream(stream);
			// kind must not be null: its name is read unchecked and only IOException is caught.
			options.setType(kind.name());
			document.writeTo(options);
			if (verbose)
				Log.logger.info(kind + " -> " + output);
			return true;
		} catch (IOException e) {
			// An I/O failure is logged with the output path and gives false.
			Log.logger.error(output + ": " + Log.stackTrace(e));
			return false;
		}
	}

	// runs the export off the calling thread
	public void execute() {
		// The result of export is dropped, so failures show only in the log. As a daemon thread,
		// an unfinished export does not keep the program running and can be cut off at exit.
		Thread worker = new Thread(this::export, "export " + kind);
		worker.setDaemon(true);
		worker.start();
	}
}
