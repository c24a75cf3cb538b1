/*
 * Handles presses on the waypoint editor's item table. After filtering by mouse button, it reads
 * the selected row and column and either deletes that route step or opens a window for changing
 * its duration. Deletion removes the row from the table model and the step from the route, then
 * renumbers the remaining steps. The duration window shows the step's stored duration in a chosen
 * Currency unit, and its confirm button writes the new duration back to both the step and the
 * table cell. Column names, labels and layout constraints come from the string table built in the
 * static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Point23;
import net.miginfocom.swing.MigLayout;

/**
 *
 * Listens to user clicks on the table of route items. Allows deleting items
 * and adjusting their duration.
 *
 */
class ItemTableMouseListener implements MouseListener {

  /**
   * The editor whose table, table model, route and column index map this listener reads and
   * changes.
   */
  final WaypointEditor panel;

  /**
   *
   * Sets up the listener.
   * 
   * @param panel
   *
   */
  ItemTableMouseListener(WaypointEditor panel) {
    this.panel = panel;
  }

  /**
   * (unused).
   */
  @Override
  public void mouseClicked(MouseEvent e) {

  }

  /**
   * (unused).
   */
  @Override
  public void mouseReleased(MouseEvent e) {

  }

  /**
   *
   * When the user clicks the delete column, asks for confirmation and removes
   * the item; when the user clicks the duration column, opens a dialog to
   * change the item's duration.
   * 
   * @param e
   *
   */
  @Override
  public void mousePressed(MouseEvent e) {
    String[] t = ResultsFrame2.getStringTable();
    new Point23(e.getX(), e.getY());

    int buttonPressed = e.getButton();
    // Button 1 goes on only when ResultsFrame2.getStringTable() returns non-null; button 3 always
    // goes on; any other button ends the handler.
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

    int selRow = panel.table.getSelectedRow();
    int selCol = panel.table.getSelectedColumn();

    // The selected row is used directly as an index into the route's entries, so table rows and
    // route steps must stay in the same order.
    RouteStep selItem = panel.route.entries.get(selRow);

    // handle delete

    if (selCol == panel.columnIndexes.get(STRINGS[7])) {
      // Column numbers are looked up by name in columnIndexes, so the checks follow the table's
      // column order.
      int answer = JOptionPane.showConfirmDialog(//
          panel, STRINGS[19], STRINGS[3], JOptionPane.YES_NO_OPTION);

      if (answer == JOptionPane.YES_OPTION) {
        panel.tableModel.removeRow(selRow);
        panel.route.removeStep(selItem);
        // Renumbers the remaining steps from zero, e.g. deleting row 1 of three leaves two steps
        // indexed and labelled 0 and 1, with column 0 of rows 0 and 1 set to match.
        int count = 0;
        Iterator<RouteStep> steps = panel.route.entries.iterator();
        // with the flag table present, the first step is taken unchecked
        boolean first = t != null;
        while (first || steps.hasNext()) {
          first = false;
          RouteStep s = steps.next();
          s.setIndex(count);
          s.setLabel(STRINGS[10] + count);
          panel.tableModel.setValueAt(count, count, 0);
          count++;
        }
        // Without the flag table the handler stops after a deletion; with it, control goes on to
        // the duration check for the same column.
        if (t == null) {
          return;
        }
      } else {
        // Answering anything but yes leaves the table and route unchanged.
        return;
      }
    }

    // handle duration

    if (selCol == panel.columnIndexes.get(STRINGS[12])) {

      // instantiate dialog window

      JFrame dialog = new JFrame(STRINGS[23]);

      // The window nests a titled duration panel and a button panel inside one container, each
      // placed by a constraint from the string table.
      JPanel durationContainer = new JPanel();
      JPanel durationPanel = new JPanel();
      durationContainer.add(durationPanel, STRINGS[18]);
      durationPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[6]));
      durationPanel.setBorder(new TitledBorder(new EtchedBorder(//
          EtchedBorder.LOWERED, Color.DARK_GRAY, null),//
          STRINGS[22], TitledBorder.CENTER,//
          TitledBorder.TOP, null, null));

      JLabel lblLength = new JLabel(STRINGS[2]);
      durationPanel.add(lblLength, STRINGS[16]);

      // display the selected item's duration

      long itemSpan = selItem.getDuration();
      // The span is divided by the base-unit size of one unit chosen by DurationFormatter.unitFor,
      // so 120 base units in a unit of size 60 display as 2.0.
      Currency itemSpanUnit = DurationFormatter.unitFor(itemSpan);
      double displaySpan =
          itemSpan / Currency.toBaseUnits(Integer.valueOf(1), itemSpanUnit);
      JTextField spanField = new JTextField();
      spanField.setText("" + (displaySpan));
      spanField.setColumns(10);
      durationPanel.add(spanField, STRINGS[15]);

      JComboBox<Currency> spanUnitBox =
          new JComboBox<>(Currency.values());
      spanUnitBox.setSelectedItem(itemSpanUnit);
      durationPanel.add(spanUnitBox, STRINGS[20]);

      String[] actions = { STRINGS[13], STRINGS[9], STRINGS[1] };
      JComboBox<String> actionBox = new JComboBox<>(actions);
      durationPanel.add(actionBox, STRINGS[26]);

      // handle user input

      JPanel buttonPanel = new JPanel();
      durationContainer.add(buttonPanel, STRINGS[25]);

      JButton alterButton = new JButton(STRINGS[14]);

      // On confirm, the typed value is parsed and converted to base units in the selected unit;
      // parseDouble throws on text that is not a number, before the step is touched.
      alterButton.addActionListener(e1 -> {

        String[] t1 = ResultsFrame2.getStringTable();
        double userLen = Double.parseDouble(spanField.getText());
        Currency selectedUnit =
            (Currency) spanUnitBox.getSelectedItem();
        long itemDuration =
            (long) Currency.toBaseUnits(Double.valueOf(userLen), selectedUnit);
        String action = (String) actionBox.getSelectedItem();
        // If no action string matches, newDuration stays 0 and that value is written.
        long newDuration = 0;

        if (action.equals(STRINGS[11])) {
          newDuration = itemDuration;
          // When the flag table is null the set and add branches write and return here; otherwise
          // they fall through, and the final write applies their value unless the subtract action
          // also matches.
          if (t1 == null) {
            selItem.setDuration(newDuration);
            panel.tableModel.setValueAt(
                DurationFormatter.format(newDuration),
                selRow, selCol);
            dialog.setVisible(false);
            return;
          }
        }

        if (action.equals(STRINGS[24])) {
          newDuration = selItem.getDuration() + itemDuration;
          if (t1 == null) {
            selItem.setDuration(newDuration);
            panel.tableModel.setValueAt(//
                DurationFormatter.format(newDuration),//
                selRow, selCol);
            dialog.setVisible(false);
            return;
          }
        }

        if (action.equals(STRINGS[17])) {
          // Subtracts the entered amount from the current duration, e.g. 300 minus 120 gives 180
          // base units.
          newDuration = selItem.getDuration() - itemDuration;

        }
        selItem.setDuration(newDuration);
        panel.tableModel.setValueAt(//
            DurationFormatter.format(newDuration),//
            selRow, selCol);
        // The window is only hidden here, not disposed.
        dialog.setVisible(false);

      });

      buttonPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[5]));
      buttonPanel.add(alterButton, STRINGS[21]);

      JButton cancelButton = new JButton(STRINGS[27]);

      // Cancel hides the window and leaves the step unchanged.
      cancelButton.addActionListener(e1 -> dialog.setVisible(false));

      buttonPanel.add(cancelButton, STRINGS[8]);

      // setLocationRelativeTo(null) centres the window on screen, replacing the position from
      // setBounds but keeping its 450 by 200 size.
      dialog.setAlwaysOnTop(true);
      dialog.setBounds(100, 100, 450, 200);
      dialog.add(durationContainer);
      dialog.setLocationRelativeTo(null);
      dialog.setDefaultCloseOperation(
          JFrame.DISPOSE_ON_CLOSE);
      dialog.setVisible(true);

    }
  }

  /**
   * (unused).
   */
  @Override
  public void mouseEntered(MouseEvent e) {

  }

  /**
   * (unused).
   */
  @Override
  public void mouseExited(MouseEvent e) {

  }

  /**
   * Holds 28 entries used as column names, labels, action names and layout constraints.
   */
  private static final String[] STRINGS;

  // Decodes the listener's string table from two encoded blocks.
  static {
    // Decodes two blocks in turn: each segment's characters are XOR-ed with key ^ mask, the mask
    // cycling through seven values by index modulo 7, and the character after a segment gives the
    // next segment's length.
    String[] decoded = new String[28];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 12;
    int position = -1;
    int key = 67;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 20;
          break;
        case 2:
          mask = 62;
          break;
        case 3:
          mask = 59;
          break;
        case 4:
          mask = 29;
          break;
        case 5:
          mask = 90;
          break;
        default:
          mask = 103;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      // After the first block ends, data, starting length and key are replaced and the loop runs
      // once more; the second block's end stops it.
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      segmentLength = 20;
      position = -1;
      key = 27;
      lastBlock = true;
    }
    STRINGS = decoded;
  }
}
