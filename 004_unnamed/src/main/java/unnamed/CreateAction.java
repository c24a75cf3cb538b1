/*
 * Swing action that opens a new keyframe editor on the frame's session, but only when the session
 * has at least one track and at least one task. Otherwise it shows an information dialog naming
 * whatever is missing. A created editor is registered with the session before it is shown, and the
 * frame is repainted afterwards.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class CreateAction extends AbstractAction
{
	final MainFrame frame;

	CreateAction(final MainFrame frame, String text)
	{
		super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Either list being empty blocks creation; for example, no tracks but two tasks gives a
		// dialog holding only the tracks message.
		if (frame.session.getTracks().size() == 0 || frame.session.getTasks().size() == 0)
		{
			new JOptionPane();
			String message = "";
			// When both lists are empty, both messages are appended, tracks first.
			if (frame.session.getTracks().size() == 0)
				message += strings[3];
			if (frame.session.getTasks().size() == 0)
				message += strings[2];
			JOptionPane.showMessageDialog(frame, message, strings[1], JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			String name = strings[0];
			// Editor titled by strings[0] and owned by the frame, with null as its third argument.
			final KeyframeEditor elementEditor = new KeyframeEditor(name, frame, null);
			frame.session.addView(elementEditor);
			elementEditor.setVisible(true);
			elementEditor.pack();
			frame.repaint();
		}
	}

	/**
	 * Index 0 titles the editor, 1 titles the dialog, 2 is the no-tasks message and 3 the
	 * no-tracks message.
	 */
	private static final String[] strings;

	static
	{
		// Decodes the string table
		String[] stringTable = new String[4];
		int counter = 0;
		String string = "";
		int anInt = string.length();
		char charcode = '\u0011';
		int charination = -1;
		decode:
		while (true)
		{
			int shred = 4;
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
						mask = 'L'; break;
					case 1:
						mask = 24; break;
					case 2:
						mask = '?'; break;
					case 3:
						mask = 'G'; break;
					case 4:
						mask = 31; break;
					case 5:
						mask = '#'; break;
					default:
						mask = 'V';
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
					charcode = 'O';
					charination = -1;
				}
				shred = 'A';
				buffer = string.substring(++charination, charination + charcode);
				z = 0;
			}
		}
	}
}
