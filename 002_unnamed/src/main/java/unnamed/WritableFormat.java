package unnamed;

import java.io.File;

// a document file format that can also write: it exports what the loader read into the target file
public interface WritableFormat extends FileFormat2 {
	/**
	 * May throw any exception; callers must handle checked ones.
	 */
	boolean export(DocumentLoader loader, File target) throws Exception;
}
