/*
 * Wraps a Swing chooser: show runs its open dialog and stores the approved file for getFile.
 */
package unnamed;

import java.io.File;

import javax.swing.JDialog;

class SwingFileChooser extends FileChooser
{
	SwingFileChooser(AppFileChooser ch, JDialog o)
	{
		chooser = ch;
		owner = o;
	}

	File currentFile = null;
	private final AppFileChooser chooser;
	private final JDialog owner;

	@Override
	public void show()
	{
		// Reset before showing, so any result other than approve leaves getFile returning null.
		currentFile = null;
		if (chooser.showOpenDialog(owner) == AppFileChooser.APPROVE_OPTION)
		{
			currentFile = chooser.getSelectedFile();
		}
	}

	@Override
	public File getFile()
	{
		return currentFile;
	}

}
