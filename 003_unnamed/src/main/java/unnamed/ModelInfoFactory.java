package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public final class ModelInfoFactory {

	private ModelInfoFactory() {
	}

	// the model an export made of the file, of the kind it is imported as; the camera it was exported with keeps its own
	// changes (Exporter applies them), the model holds the file and its kind
	public static Context6 create(java.nio.file.Path file, ImportKind kind, Camera camera) {
		return new Context6(file, kind);
	}

	public static boolean write(List<Context6> models, File file, String encoding) {
		final File folder = file.getParentFile();
		// Missing folders are created; if that fails, nothing is written.
		if (folder != null && !folder.exists() && !folder.mkdirs()) return false;
		// PrintWriter keeps write errors to itself, so checkError decides the result; an unknown
		// encoding throws an IOException and gives false.
		try (PrintWriter out = new PrintWriter(file, encoding)) {
			for (final Context6 model : models) {
				out.print(model.getPath());
				out.print('\t');
				out.print(model.getKind());
				out.print('\t');
				out.print(model.tag != null ? model.tag : "");
				out.print('\t');
				out.println(model.label != null ? model.label : "");
			}
			return !out.checkError();
		} catch (IOException e) {
			Log.LOGGER.error(e.getMessage(), e);
			return false;
		}
	}
}
