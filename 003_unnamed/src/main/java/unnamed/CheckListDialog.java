package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 A dialog with a list of checkboxes that the user can toggle.
 */
public class CheckListDialog
{
	public static final Dimension PREFERRED_SIZE = new Dimension(500, 600);
	public static final Dimension MINIMUM_SIZE = new Dimension(400, 400);

	private JPanel panel;
	private JFrame frame;
	private String title;

	private static final String[] MESSAGES;

	static
	{
		String[] strings = new String[8];
		int count = unpack("", '.', 124, strings, 0);
		unpack("", '\u0003', 46, strings, count);
		MESSAGES = strings;
	}

	/**
	 Splits a length-prefixed blob into strings and unmasks each one.
	 <p>
	 @return the number of strings in {@code out} afterwards
	 */
	private static int unpack(String packed, int firstLength, int key, String[] out, int count)
	{
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 52;
			case 1:
				return 113;
			case 2:
				return 19;
			case 3:
				return 38;
			case 4:
				return 68;
			case 5:
				return 57;
			default:
				return 112;
		}
	}

	/**
	 Creates a {@link CheckListDialog}.
	 <p>
	 @param title the title of the dialog
	 */
	public CheckListDialog(String title, boolean scrollable, String caption, JFrame owner)
	{
		this.frame = owner;
		this.title = title;
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JLabel label = new JLabel();

		if (caption != null)
		{
			label.setText(MESSAGES[2] + caption + MESSAGES[1]);
		}
		else
		{
			label.setText("");
		}

		panel.add(label, MESSAGES[4]);
	}

	/**
	 Asks the user to make choices.
	 <p>
	 @param labels the labels of the choices to show in the dialog
	 @param values {@code true} or {@code false} for each label; labels without a value start unchecked.
				   If an item is {@code true}, then it is initially checked in the dialog.
	 <p>
	 @return the items that the user checked, or {@code null} if the user pressed cancel or closed the dialog.
	 The order is as in {@code labels}.
	 If an item was not checked in the beginning and remains unchecked, the result is
	 {@code false}. Same if it was checked and became unchecked.
	 If an item was not checked and became checked, the result is {@code true}.
	 */
	public Boolean[] askChoices(String[] labels, Boolean[] values)
	{
		Boolean[] result = new Boolean[labels.length];

		if (labels.length != values.length) Log.logger.debug(MESSAGES[7]);

		JPanel current = panel;

		for (int i = 0; i < labels.length; i++)
		{
			String s = labels[i];
			if (s.startsWith(MESSAGES[3]))
			{
				result[i] = false;
				String grouping = s.substring(s.indexOf("") + 1);
				JLabel groupLabel = new JLabel(grouping);
				groupLabel.setOpaque(true);
				groupLabel.setFont(groupLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

				current = new JPanel();
				current.setLayout(new BoxLayout(current, BoxLayout.Y_AXIS));
				current.setBorder(new LabelBorder(groupLabel, current, BorderFactory.createEtchedBorder()));
				panel.add(current);

				continue;
			}

			JCheckBoxMenuItem checkbox = new JCheckBoxMenuItem(labels[i]);

			int index = i;

			if (i < values.length)
			{
				result[i] = values[i];
			}
			else
			{
				result[i] = false;
			}
			checkbox.setSelected(result[i]);
			checkbox.addActionListener(e -> result[index] = checkbox.isSelected());
			current.add(checkbox);


		}

		if (JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return null;
		}

		return result;
	}

	public static void main(String[] args)
	{
		Log.init(MESSAGES[6]);
		CheckListDialog clg = new CheckListDialog(MESSAGES[5], true, MESSAGES[0], null);
		Boolean[] result = clg.askChoices(new String[]{"", "", ""}, new Boolean[]{true, false, true});
		System.out.println(Arrays.toString(result));
	}

}
