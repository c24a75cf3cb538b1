package unnamed;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// shows the status code of a file in the status column of a file table by its ResultStatus name; a failed status shows in red
class StatusRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	final Object owner;

	StatusRenderer(Object owner) {
		this.owner = owner;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// super sets the colours, border and font for the selection and focus state. The text and
		// foreground are overridden afterwards.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		ResultStatus status = null;
		// Integer values are looked up by code. An unknown code or another type shows as its own
		// text, and null shows as blank.
		if (value instanceof Integer code) {
			for (ResultStatus s : ResultStatus.values()) {
				if (s.code() == code) {
					status = s;
					break;
				}
			}
		}
		setText(status != null ? status.name() : value == null ? "" : value.toString());
		// Only a known status other than OK or READY counts as failed, so raw values never turn
		// red.
		boolean failed = status != null && status != ResultStatus.OK && status != ResultStatus.READY;
		// Selected rows keep the selection colour set by super.
		if (!isSelected)
			setForeground(failed ? Color.RED : table.getForeground());
		return this;
	}
}
