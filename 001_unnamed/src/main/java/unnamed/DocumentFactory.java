package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

// the documents of a project's files: a new one on a file, one opened on an existing file (its pages are read later,
// as Document3.finishLoading), and the export of documents into one file. The origin, flags and bundle are not
// read: a document keeps none of them (GUESS)
public class DocumentFactory {

	/**
	 * The path must belong to the default file system, as Path.toFile requires.
	 */
	public static Document3 create(Path file, ChangeOrigin origin, BundleBase bundle) {
		Document3 document = new Document3();
		document.setFile(file.toFile());
		return document;
	}

	public static Document3 open(Path file, FileFlags flags, BundleBase bundle) {
		Document3 document = new Document3();
		document.setFile(file.toFile());
		return document;
	}

	// the tag, the count, then each document as Document3.writeTo writes it; a failure is logged
	public static void export(List<Document3> documents, File file, String tag) {
		// Try-with-resources closes the stream, and with it the file, also when a write fails.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// A null tag is written as empty, since writeUTF cannot take null.
			out.writeUTF(tag == null ? "" : tag);
			// The count tells a reader how many documents follow.
			out.writeInt(documents.size());
			FormatOptions options = new FormatOptions();
			options.setStream(out);
			options.setType(tag);
			for (Document3 document : documents) {
				document.writeTo(options);
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}
}
