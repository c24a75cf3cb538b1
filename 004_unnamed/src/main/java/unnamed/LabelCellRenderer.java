/*
 * Renders each MediaSource in a Swing list as a new label showing its name, outlining selected
 * rows with a thin black border.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelCellRenderer implements ListCellRenderer<MediaSource> {

	@Override
	public Component getListCellRendererComponent(JList<? extends MediaSource> list, MediaSource value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// A null value throws here, since getName is called on it directly.
		JLabel label = new JLabel(value.getName());
        if (isSelected) {
        	label.setBorder( BorderFactory.createLineBorder(Color.BLACK, 1));
        }
        return label;
	}
}
