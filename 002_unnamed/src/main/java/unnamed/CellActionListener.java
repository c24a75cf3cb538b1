/*
 * Handles mouse presses on the route editor's measurement table by acting on the selected cell
 * according to its column. A press goes ahead for the right button always, and for the left button
 * only while EntryListFrame reports cached indices. In the delete column it asks for confirmation,
 * removes the row from both the table model and the route, then renumbers and renames every
 * remaining measurement so their numbers run from 0 without gaps. In the length column it builds a
 * small always-on-top frame. That frame's OK handler converts the typed amount to base units,
 * applies the chosen operation to the measurement's length and writes the formatted result into
 * the table cell.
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
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class CellActionListener implements MouseListener {
    final RouteEditor owner;

    CellActionListener(RouteEditor owner) {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent arg0) {
    }

    public void mousePressed(MouseEvent e) {
        // Read once per press. A null result makes left-button presses return early, and it also
        // decides whether the delete branch ends the handler.
        int[] cKL = EntryListFrame.getCachedIndices();

        Point2 cCour = new Point2(e.getX(), e.getY());

        int cCount = 0;

        cCount++;
        switch (e.getButton()) {
            case MouseEvent.BUTTON1 :
                if (cKL == null)
                    return;
                break;
            case MouseEvent.BUTTON3 :
                break;
            default :
                return;
        }
        // Row and column come from the table's selection, not from the press coordinates.
        int row = owner.table.getSelectedRow();
        int col = owner.table.getSelectedColumn();

        // The selected row is used directly as an index into route.measurements, so table rows and
        // that list must be in the same order.
        Measurement measurement = owner.route.measurements.get(row);

        // Column positions are looked up by key in columnIndex, so the check follows the column
        // wherever the editor places it.
        if (col == owner.columnIndex.get(strings[15]).intValue()) {
            String warning = strings[4];
            // Nothing is removed unless the user answers yes; closing the dialog returns a value
            // other than YES_OPTION and also counts as no.
            int i = JOptionPane.showConfirmDialog(owner,
                    warning, strings[16], JOptionPane.YES_NO_OPTION);
            if (i != JOptionPane.YES_OPTION)
                return;

            // The table row goes first and then the measurement leaves the route, so the
            // renumbering below walks only the remaining measurements.
            owner.tableModel.removeRow(row);

            owner.route.removeMeasurement(measurement);

            int rNumber = 0;

            // Renumbering example: deleting the middle one of three measurements leaves two. They
            // get numbers 0 and 1, names made of the same prefix plus that number, and 0 and 1
            // written into column 0 of table rows 0 and 1.
            Iterator<?> iterator = owner.route.listMeasurements().iterator();
            // with cached indices present the first element is taken without a check
            boolean skipCheck = (cKL != null);
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                Measurement m = (Measurement) iterator.next();
                m.setNumber(rNumber);
                m.setName(strings[8]
                        + rNumber);
                owner.tableModel.setValueAt(rNumber, rNumber, 0);
                rNumber++;
            }
            // With cached indices present the handler does not stop here and goes on to the
            // length-column check.
            if (cKL == null)
                return;
        }
        if (col == owner.columnIndex.get(strings[5]).intValue()) {
            // A new frame is built for every press on this column, and the buttons below only hide
            // it rather than dispose of it.
            JFrame frame = new JFrame(strings[10]);

            JPanel panel = new JPanel();

            JPanel panel_1 = new JPanel();

            panel.add(panel_1, strings[3]);
            panel_1.setLayout(new MigLayout("", strings[18],
                    strings[1]));

            Color pWhite = Color.DARK_GRAY;

            EtchedBorder eb = new EtchedBorder(EtchedBorder.LOWERED, pWhite,
                    null);

            TitledBorder tb = new TitledBorder(eb, strings[6],
                    TitledBorder.CENTER, TitledBorder.TOP, null, null);

            panel_1.setBorder(tb);
            JLabel label_3 = new JLabel(strings[2]);
            panel_1.add(label_3, strings[11]);

            // The editor starts in the unit FormHelper picks for the current length, and the text
            // field shows the length expressed in that unit.
            long k = measurement.getLength();

            Currency currency = FormHelper.largestUnit(k);

            double numUnits = k
                    / Currency.toBaseAmount(1, currency);

            JTextField textField = new JTextField();
            textField.setText("" + numUnits);
            textField.setColumns(10);
            panel_1.add(textField, strings[25]);

            JComboBox<Currency> comboBox = new JComboBox<Currency>(
                    Currency.values());
            comboBox.setSelectedItem(currency);
            panel_1.add(comboBox, strings[0]);

            // The OK handler reads the chosen label back as a String and compares it with equals,
            // so only its text matters.
            String[] operations = {strings[26], strings[19],
                    strings[14]};
            JComboBox<String> operationBox = new JComboBox<String>(operations);
            panel_1.add(operationBox, strings[20]);

            JPanel panel_2 = new JPanel();
            panel.add(panel_2, strings[27]);

            JButton button = new JButton(strings[24]);

            // On OK the typed number is converted into base units and combined with the current
            // length according to the chosen operation.
            button.addActionListener(arg0 -> {
                String val = textField.getText();

                // Non-numeric text makes parseDouble throw NumberFormatException before anything
                // changes, so the frame stays open and the measurement is untouched.
                double v = Double.parseDouble(val);

                int[] cKLs = EntryListFrame.getCachedIndices();

                Currency nr = (Currency) comboBox.getSelectedItem();
                // The cast to long drops any fractional part of the converted amount.
                long nV = (long) Currency.toBaseAmount(v, nr);

                long nLength = 0;

                String op = (String) operationBox
                        .getSelectedItem();

                // Without cached indices, each of the first two operations stores its result and
                // hides the frame at once. With them, control goes on to the later checks and the
                // shared store at the end.
                if (op.equals(strings[13])) {
                    nLength = nV;

                    if (cKLs == null) {
                        measurement.setLength(nLength);
                        owner.tableModel.setValueAt(
                                FormHelper.formatDuration(nLength), row,
                                col);

                        frame.setVisible(false);
                        return;
                    }
                }
                if (op.equals(strings[17])) {
                    long l = measurement.getLength();

                    // Example: a current length of 500 and an entry that converts to 200 base
                    // units store 700, while the subtract branch would store 300.
                    nLength = l + nV;

                    if (cKLs == null) {
                        measurement.setLength(nLength);
                        owner.tableModel.setValueAt(
                                FormHelper.formatDuration(nLength), row,
                                col);
                        frame.setVisible(false);
                        return;
                    }
                }
                if (op.equals(strings[23])) {
                    long l = measurement.getLength();

                    nLength = l - nV;
                }
                // If the operation matched none of the three checks, nLength is still 0 and that
                // value is stored.
                measurement.setLength(nLength);
                owner.tableModel.setValueAt(
                        FormHelper.formatDuration(nLength), row,
                        col);
                frame.setVisible(false);
            });
            panel_2.setLayout(new MigLayout("", strings[9],
                    strings[21]));
            panel_2.add(button, strings[12]);

            JButton button_1 = new JButton(strings[22]);
            // Cancel hides the frame without touching the measurement.
            button_1.addActionListener(arg0 -> frame.setVisible(false));
            panel_2.add(button_1, strings[7]);
            frame.setAlwaysOnTop(true);
            frame.setBounds(100, 100, 450, 200);
            frame.add(panel);
            // setLocationRelativeTo(null) centres the frame on screen, overriding the position
            // just given to setBounds while keeping its 450 by 200 size.
            frame.setLocationRelativeTo(null);
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.setVisible(true);
        }
    }

    public void mouseClicked(MouseEvent arg0) {

    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }

    /**
     * Filled once by the static initializer below and read by index for column keys, dialog texts,
     * labels and layout constraints.
     */
    private static final String[] strings;

    // Decodes the XOR-masked string table from two packed strings; every chunk
    // after the first of each is prefixed by its length.
    static {
        int n = 0;
        // Sized for 28 entries; the loop stores one entry per chunk, so the chunks of both packed
        // strings together must not exceed that.
        String[] decoded = new String[28];

        String constants = "";
        int length = constants.length();
        char cipher = 20;
        int key = 43;
        boolean secondPart = false;
        int startIndex = -1;
        // Each pass takes cipher characters after the current length prefix and unmasks them. It
        // then reads the next prefix, or switches to the second packed string with its own
        // starting length and key, and it ends once the second string is used up.
        while (true) {
            startIndex++;
            char[] strs = constants
                    .substring(startIndex, startIndex + cipher).toCharArray();
            int i = 0;
            do {
                int key0;
                switch (i % 7) {
                    case 0:
                        key0 = 21;
                        break;
                    case 1:
                        key0 = 103;
                        break;
                    case 2:
                        key0 = 62;
                        break;
                    case 3:
                        key0 = 60;
                        break;
                    case 4:
                        key0 = 27;
                        break;
                    case 5:
                        key0 = 67;
                        break;
                    default:
                        key0 = 52;
                        break;
                }
                // Each character is XORed with the fixed key and with a second value that cycles
                // with period 7 over its position in the chunk, so the cycle restarts at every
                // chunk.
                strs[i] ^= key ^ key0;
                i++;
            } while (i < strs.length);
            decoded[n++] = new String(strs).intern();
            if ((startIndex += cipher) < length) {
                cipher = constants.charAt(startIndex);
            } else if (!secondPart) {
                secondPart = true;
                constants = "";
                length = constants.length();
                cipher = 11;
                key = 18;
                startIndex = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
