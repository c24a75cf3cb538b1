/*
 * Exports a Book to a file chosen in a save dialog, and builds a Matrix for rendering.
 * exportWithLog wraps exportToChosenFile in a DispatchEvent made from the messages and completes
 * that event with the outcome. exportToChosenFile collects filters for the FileCheck type and
 * suggests a name and folder from the book, then exports to the chosen file and finishes it.
 * buildRenderResult combines the resolution with up to three optional matrices.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import geometry2.Matrix;

public class ExportHelper {
	public static boolean exportWithLog(final @ParamMemberTarget FileCheck type, final @ParamMemberTarget Book book, final @ParamMemberTarget Messages messages) {
		DispatchEvent callback = ActionFactory2.create("", messages.toString(), null);
		boolean result = exportToChosenFile(type, book, callback);
		// The event is completed with false when the dialog is cancelled too.
		callback.complete(result);
		return result;
	}
	
	public static boolean exportToChosenFile(final @ParamMemberTarget FileCheck type, final @ParamMemberTarget Book book, final @ParamMemberTarget DispatchEvent callback) {
		ArrayList filters = new ArrayList<>();
		type.collectFilters(false, filters, new ArrayList());
		AppContext4 fileRef = book.getFileReference();
		String name = FileNames.suggestName(fileRef, book.getTitle(), true);
		File directory = null;
		// A book without a file reference gives the dialog a null directory.
		if(fileRef != null) {
			directory = FileMover.resolveDirectory(fileRef).toFile();
		}
		FileSelection selection = FileDialogs.saveFile(ChooserMode.SAVE_ONE, directory, name, filters);
		// If the dialog is cancelled, the method returns false before exportTo or finishExport
		// runs.
		if(!selection.hasFiles()) {
			return false;
		}
		Path file = selection.getFirstFile().toPath();
		boolean result = book.exportTo(type, file, callback);
		FileMover.finishExport(file, result, null, null);
		return result;
	}
	
	public static Matrix buildRenderResult(final FileCheck node, final @ParamMemberTargetAlt Path file, final CoordinateSystem originInfo, final double resolution, final ActionCommand actionData) {
		Matrix importedMatrix = null;
		// An imported matrix comes only from MSZ input with a non-empty path; in every other case
		// null is passed on.
		if(node == FileCheck.MSZ && !CollectionUtils.isEmpty(file)) {
			ExportOptions exportSettings = ExportOptions.load(file, ChangeOrigin.ImportedFiles);
			if(exportSettings != null) {
				importedMatrix = exportSettings.getMatrix();
			}
		}
		Matrix result = Coords.buildMatrix(resolution, importedMatrix, originInfo != null ? originInfo.getOrigin() : null, actionData != null ? actionData.getMatrix(false) : null);
		return result;
	}
}
