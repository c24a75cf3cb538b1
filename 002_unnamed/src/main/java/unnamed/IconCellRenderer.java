package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer {

	private SettingsStore iconSource;
	public IconCellRenderer(SettingsStore iconSource) {
		this.iconSource=iconSource;
	}

	/**
	 * Renders the cell value as an icon looked up from the icon source,
	 * falling back to the default rendering otherwise.
	 * 
	 * @param table
	 *            the JTable
	 * @param value
	 *            the value to assign to the cell at [row, column]
	 * @param isSelected
	 *            true if cell is selected
	 * @param hasFocus
	 *            true if cell has focus
	 * @param row
	 *            the row of the cell to render
	 * @param column
	 *            the column of the cell to render
	 * @return the icon label, or this renderer
	 */@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		 try {
		String text = null;
		if (value != null)
			text = value.toString();
		if (text != null) {
			// create a new JLabel object.
			JLabel LabelC = new JLabel(new ImageIcon());
			LabelC.setOpaque(true);
			LabelC.setBackground(null);
			//Load the icon from the SettingsStore of icons.
			ImageIcon icon = (ImageIcon) iconSource.get((Object) text);

			LabelC.setIcon(icon);
			// highlight the label when the cell is selected.
			if (isSelected == true)
				LabelC.setBackground(table.getSelectionBackground());
			return LabelC;
		}} catch (Exception e) {
			Logging.LOG.error(errorPrefix + e.toString());
		}
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		return this;
	}
	private static final String errorPrefix;
	static {
		errorPrefix = decode("");
	}

	// strings are stored XOR-masked with a rotating seven-step key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 7;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 116;
				break;
			case 4:
				mask = 52;
				break;
			case 5:
				mask = 19;
				break;
			default:
				mask = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ (99 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
