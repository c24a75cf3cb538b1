package unnamed;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;

/**
 A wrapper for simple file choosers.
 Uses either a Swing file chooser or an AWT {@link FileDialog}.
 */
public abstract class FileChooser
{
	public static final boolean OPEN_MODE = false;
	public static final boolean SAVE_MODE = !OPEN_MODE;

	public abstract void show();

	public abstract File getFile();

	public String getPath()
	{
		return canonicalPath(getFile());
	}

	private static String canonicalPath(File file)
	{
		if (file != null)
		{
			try
			{
				return file.getCanonicalPath();
			}
			catch (IOException e)
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	public static boolean ensureExists(File dir)
	{
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 Creates a native file dialog.
	 <p>
	 @param owner           the dialog's parent
	 @param mode            {@value #SAVE_MODE} for save {@value #OPEN_MODE} for open
	 @param directory       the initial directory to show
	 @param dialog_title    name of the dialog
	 @param give_file_type  the human-readable name of the file type to open
	 @param allowed_suffixes the suffixes that are allowed in file open
	 */
	public static FileChooser createFileDialog(JDialog owner, boolean mode, String directory, String dialog_title, String give_file_type, String[] allowed_suffixes)
	{
		if (CollectionUtil.useSwingChooser())
		{
			AppFileChooser chooser = directory != null ? new AppFileChooser(new File(directory)) : new AppFileChooser();

			int dialogType = AppFileChooser.OPEN_DIALOG;
			if (mode) dialogType = AppFileChooser.SAVE_DIALOG;

			chooser.setDialogType(dialogType);
			chooser.setDialogTitle(dialog_title);

			if (allowed_suffixes != null && allowed_suffixes.length > 0)
			{
				chooser.setFileFilter(new ExtensionSetFilter(give_file_type, allowed_suffixes));
			}

			return new SwingFileChooser(chooser, owner);
		}
		else
		{
			int mode_id = FileDialog.LOAD;
			if (mode) mode_id = FileDialog.SAVE;

			FileDialog dialog = new FileDialog(owner, dialog_title, mode_id);
			dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			dialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
			dialog.setAutoRequestFocus(true);
			dialog.setFocusable(true);
			dialog.setDirectory(directory);
			if (allowed_suffixes != null && allowed_suffixes.length > 0) dialog.setFilenameFilter((dir, name) -> new ExtensionSetFilter(give_file_type, allowed_suffixes).accept(new File(dir, name)));

			return new AwtFileChooser(dialog);
		}
	}

	/**
	 Creates a native directory dialog.
	 <p>
	 @param owner        the dialog's parent
	 @param directory    the initial directory to show
	 @param dialog_title name of the dialog
	 */
	public static FileChooser
	createDirectoryDialog(JDialog owner, String directory, String dialog_title)
	{
		if (CollectionUtil.useSwingChooser())
		{
			AppFileChooser chooser;
			if (directory != null)
			{
				chooser = new AppFileChooser(new File(directory));
			}
			else
			{
				chooser = new AppFileChooser();
			}

			chooser.setDialogTitle(dialog_title);
			chooser.setFileSelectionMode(AppFileChooser.DIRECTORIES_ONLY);
			chooser.setAcceptAllFileFilterUsed(false);

			return new SwingDirectoryChooser(chooser, owner);
		}
		else
		{
			FileDialog dialog = new FileDialog(owner, dialog_title, FileDialog.LOAD);
			dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			dialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
			dialog.setAutoRequestFocus(true);
			dialog.setFocusable(true);
			dialog.setDirectory(directory);
			dialog.setFilenameFilter(new RejectAllFilter());
			return new AwtDirectoryChooser(dialog);
		}
	}
}
