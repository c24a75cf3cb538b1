package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// the default data export: the format options of a binary stream over the export file, closed with the writer
public class Environment2 extends FormatOptions implements AutoCloseable {

	public Environment2(File file) throws IOException {
		// The stream is buffered, so bytes reach the file only on flush or close.
		setStream(new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file))));
	}

	@Override
	public void close() throws IOException {
		getOutput().close();
	}
}
