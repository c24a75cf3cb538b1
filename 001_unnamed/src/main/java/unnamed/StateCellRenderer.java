package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// shows the state of a row centred; an icon when the state is one, else its text, which also goes into the tooltip
public class StateCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public StateCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// An icon value goes in as empty text, so its toString does not appear beside the icon.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value instanceof javax.swing.Icon ? "" : value,
				isSelected, hasFocus, row, column);
		// The label is reused for every cell, so the icon is reset for values that are not icons.
		label.setIcon(value instanceof javax.swing.Icon icon ? icon : null);
		label.setToolTipText(value == null || value instanceof javax.swing.Icon ? null : value.toString());
		return label;
	}
}
