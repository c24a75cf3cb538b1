package unnamed;

import java.awt.Window;
import java.nio.file.Path;

public class DocumentOpener {

	// Stand-in: the submission is an upload to the sharing service (as 001 FileExporter.runExport through
	// ExportOperations.submit), which refuses: nobody is signed in, so nothing is uploaded
	public static ExportResult importFile(Window owner, AnchorLink document, AppSettings workspace, String name, Path dir,
			String comment, String description, String notes, Options options, boolean validate, String operation) {
		// The result always has type ERROR and a single message naming the file; the other
		// arguments are not read.
		ExportResult result = new ExportResult();
		result.setType(ItemActionType.ERROR);
		result.getReport().addMessage("not signed in: " + name + " was not uploaded");
		return result;
	}
}
