package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

// the open button of the main frame's tool bar: reads a session file chosen by the user into the frame's session (the
// other way round from SaveFileAction; 003 OpenFileAction is MainWindow4's)
class FrameOpenAction extends AbstractAction
{
	private final MainFrame frame;
	/**
	 * The loaded data goes to frame's session; owner only parents the file dialog.
	 */
	private final MainFrame owner;

	FrameOpenAction(final MainFrame frame, String text, MainFrame owner)
	{
		super(text);
		this.frame = frame;
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// With the all-files filter off, only the two frame formats can be chosen, and the fifth
		// is preselected.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(MainFrame.FIFTH_FILE_FILTER);
		chooser.addChoosableFileFilter(MainFrame.SIXTH_FILE_FILTER);
		chooser.setFileFilter(MainFrame.FIFTH_FILE_FILTER);
		if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION)
			return;
		// try-with-resources closes the stream even when loading throws.
		try (FileInputStream in = new FileInputStream(chooser.getSelectedFile()))
		{
			frame.fileLoaded = frame.session.loadStream(new CacheReader(in), null, null);
		}
		catch (Exception ex)
		{
			// A failed load is only logged. fileLoaded keeps its earlier value because the
			// assignment is never reached.
			Log.logger.error(Log.stackTrace(ex));
		}
	}
}
