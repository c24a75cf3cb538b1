/*
 * Renders date cells as time-formatted text with the full Date string as tooltip, and
 * CollectionUtil's active key decides whether that date text stays or gives way to a fixed
 * fallback text.
 */
package unnamed;

import annotations.Nullable;

import java.util.Date;
import java.util.Objects;

import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Built once in the static block by XOR-ing each stored char with a value chosen by its index
	 * modulo 7.
	 */
	private static final String fallbackText;

	static
	{
		// decodes the stored text
		char[] ca = "".toCharArray();
		for (int ko = 0; ko < ca.length; ko++)
		{
			int co;
			switch (ko % 7)
			{
			case 0:
				co = 119;
				break;

			case 1:
				co = 81;
				break;

			case 2:
				co = 21;
				break;

			case 3:
				co = 69;
				break;

			case 4:
				co = 36;
				break;

			case 5:
				co = 51;
				break;

			default:
				co = 46;
				break;

			}
			ca[ko] = (char) (ca[ko] ^ (91 ^ co));
		}
		fallbackText = (new String(ca)).intern();
	}

	@Override
	public void setValue(@Nullable Object value)
	{
		String key = CollectionUtil.getActiveKey();
		if (value instanceof Date)
		{
			Date date = (Date) value;
			String f = DateTimeUtils.newTimeFormat().format(date);
			setText(f);

			setToolTipText(date.toString());
			// Only with an active key does the date text survive; otherwise control falls through
			// and the fallback text overwrites it, as it does for non-Date values.
			if (key != null)
			{
				return;
			}
		}
		setText(fallbackText);
		setToolTipText(Objects.toString(value));
	}
}
