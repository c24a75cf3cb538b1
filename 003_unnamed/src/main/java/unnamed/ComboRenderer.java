package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

// draws a combo box entry as its text, which is also its tip so that a cut-off entry can be read in full
public class ComboRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The super call sets the selection and focus colors and border; only the text is replaced
		// afterwards.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String text = value == null ? "" : value.toString();
		setText(text);
		// An empty text gives no tooltip, so a blank entry shows no empty tip.
		setToolTipText(text.isEmpty() ? null : text);
		return this;
	}
}
