/*
 * Renders each MediaItem in a Swing list as a new JLabel showing the item's label text. Selected
 * rows get a one-pixel black line border, and focus is not marked at all.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ItemListRenderer implements ListCellRenderer<MediaItem> {

    @Override
    public Component getListCellRendererComponent(JList<? extends MediaItem> list, MediaItem value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        JLabel label = new JLabel(value.getLabel());
        if (isSelected) {
            label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        }
        return label;
    }
}
