package unnamed;

import geometry.Transform;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Getter;

// what one model import is given (FileImporter2.importFile): the file, the session it goes into, the placement, its
// flags and the caller's own data
@Getter
@AllArgsConstructor
public class ImportContext
{
	/**
	 * The generated constructor takes the fields in this order, so adding or moving a field
	 * changes its signature for every caller.
	 */
	private final File file;
	private final DocumentImportSession settings;
	private final Transform eventSink;
	private final boolean started;
	private final boolean dirty;
	private final boolean verbose;
	private final boolean strict;
	private final boolean readOnly;
	private final boolean accessible;
	private final Object userData;
}
