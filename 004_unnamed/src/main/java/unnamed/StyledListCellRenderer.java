package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class StyledListCellRenderer extends DefaultListCellRenderer
{
	private static final long     serialVersionUID = 1L;
	final ListOwner               owner;
	private static final String[] strings;

	StyledListCellRenderer(final ListOwner owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
	{
		final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		label.setBorder(BorderFactory.createEmptyBorder(1, 10, 2, 2));
		label.setFont(new Font(StyledListCellRenderer.strings[1], Font.BOLD, 11));
		if (value instanceof ExtraOptions)
		{
			final ExtraOptions field = (ExtraOptions) value;
			if (!field.isAvailable())
			{
				label.setFont(new Font(StyledListCellRenderer.strings[0], Font.ITALIC, 11));
				label.setForeground(Color.LIGHT_GRAY);
			}
		}
		return label;
	}

	static
	{
		// decodes the string table
		final String[] decoded = new String[2];
		int count = 0;
		final String data = "";
		final int dataLength = data.length();
		char partLength = '\u0006';
		int pos = -1;
		while (true)
		{
			++pos;
			final char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do
			{
				final int mask;
				switch (index % 7)
				{
					case 0:
					{
						mask = 9;
						break;
					}
					case 1:
					{
						mask = 69;
						break;
					}
					case 2:
					{
						mask = 75;
						break;
					}
					case 3:
					{
						mask = 57;
						break;
					}
					case 4:
					{
						mask = 89;
						break;
					}
					case 5:
					{
						mask = 14;
						break;
					}
					default:
					{
						mask = 93;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (68 ^ mask));
				++index;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
