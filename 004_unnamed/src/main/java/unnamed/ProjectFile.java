package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

// the project's index of its annotated source files
public class ProjectFile {

	// the annotation of one source file read with the given encoding (GUESS: the project is not kept on it)
	public static Annotation2 createAnnotation(Path file, ContentEncoding encoding, Project2 project) {
		Annotation2 annotation = new Annotation2();
		annotation.source = file;
		annotation.type = encoding;
		return annotation;
	}

	// GUESS (no reader shows the layout): the products on the first line, then one line per annotation: id, source, encoding
	public static void write(List<Annotation2> annotations, File file, String products) {
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			out.println(products == null ? "" : products);
			for (Annotation2 a : annotations)
				out.println(a.getId() + "\t" + a.getSource() + "\t" + a.getType());
		} catch (IOException e) {
			Log.logger.error(file + ": " + e.getMessage());
		}
	}
}
