/*
 * Shows an AWT file dialog and keeps the chosen directory-plus-name file for getFile.
 */
package unnamed;

import java.awt.FileDialog;
import java.io.File;

class AwtFileChooser extends FileChooser
{

	AwtFileChooser(FileDialog d)
	{
		dialog = d;
	}

	File currentFile = null;
	private final FileDialog dialog;

	@Override
	public void show()
	{
		// Reset first so a cancel, which leaves no name, yields null rather than the last choice.
		currentFile = null;
		dialog.setVisible(true);
		dialog.toFront();
		String filename = dialog.getFile();
		String dir = dialog.getDirectory();

		if (filename != null && dir != null)
		{
			currentFile = new File(dir, filename);
		}
	}

	@Override
	public File getFile()
	{
		return currentFile;
	}
}
