package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

// moves a finished output file (a recording) to the place the user picks
public class FileMover {

	// the folder the last export went to, offered for the next one
	private static Path lastDirectory;

	// asks where to keep the file, named targetName or else as it is; confirmOverwrite asks before an existing file is replaced
	public static boolean move(Path source, boolean confirmOverwrite, String targetName, Component parent) {
		// A missing source returns false before any dialog is shown.
		if (source == null || !Files.exists(source))
			return false;
		// A null or empty targetName proposes the source's own file name.
		String name = targetName == null || targetName.isEmpty() ? source.getFileName().toString() : targetName;
		// A source without a parent folder leaves the chooser in its default folder.
		JFileChooser chooser = new JFileChooser(source.getParent() == null ? null : source.getParent().toFile());
		chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return false;
		Path target = chooser.getSelectedFile().toPath();
		// Picking the source itself counts as done, so a file is never moved onto itself.
		if (target.toAbsolutePath().equals(source.toAbsolutePath()))
			return true;
		// Without confirmOverwrite, an existing target is replaced silently by REPLACE_EXISTING
		// below.
		if (Files.exists(target) && confirmOverwrite
				&& JOptionPane.showConfirmDialog(parent, target.toString(), name,
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;
		try {
			Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(parent, e.getMessage(), name, JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	// the folder an export is offered in: the last export's, else the application's export folder (GUESS: the context
	// keeps none of its own)
	public static Path resolveDirectory(AppContext4 context) {
		// The context is not read. lastDirectory is set only by finishExport, so this gives the
		// export folder until the first successful export.
		return lastDirectory != null ? lastDirectory : AppPaths.get().getExportDir();
	}

	// after an export: a written file's folder is offered next time; a failure is told with the message, when given
	public static void finishExport(Path target, boolean succeeded, String message, Component parent) {
		// The folder is kept only on success and only when the target has a parent. A failure with
		// a null message shows nothing.
		if (succeeded && target != null && target.getParent() != null)
			lastDirectory = target.getParent();
		else if (!succeeded && message != null)
			JOptionPane.showMessageDialog(parent, message, String.valueOf(target), JOptionPane.ERROR_MESSAGE);
	}
}
