package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

// the project exports (the export-job role the name ExportJobs held beside its point codec): the project file — a
// header of text entries, then one record of text entries per part of the content — and the upload of an archive to the
// sharing service, a sign-in service that refuses (not signed in)
public class ExportOperations {

	public static PropertyMap readHeader(DataInputStream input, ProgressListener2 listener) {
		try {
			return readRecord(input);
		} catch (IOException e) {
			listener.error(String.valueOf(e.getMessage()));
			return null;
		}
	}

	// a count, then key and value of each entry as text
	public static PropertyMap readRecord(DataInputStream input) throws IOException {
		PropertyMap record = new PropertyMap();
		int count = input.readInt();
		for (int i = 0; i < count; i++) {
			record.put(input.readUTF(), input.readUTF());
		}
		return record;
	}

	public static void writeRecord(DataOutputStream out, Map<?, ?> record) throws IOException {
		out.writeInt(record.size());
		for (Map.Entry<?, ?> e : record.entrySet()) {
			out.writeUTF(String.valueOf(e.getKey()));
			out.writeUTF(String.valueOf(e.getValue()));
		}
	}

	// the content's properties as header, then the count of its parts and a record of each
	public static void export(AudioContent content, File file) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			writeRecord(out, content.getProperties());
			out.writeInt(content.getChildren().size());
			for (AudioContent child : content.getChildren()) {
				writeRecord(out, child.toPropertyMap());
			}
		}
	}

	// the upload is refused: not signed in to the sharing service
	public static CompletableFuture<ExportResult> submit(File archive, String name, File tempDir, ContentProject project,
			String comment, long modified, AppContext context, long maxSize, int maxRetries, String description,
			String notes, BiConsumer<Float, String> progress, String operation) {
		ExportResult result = new ExportResult();
		result.setType(ItemActionType.ERROR);
		result.getReport().addMessage("not signed in: " + archive.getName() + " was not uploaded");
		return CompletableFuture.completedFuture(result);
	}
}
