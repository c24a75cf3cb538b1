/*
 * Renders each list cell as the FontItem value itself, recoloured on every call from the list's
 * selection or normal colours; an item flagged unselectable keeps the normal colours even while
 * selected.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ItemCellRenderer implements ListCellRenderer<Object>
{
   final FontComboBox owner;
   
   ItemCellRenderer(final FontComboBox owner)
   { this.owner = owner; }
   @Override public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean cellHasFocus)
   {
      // Every list value must be a FontItem, or this cast throws.
      FontItem item = (FontItem)value;
      boolean selectedColor = (selected && !item.unselectable);
      
      item.setBackground((selectedColor ? list.getSelectionBackground() : list.getBackground()));
      item.setForeground((selectedColor ? list.getSelectionForeground() : list.getForeground()));
      return item;
   }
}
