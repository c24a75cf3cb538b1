package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveFileAction extends AbstractAction
{
	final MainFrame frame;
	private final MainFrame owner;
	// the save of a 003 main window, whose toolbar row this action is too: the window saves its own session
	private final Runnable windowSave;

	SaveFileAction(final MainFrame frame, String text, MainFrame owner)
	{
		super(text);
		this.frame = frame;
		this.owner = owner;
		this.windowSave = null;
	}

	SaveFileAction(final MainWindow4 frame, String text, MainWindow4 owner)
	{
		super(text);
		this.frame = null;
		this.owner = null;
		this.windowSave = frame::saveProject;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (windowSave != null)
		{
			windowSave.run();
			return;
		}
		FileChooserDialog2 fileChooserDialog = new FileChooserDialog2();
		fileChooserDialog.setDialogTitle(Messages.format(strings[0]));
		String[] defaultNames = Session.getFlags();
		fileChooserDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooserDialog.setAcceptAllFileFilterUsed(false);
		fileChooserDialog.addChoosableFileFilter(MainFrame.FIFTH_FILE_FILTER);
		fileChooserDialog.addChoosableFileFilter(MainFrame.SIXTH_FILE_FILTER);
		fileChooserDialog.setFileFilter(MainFrame.FIFTH_FILE_FILTER);
		int returnValue = fileChooserDialog.showDialog(owner, Messages.format(strings[2]));
		if (returnValue == JFileChooser.APPROVE_OPTION)
		{
			String selectedFile = fileChooserDialog.getSelectedFile().getAbsolutePath() + "" + (fileChooserDialog.getFileFilter().getDescription().equals(strings[5]) ? strings[1] : strings[4]);
			try (FileOutputStream fileOutputStream = new FileOutputStream(selectedFile))
			{
				DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
				DurationFormatter.writeSortedMap(dataOutputStream, frame.session.getSettings());
				for (Map.Entry<String, ChartElement> chartElementEntry : frame.session.getElements().entrySet())
				{
					String keyName = chartElementEntry.getKey();
					ChartElement chartElement = chartElementEntry.getValue();
					chartElement.write(dataOutputStream);
					StatusMenuButton statusMenuButton = StatusMenuButton.getInstance();
					DisplayItem statusMenu = statusMenuButton.createInstance(strings[3]);
					statusMenuButton.detach(statusMenu);
				}
				dataOutputStream.flush();
				dataOutputStream.close();
			}
			catch (Exception e1)
			{
				AppLog.logger.error(strings[6] + AppLog.stackTrace(e1));
			}
			frame.setVisible(true);
		}
	}

	private static final String[] strings;

	static
	{
		// Decodes the string table
		String[] stringTable = new String[7];
		int counter = 0;
		String string = "";
		int anInt = string.length();
		char charcode = '"';
		int charination = -1;
		decode:
		while (true)
		{
			int shred = 50;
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
						mask = 'b'; break;
					case 1:
						mask = 'G'; break;
					case 2:
						mask = ';'; break;
					case 3:
						mask = '['; break;
					case 4:
						mask = 8; break;
					case 5:
						mask = 'B'; break;
					default:
						mask = '^';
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
					charcode = '\u0003';
					charination = -1;
				}
				shred = ':';
				buffer = string.substring(++charination, charination + charcode);
				z = 0;
			}
		}
	}
}
