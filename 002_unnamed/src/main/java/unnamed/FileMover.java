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

	// asks where to keep the file, named targetName or else as it is; confirmOverwrite asks before an existing file is replaced
	public static boolean move(Path source, boolean confirmOverwrite, String targetName, Component parent) {
		if (source == null || !Files.exists(source))
			return false;
		String name = targetName == null || targetName.isEmpty() ? source.getFileName().toString() : targetName;
		JFileChooser chooser = new JFileChooser(source.getParent() == null ? null : source.getParent().toFile());
		chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return false;
		Path target = chooser.getSelectedFile().toPath();
		if (target.toAbsolutePath().equals(source.toAbsolutePath()))
			return true;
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
}
