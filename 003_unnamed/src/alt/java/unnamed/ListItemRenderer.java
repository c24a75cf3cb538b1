/*
 * Renders each list entry as a new JLabel showing the label text of its ValueType value; selection
 * and focus state are ignored.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListItemRenderer implements ListCellRenderer<ValueType> {

    @Override
    public Component getListCellRendererComponent(JList<? extends ValueType> list, ValueType value, int index, boolean isSelected, boolean cellHasFocus) {
        return new JLabel(value.getLabel());
    }
}
