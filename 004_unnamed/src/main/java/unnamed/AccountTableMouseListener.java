package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.Point23;

/**
 *
 * Listens to user clicks on cells inside the editor's table of tasks.
 * 
 *
 */
class AccountTableMouseListener implements MouseListener {

  final KeyframeEditor owner;

  /**
   *
   * @param backend
   * 
   * 
   */
  AccountTableMouseListener(KeyframeEditor backend) {
    this.owner = backend;
  }

  /**
   * (unused)
   * 
   * @param e
   *
   */
  @Override
  public void mouseClicked(MouseEvent e) {


  }

  /**
   * (unused)
   * 
   * @param e
   *
   */
  @Override
  public void mouseReleased(MouseEvent e) {

  }

  /**
   *
   * When a user clicks on the display table, we collect data about where
   * they clicked (position, row, col, cell contents). A click on the first
   * column offers to delete the task; clicks on the item and route columns
   * show a popup context menu.
   * 
   * @param e
   *
   */
  @Override
  public void mousePressed(MouseEvent e) {
    String[] s = KeyframeEditor.getStrings();
    Point23 clickPoint = new Point23(e.getX(), e.getY());
    int buttonPressed = e.getButton();
    switch (buttonPressed) {
    case MouseEvent.BUTTON1:
      if (s != null) {
        break;
      }
      return;
    case MouseEvent.BUTTON3:
      break;
    default:
      return;
    }

    int selRow = owner.table.getSelectedRow();
    int selCol = owner.table.getSelectedColumn();

    // handle task description

    if (selCol == 0) {

      String selDescription = (String) owner.tableModel
          .getValueAt(selRow, selCol);

      RouteWriter selTask =
          owner.track.findTask(selDescription);

      int n = JOptionPane.showConfirmDialog(owner, STRINGS[1], STRINGS[0],

          JOptionPane.YES_NO_OPTION);

      if (n != JOptionPane.YES_OPTION) {
        return;
      }

      owner.tableModel.removeRow(selRow);

      owner.track.removeTask(selTask);

      if (s == null) {
        return;
      }
    }

    // handle item name

    if (selCol == 2) {
      String selItem = (String) owner.table.getValueAt(selRow, selCol);
      Document2 t = KeyframeEditor.getCore(//
          owner).findDocument(selItem);

      // show a popup context menu at the clicked point

      new ClickContext(e.getComponent(), //
          t, (int) clickPoint.x, (int) clickPoint.y).show();

      if (s == null) {
        return;
      }
    }

    // handle route

    if (selCol == 3) {
      String selLocation = (String) owner.table.getValueAt(selRow, selCol);
      Route loc = KeyframeEditor.getCore(//
          owner).findRoute(selLocation);

      // show a popup context menu at the clicked point

      new ClickContext(e.getComponent(), //
          loc, (int) clickPoint.x, (int) clickPoint.y).show();
    }
  }

  /**
   * (unused)
   * 
   * @param e
   *
   */
  @Override
  public void mouseEntered(MouseEvent e) {

  }

  /**
   * (unused)
   * 
   * @param e
   *
   */
  @Override
  public void mouseExited(MouseEvent e) {

  }

  private static final String[] STRINGS;

  // Decodes the listener's string table.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 27;
    int position = -1;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 31;
          break;
        case 1:
          mask = 58;
          break;
        case 2:
          mask = 5;
          break;
        case 3:
          mask = 66;
          break;
        case 4:
          mask = 46;
          break;
        case 5:
          mask = 15;
          break;
        default:
          mask = 62;
          break;
        }
        chars[index] = (char) (chars[index] ^ (81 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position >= dataLength) {
        break;
      }
      segmentLength = data.charAt(position);
    }
    STRINGS = decoded;
  }

}
