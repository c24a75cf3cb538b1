/*
 * Saves a text node's document to a file the user picks, and separately composes a scaled
 * transform for imported geometry. exportDocument wraps exportToChosenFile in a callback built
 * from the messages and completes it with the outcome. exportToChosenFile gathers validators from
 * the target, opens a save dialog seeded with a suggested name and the context's directory, then
 * exports and finishes through FileMover.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geom.Matrix2;
import org.jogamp.vecmath.Matrix4d;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

public class DocumentExporter {
	public DocumentExporter() {
	}

	public static boolean exportDocument(@NotNull FileValidator to, @NotNull LargeTextNode node, @NotNull Messages messages) {
		DispatchEvent callback = ActionFactory2.create("", messages.toString(), null);
		boolean result = exportToChosenFile(to, node, callback);
		// The callback is completed even when the user cancels, in which case it receives false.
		callback.complete(result);
		return result;
	}

	public static boolean exportToChosenFile(@NotNull FileValidator to, @NotNull LargeTextNode node, @NotNull DispatchEvent callback) {
		ArrayList validators = new ArrayList();
		to.collect(false, validators, new ArrayList());
		AppContext4 context = node.getContext();
		String fileName = FileNames.suggestName(context, node.getDocumentName(), true);
		File initialDirectory = null;
		if (context != null) {
			// A null context leaves the dialog's starting directory unset.
			initialDirectory = FileMover.resolveDirectory(context).toFile();
		}

		FileSelection selection = FileChooserDialog.choose(ChooserMode.SAVE_ONE, initialDirectory, fileName, validators);
		// Cancelling the dialog returns false without exporting or calling finishExport.
		if (!selection.hasFiles()) {
			return false;
		} else {
			Path toPath = selection.getFirstFile().toPath();
			boolean result = node.exportTo(to, toPath, callback);
			FileMover.finishExport(toPath, result, null, null);
			return result;
		}
	}

	public static Matrix2 buildResult(FileFilterHandler type, @Nullable Path file, ListItem item, double scale, Config2 config) {
		Matrix4d mszTransform = null;
		// Only a non-empty path that matches the MSZ check contributes its stored export-option
		// matrix; otherwise null is passed, just as for an absent item or config.
		if (!CollectionUtil.isEmptyPath(file) && FileCheck.MSZ.matches(file.toFile())) {
			ExportOptions exportSettings = ExportOptions.load(file, ChangeOrigin.ImportedFiles);
			if (exportSettings != null) {
				mszTransform = exportSettings.getMatrix();
			}
		}

		return GeometryUtils.composeScaledMatrix4d(scale, mszTransform, item != null ? item.getMatrix() : null, config != null ? config.getMatrix(false) : null);
	}
}
