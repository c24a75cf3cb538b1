package unnamed;

import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CopyPopupMenu {
	public JTextArea jTextArea;
	public String text;
	public String text2;
	public JTextField jTextField;
	/**
	 * Only one of jTextArea and jTextField is set; the other stays null.
	 */
	public CopyPopupMenu(JTextArea jTextArea, String text, String text2) {
		this.jTextArea = jTextArea;
		this.text = text;
		this.text2 = text2;
	}

	public CopyPopupMenu(JTextField jTextField, String text, String text2) {
		this.jTextField = jTextField;
		this.text = text;
		this.text2 = text2;
	}

	/** A point as one tab-separated row, x, y and z, the way rows are pasted into sheets. */
	public static String formatRow(geometry.ModelNode point) {
		if (point == null) {
			return "";
		}
		// Tabs only between the values, with no trailing tab or line break; a null point gives an
		// empty row.
		return point.getFloatX() + "\t" + point.getFloatY() + "\t" + point.getFloatZ();
	}
}
