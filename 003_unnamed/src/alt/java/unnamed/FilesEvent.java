/*
 * Event that carries an array of files along with its source; getFiles hands back the stored array
 * itself.
 */
package unnamed;

import java.io.File;
import java.util.EventObject;

public class FilesEvent extends EventObject {

	private static final long	serialVersionUID = 1L;

	private File[] files;

	public FilesEvent(File[] files, Object source) {

		super(source);
		this.files = files;
	}

	public File[] getFiles() {
		return files;
	}
}
