package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

// writes the lines of a data file in UTF-8
public class DataWriter extends PrintWriter {

	public DataWriter(File file) throws IOException {
		// As with any PrintWriter, write errors only show through checkError.
		super(file, StandardCharsets.UTF_8);
	}
}
