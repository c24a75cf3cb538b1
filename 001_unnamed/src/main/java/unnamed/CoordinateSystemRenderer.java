package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class CoordinateSystemRenderer extends DefaultListCellRenderer {
  private static final long serialVersionUID = 1L;

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof CoordinateSystem) {
      CoordinateSystem system = (CoordinateSystem) value;
      // A system without an owner has no active system and is drawn plain.
      CoordinateSystem active = system.getOwner() != null ? system.getOwner().getActiveCoordinateSystem() : null;
      // Bold marks the owner's active system and every other entry is plain.
      setFont(getFont().deriveFont(system.equals(active) ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
    }
    return c;
  }
}
