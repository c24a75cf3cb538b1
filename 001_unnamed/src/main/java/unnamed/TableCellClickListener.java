package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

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

class TableCellClickListener implements MouseListener {
    final EntryEditor owner;

    TableCellClickListener(EntryEditor owner) {
        this.owner = owner;
    }

    private static final String[] strings;

    // Decodes the two packed string tables; the second one uses another key.
    static {
        String[] strtab = new String[28];
        int stroff = 0;
        String strpack = "";
        int lpacklen = ""
                .length();
        char partlen = '\u0003';
        int packoff = -1;
        int key = 21;
        boolean secondPack = false;
        while (true) {
            packoff++;
            char[] chars = strpack.substring(packoff, packoff + partlen).toCharArray();
            int charoff = 0;
            do {
                int mask;
                switch (charoff % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[charoff] = (char) (chars[charoff] ^ (key ^ mask));
                charoff++;
            } while (charoff < chars.length);
            strtab[stroff++] = new String(chars).intern();
            if ((packoff += partlen) < lpacklen) {
                partlen = strpack.charAt(packoff);
                continue;
            }
            if (secondPack) {
                break;
            }
            strpack = "";
            lpacklen = ""
                    .length();
            partlen = '\u0002';
            packoff = -1;
            key = 83;
            secondPack = true;
        }
        strings = strtab;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        Point2 p = new Point2(mouseEvent.getX(), mouseEvent.getY());
        int status = 0;
        final int unusedIdx = -1;
        int[] arr = ResultsFrame.getCachedIndices();
        status += 1;
        switch (mouseEvent.getButton()) {
            case MouseEvent.BUTTON1:
                if (arr != null) {
                    break;
                }
                return;
            case MouseEvent.BUTTON2:
                return;
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }

        int r = owner.table.getSelectedRow();
        int c = owner.table.getSelectedColumn();

        Measurement m = owner.route.measurements.get(r);

        if (c == owner.columnIndexes.get(strings[23])) {
            String msg = strings[16];
            String t = strings[9];
            var res = JOptionPane.showConfirmDialog(owner, msg,
                    t, JOptionPane.YES_NO_OPTION);
            if (res == 0) {
                owner.tableModel.removeRow(r);

                owner.route.removeMeasurement(m);
                int current = 0;
                for (Measurement m2 : owner.route.getMeasurements()) {
                    m2.setIndex(current);
                    m2.setLabel(strings[0] + current);
                    owner.tableModel.setValueAt(current, current, 0);
                    ++current;
                }
                if (arr == null) {
                    return;
                }
            } else {
                return;
            }
        }
        if (c == owner.columnIndexes.get(strings[24])) {
            // Editing is done using a pop-up window.
            JFrame frame = new JFrame(strings[4]);

            JPanel panel = new JPanel();

            JPanel editPanel = new JPanel();
            panel.add(editPanel, strings[17]);

            editPanel.setLayout(new MigLayout("", strings[1],
                    strings[3]));
            editPanel.setBorder(new TitledBorder(
                    new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
                            null),
                    strings[21],
                    TitledBorder.CENTER, TitledBorder.TOP, null, null));

            editPanel.add(new JLabel(strings[20]), strings[15]);

            long originalValue = m.getValue();
            LengthUnit2 unit = DurationFormat.largestUnit(originalValue);
            double displayUnitAmount = (double) originalValue / LengthUnit2.scale(1, unit);

            JTextField valueField = new JTextField();
            valueField.setText("" + displayUnitAmount);
            valueField.setColumns(10);
            editPanel.add(valueField, strings[12]);

            JComboBox<LengthUnit2> unitListbox = new JComboBox<>(LengthUnit2.values());
            unitListbox.setSelectedItem(unit);
            editPanel.add(unitListbox, strings[13]);

            String[] options = {strings[18], strings[22], strings[7]};
            JComboBox<String> operationListbox = new JComboBox<>(options);
            editPanel.add(operationListbox, strings[8]);

            JPanel confirmationPanel = new JPanel();
            panel.add(confirmationPanel, strings[25]);
            JButton okButton = new JButton(strings[26]);
            okButton.addActionListener(event -> {
                double val = Double.parseDouble(valueField.getText());
                LengthUnit2 un = (LengthUnit2) unitListbox.getSelectedItem();

                long deltaBaseUnits = (long) LengthUnit2.scale(val, un);

                int[] arr2 = ResultsFrame.getCachedIndices();
                String op = (String) operationListbox.getSelectedItem();
                long newValue = 0;

                if (op.equals(strings[10])) {
                    newValue = deltaBaseUnits;
                    if (arr2 == null) {
                        m.setValue(newValue);
                        owner.tableModel.setValueAt(DurationFormat.formatDuration(newValue), r, c);
                        frame.setVisible(false);
                        return;
                    }
                }
                if (op.equals(strings[14])) {
                    newValue = m.getValue() + deltaBaseUnits;
                    if (arr2 == null) {
                        m.setValue(newValue);
                        owner.tableModel.setValueAt(DurationFormat.formatDuration(newValue), r, c);
                        frame.setVisible(false);
                        return;
                    }
                }
                if (op.equals(strings[5])) {
                    newValue = m.getValue() - deltaBaseUnits;
                }

                m.setValue(newValue);
                owner.tableModel.setValueAt(DurationFormat.formatDuration(newValue), r, c);
                frame.setVisible(false);
            });
            confirmationPanel.setLayout(new MigLayout("",
                    strings[11],
                    strings[6]));

            confirmationPanel.add(okButton, strings[27]);

            JButton cancelButton = new JButton(strings[2]);
            cancelButton.addActionListener(event -> {
                frame.setVisible(false);
            });
            confirmationPanel.add(cancelButton, strings[19]);

            frame.setAlwaysOnTop(true);
            frame.setBounds(100, 100, 450, 200);
            frame.add(panel);
            frame.setLocationRelativeTo(null);
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.setVisible(true);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }
}
