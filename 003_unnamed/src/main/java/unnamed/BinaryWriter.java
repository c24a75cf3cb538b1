package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// the binary report file the shapes write themselves into
public class BinaryWriter extends DataOutputStream {

	/**
	 * Output is buffered, so bytes reach the file only on flush or close.
	 */
	public BinaryWriter(File file) throws IOException {
		super(new BufferedOutputStream(new FileOutputStream(file)));
	}
}
