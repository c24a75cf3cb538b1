/*
 * Shows each playlist entry in a Swing list as a new label with the entry's name, and draws a
 * one-pixel black border around the selected cell.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelRenderer implements ListCellRenderer<PlaylistEntry> {
  @Override
  public Component getListCellRendererComponent(JList<? extends PlaylistEntry> jList, PlaylistEntry tag, int i, boolean isSelected, boolean cellHasFocus) {
    JLabel label = new JLabel(tag.getName());
    // Index and focus are ignored, and cells that are not selected get no border.
    if(isSelected) {
      label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
    }

    return label;
  }
}
