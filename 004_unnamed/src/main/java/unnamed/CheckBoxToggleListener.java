/*
 * Adds or removes the owner's position panel from the given panel as a check box is toggled, then
 * revalidates and repaints the panel and its parent. Selecting the box adds the panel; clearing it
 * removes the panel, though the panel is re-added at once whenever KeyframeEditor.getStrings()
 * returns non-null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class CheckBoxToggleListener implements ActionListener {

  final KeyframeEditor owner;
  private final JPanel panel;

  CheckBoxToggleListener(KeyframeEditor owner, JPanel panel) {
    this.owner = owner;
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String[] s = KeyframeEditor.getStrings();
    JCheckBox checkBox = (JCheckBox) e.getSource();

    if (!checkBox.isSelected()) {
      panel.remove(owner.positionPanel);
      if (s != null) {
        panel.add(owner.positionPanel, POSITION_CONSTRAINT);
      }
    } else {
      panel.add(owner.positionPanel, POSITION_CONSTRAINT);
    }
    // Validating the panel and then its parent lets both layouts take in the changed child list;
    // repaint(50) asks for a repaint within 50 ms.
    panel.validate();
    panel.repaint(50);
    panel.getParent().validate();
    panel.getParent().repaint(50);
  }

  private static final String POSITION_CONSTRAINT;

  // Decodes the layout constraint for the position panel.
  static {
    // Builds the constraint by XOR-ing each character with 2 ^ mask, where the mask cycles through
    // seven values by index modulo 7.
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 1;
        break;
      case 1:
        mask = 23;
        break;
      case 2:
        mask = 77;
        break;
      case 3:
        mask = 10;
        break;
      case 4:
        mask = 31;
        break;
      case 5:
        mask = 100;
        break;
      default:
        mask = 94;
        break;
      }
      chars[index] = (char) (chars[index] ^ (2 ^ mask));
      index++;
    } while (index < chars.length);
    POSITION_CONSTRAINT = new String(chars).intern();
  }


}
