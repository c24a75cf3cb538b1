package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point23;

/**
 *
 * Listens to user clicks on cells inside the window's table of project info.
 * 
 *
 */
class TableCellMouseListener implements MouseListener {

  final MeasureWindow window;

  /**
   *
   * @param window
   * 
   * 
   */
  TableCellMouseListener(MeasureWindow window) {
    this.window = window;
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
   * they clicked (position, row, col, cell contents). Then we show a popup
   * context menu for the clicked task or item, or a results frame for the
   * clicked route.
   * 
   * @param e
   *
   */
  @Override
  public void mousePressed(MouseEvent e) {
    String[] t = ResultsFrame2.getStringTable();
    Point23 clickPoint = new Point23(e.getX(), e.getY());
    int buttonPressed = e.getButton();
    switch (buttonPressed) {
    case MouseEvent.BUTTON1:
      if (t != null) {
        break;
      }
      return;
    case MouseEvent.BUTTON3:
      break;
    default:
      return;
    }

    int selRow = window.table.getSelectedRow();
    int selCol = window.table.getSelectedColumn();

    // handle item name

    if (selCol == 0) {

      int selEntry = (int) window.table.getValueAt(selRow, selCol);

      String selEntryName = "" + selEntry;
      RouteWriter selTask;

      selTask = window.location.findTask(selEntryName);

      // show a popup context menu at the clicked point

      new ClickContext(window.table, //
          selTask, (int) clickPoint.x, (int) clickPoint.y).show();

      if (t == null) {
        return;
      }
    }

    // handle file

    if (selCol == 1) {
      String selFileName =
          (String) window.table.getValueAt(selRow, selCol);

      Document2 selFile = window.itemsByName.get(selFileName);

      // show a popup context menu at the clicked point

      new ClickContext(window.table, //
          selFile, (int) clickPoint.x, (int) clickPoint.y).show();

      if (t == null) {
        return;
      }
    }

    // handle route

    if (selCol == 2) {

      // get the clicked route

      String routeName =
          (String) window.table.getValueAt(selRow, selCol);
      Route route = window.locationsByName.get(routeName);

      // instantiate a context dialog

      new ResultsFrame2(window.project, route)
          .setVisible(true);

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
}
