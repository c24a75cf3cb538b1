/*
 * Renders a table cell as an icon looked up in a PropertyMap by the cell value's string form,
 * using the table's selection background when the row is selected. A null value, or any exception
 * during lookup or cast, falls back to default text rendering, and exceptions are logged with a
 * prefix built in the static block.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.logging.log4j.Logger;

public class IconCellRenderer extends DefaultTableCellRenderer
{
	private PropertyMap iconLoader;

	private static final String logPrefix;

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
				co = 61;
				break;

			case 1:
				co = 123;
				break;

			case 2:
				co = 75;
				break;

			case 3:
				co = 52;
				break;

			case 4:
				co = 70;
				break;

			case 5:
				co = 113;
				break;

			default:
				co = 76;
				break;

			}
			ca[ko] = (char) (ca[ko] ^ (84 ^ co));
		}
		logPrefix = (new String(ca)).intern();
	}

	public IconCellRenderer(PropertyMap iconLoader)
	{
		this.iconLoader = iconLoader;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		try
		{
			// A null cell value skips the icon lookup and goes straight to default text rendering.
			String imgName = (obj == null) ? null : obj.toString();
			if (imgName != null)
			{
				// A fresh label per call, unlike the shared renderer returned below, keeps icon
				// and background settings from carrying over into other cells.
				JLabel label = new JLabel(new ImageIcon());
				label.setOpaque(true);
				label.setBackground(null);
				// A map value that is not an ImageIcon throws ClassCastException, which is logged
				// before falling back.
				ImageIcon icon = (ImageIcon) iconLoader.get(imgName);
				label.setIcon(icon);
				if (isSelected)
				{
					label.setBackground(table.getSelectionBackground());
				}
				return label;
			}
		}
		catch (Exception e)
		{
			Logger logger = Log.logger;
			logger.error(logPrefix + e.toString());
		}
		super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
		return this;
	}
}
