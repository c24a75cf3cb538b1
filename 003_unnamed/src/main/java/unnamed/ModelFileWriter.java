package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

// writes a model (a document's item tree) as plain UTF-8 text: "key=value" header lines, then one line per item,
// indented by a tab per level: id, name and colour (#rrggbb), tab-separated. No reader of the project shows a model
// file format, so this is the plainest text form.
public class ModelFileWriter {

	/**
	 * withContent counts only together with withHeader; the item lines always come after the
	 * header lines.
	 */
	public static byte[] write(Item4 item, boolean withChildren, boolean withHeader, boolean withContent, String workDir,
			String outputName) {
		StringBuilder text = new StringBuilder();
		if (withHeader) {
			ItemWrapper wrapper = item.getWrapper();
			if (wrapper != null) {
				header(text, "label", wrapper.label);
				// The content bytes are read as UTF-8.
				if (withContent && wrapper.content != null) {
					header(text, "content", new String(wrapper.content, StandardCharsets.UTF_8));
				}
			}
			header(text, "workDir", workDir);
			header(text, "outputName", outputName);
		}
		appendItem(text, item, 0, withChildren);
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static void write(Item4 item, File file) throws IOException {
		// The whole tree without a header; an existing file is overwritten.
		Files.write(file.toPath(), write(item, true, false, false, null, null));
	}

	// a file the writer may write: not a folder, and writable where it is, or in a writable folder where it is not yet
	public static boolean canWrite(File file) {
		if (file == null || file.isDirectory()) {
			return false;
		}
		if (file.exists()) {
			return file.canWrite();
		}
		// A relative name is made absolute first, so a bare file name still finds the working
		// folder.
		File folder = file.getAbsoluteFile().getParentFile();
		return folder != null && folder.isDirectory() && folder.canWrite();
	}

	// writes the session's item tree with the export's details into the unpack folder, then moves it to the target;
	// the result carries the target file (FILEOK) or the error
	public static CompletableFuture<Result> export(File target, String name, File unpackedDir, DocumentBinding session,
			String ext, long lastModified, AppContext2 context, String user, String group, String project, String notes,
			BiConsumer<Float, String> progress, String suffix) {
		// Runs on the common pool, so progress is called from that thread, not the event thread.
		return CompletableFuture.supplyAsync(() -> {
			Result result = new Result();
			try {
				Item4 item = session != null ? session.getItem() : null;
				// With no item only the target is logged, and no file is written.
				if (item == null) {
					result.setStatus(ResultCode.ERROR);
					result.getLog().addError(String.valueOf(target));
					return result;
				}
				progress.accept(0f, name);
				StringBuilder text = new StringBuilder();
				header(text, "name", name);
				header(text, "ext", ext);
				header(text, "lastModified", Long.toString(lastModified));
				header(text, "user", user);
				header(text, "group", group);
				header(text, "project", project);
				header(text, "notes", notes);
				header(text, "suffix", suffix);
				appendItem(text, item, 0, true);
				// The target is replaced only after the text is fully written; across file systems
				// the move copies, then deletes.
				File written = new File(unpackedDir, target.getName());
				Files.write(written.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
				progress.accept(50f, name);
				Files.move(written.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				progress.accept(100f, name);
				result.setFile(target);
				result.setStatus(ResultCode.FILEOK);
			} catch (IOException e) {
				result.setStatus(ResultCode.ERROR);
				result.getLog().addException(e);
			}
			return result;
		});
	}

	private static void header(StringBuilder text, String key, String value) {
		// A null value leaves out the whole line instead of writing an empty value.
		if (value != null) {
			text.append(key).append('=').append(escape(value)).append('\n');
		}
	}

	private static void appendItem(StringBuilder text, Item4 item, int depth, boolean withChildren) {
		text.append("\t".repeat(depth)).append(item.getId()).append('\t').append(escape(item.getName()));
		Color color = item.getColor();
		if (color != null) {
			// Alpha is dropped: opaque red 0xffff0000 gives #ff0000.
			text.append('\t').append(String.format("#%06x", color.getRGB() & 0xffffff));
		}
		text.append('\n');
		if (withChildren) {
			for (Item4 child : item.getChildren()) {
				appendItem(text, child, depth + 1, true);
			}
		}
	}

	// a value on one line: backslash, tab and line breaks escaped
	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}
}
