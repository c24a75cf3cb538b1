/*
 * Swing action that lets the user pick one file in a chooser offering a single filter, then reads
 * it into the frame's session. On approval the file is opened in try-with-resources and wrapped in
 * a CacheReader. The session is loaded and laid out only when the frame already has a content
 * panel. An exception thrown while opening or loading is logged with its stack trace. Labels come
 * from a string table built once in the static initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenFileAction extends AbstractAction
{
	/**
	 * Frame whose session and content panel receive the loaded file; owner is only the parent of
	 * the chooser dialog.
	 */
	final MainFrame frame;
	private final MainFrame owner;

	OpenFileAction(final MainFrame frame, String text, MainFrame owner)
	{
		super(text);
		this.frame = frame;
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Captured before the dialog opens and later passed to session.load.
		ItemIndex itemIndex = AppContext3.current();
		FileChooserDialog2 fileChooserDialog = new FileChooserDialog2();
		String[] defaultNames = Session.getDefaultNames();
		fileChooserDialog.setDialogTitle(Messages.format(strings[1]));
		fileChooserDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Turning off the accept-all filter leaves extensionFilter3 as the only choice the user
		// can select.
		fileChooserDialog.setAcceptAllFileFilterUsed(false);
		fileChooserDialog.addChoosableFileFilter(MainFrame.extensionFilter3);
		fileChooserDialog.setFileFilter(MainFrame.extensionFilter3);
		// Blocks until the dialog closes; cancel or error skips loading and leaves the frame's
		// visibility untouched.
		int returnValue = fileChooserDialog.showDialog(owner, Messages.format(strings[0]));
		if (returnValue == JFileChooser.APPROVE_OPTION)
		{
			String chosenFile = fileChooserDialog.getSelectedFile().getAbsolutePath();
			try (FileInputStream fileInputStream = new FileInputStream(chosenFile))
			{
				CacheReader cacheReader = new CacheReader(fileInputStream);
				if (frame.contentPanel != null)
				{
					StatusMenuButton statusMenuButton = StatusMenuButton.getInstance();
					StatusMenu statusMenu = statusMenuButton.createInstance(strings[3]);
					statusMenuButton.detach(statusMenu);
					// fileLoaded keeps whatever load returns, with null passed as its second
					// argument.
					frame.fileLoaded = frame.session.load(cacheReader, null, itemIndex);
					// Runs after load so the layout, computed from TimelinePanel's static metrics,
					// covers the newly loaded contents.
					frame.session.applyLayout(TimelinePanel.titleBarHeight, TimelinePanel.contentTopY, TimelinePanel.itemHeaderWidth, TimelinePanel.itemHeaderHeight, TimelinePanel.itemRowHeight, TimelinePanel.textHeight);
				}
			}
			catch (Exception e1)
			{ AppLog.logger.error(strings[2] + AppLog.stackTrace(e1)); }
			// Sits outside the try, so the frame is shown even after a failure has been logged.
			frame.setVisible(true);
		}
	}

	/**
	 * Index 0 labels the approve button, 1 titles the dialog, 2 prefixes the error log entry and 3
	 * names the status menu instance.
	 */
	private static final String[] strings;

	static
	{
		// Decodes the string table
		String[] stringTable = new String[4];
		int counter = 0;
		String string = "";
		int anInt = string.length();
		char charcode = '\u001b';
		int charination = -1;
		decode:
		while (true)
		{
			int shred = 86;
			String buffer = string.substring(++charination, charination + charcode);
			int z = -1;
			while (true)
			{
				char[] charbuffer = buffer.toCharArray();
				int bufferlength = charbuffer.length;
				int index = 0;
				do
				{
					int mask;
					switch (index % 7)
					{
					case 0:
						mask = 'Q'; break;
					case 1:
						mask = 109; break;
					case 2:
						mask = '{'; break;
					case 3:
						mask = '1'; break;
					case 4:
						mask = 18; break;
					case 5:
						mask = ']'; break;
					default:
						mask = 'm';
					}
					charbuffer[index] = (char) (charbuffer[index] ^ (shred ^ mask));
					index++;
				}
				while (index < bufferlength);
				buffer = new String(charbuffer).intern();
				stringTable[counter++] = buffer;
				if (z == 0)
				{
					if ((charination += charcode) < anInt)
						charcode = string.charAt(charination);
					else
					{
						strings = stringTable;
						break decode;
					}
				}
				else
				{
					if ((charination += charcode) < anInt)
					{
						charcode = string.charAt(charination);
						continue decode;
					}
					string = "";
					anInt = string.length();
					charcode = '!';
					charination = -1;
				}
				shred = 8;
				buffer = string.substring(++charination, charination + charcode);
				z = 0;
			}
		}
	}
}
