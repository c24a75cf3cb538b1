package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ConfirmDialog extends JDialog {
    private final JPanel mainPanel = new JPanel();
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private JCheckBox thirdCheckBox;
    private JCheckBox fourthCheckBox;
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private int result = JOptionPane.CANCEL_OPTION;
    private final ButtonGroup radioGroup = new ButtonGroup();
    private static final String[] strings;

    static {
        // Decodes the dialog's string table.
        String[] decoded = new String[35];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int position = -1;
        decode:
        while (true) {
            int key = 42;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean checkEnd = length > 1;
                while (true) {
                    if (checkEnd) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (pass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 18;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 1;
                                break;
                            case 1:
                                mask = 20;
                                break;
                            case 2:
                                mask = 44;
                                break;
                            case 3:
                                mask = 126;
                                break;
                            case 4:
                                mask = 74;
                                break;
                            case 5:
                                mask = 58;
                                break;
                            default:
                                mask = 22;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        target = key;
                    }
                }
            }
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    public boolean isOptionChecked(String name) {
        switch (name.hashCode()) {
            case -1846435544: {
                if (!name.equals(strings[29])) break;
                return this.secondCheckBox.isSelected();
            }
            case -1103457724: {
                if (!name.equals(strings[25])) break;
                return this.thirdCheckBox.isSelected();
            }
            case 2104238: {
                if (!name.equals(strings[14])) break;
                return this.fourthCheckBox.isSelected();
            }
            case 93087508: {
                if (!name.equals(strings[20])) break;
                return this.firstCheckBox.isSelected();
            }
        }
        return false;
    }

    public List<String> getSelectedOptions() {
        ArrayList<String> options = new ArrayList<String>();
        if (this.isOptionChecked(strings[27])) {
            options.add(strings[20]);
        }
        if (this.isOptionChecked(strings[8])) {
            options.add(strings[29]);
        }
        if (this.isOptionChecked(strings[30])) {
            options.add(strings[25]);
        }
        if (this.isOptionChecked(strings[3])) {
            options.add(strings[14]);
        }
        return options;
    }

    public boolean isFirstRadioSelected() {
        return this.firstRadio.isSelected();
    }

    public ConfirmDialog(Window parent) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.setLocationRelativeTo(parent);
        this.setTitle(Messages.format(strings[4]));
        this.getContentPane().setLayout(new BorderLayout());
        this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.mainPanel, strings[1]);
        this.mainPanel.setLayout(new MigLayout("", strings[0], strings[23]));
        JPanel additionalPanel = new JPanel();
        additionalPanel.setBorder(new TitledBorder(null, new Messages(strings[6]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        this.mainPanel.add(additionalPanel, strings[11]);
        additionalPanel.setLayout(new MigLayout("", strings[17], strings[28]));
        this.firstCheckBox = new JCheckBox(new Messages(strings[31]).toString());
        additionalPanel.add(this.firstCheckBox, strings[21]);
        this.secondCheckBox = new JCheckBox(new Messages(strings[12]).toString());
        additionalPanel.add(this.secondCheckBox, strings[2]);
        this.thirdCheckBox = new JCheckBox(new Messages(strings[15]).toString());
        additionalPanel.add(this.thirdCheckBox, strings[26]);
        this.fourthCheckBox = new JCheckBox(new Messages(strings[7]).toString());
        additionalPanel.add(this.fourthCheckBox, strings[26]);
        JPanel panelRadio = new JPanel();
        this.mainPanel.add(panelRadio, strings[24]);
        panelRadio.setLayout(new MigLayout("", strings[32], strings[33]));
        this.firstRadio = new JRadioButton(new Messages(strings[22]).toString());
        this.radioGroup.add(this.firstRadio);
        panelRadio.add(this.firstRadio, strings[10]);
        this.secondRadio = new JRadioButton(new Messages(strings[18]).toString());
        this.radioGroup.add(this.secondRadio);
        panelRadio.add(this.secondRadio, strings[13]);
        this.firstRadio.setSelected(true);
        JPanel panelButtons = new JPanel();
        panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.getContentPane().add(panelButtons, strings[9]);
        JButton okButton = new JButton(strings[34]);
        okButton.addActionListener(e -> this.confirm());
        okButton.setActionCommand(strings[16]);
        panelButtons.add(okButton);
        this.getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton(strings[5]);
        cancelButton.addActionListener(e -> this.cancel());
        cancelButton.setActionCommand(strings[19]);
        panelButtons.add(cancelButton);
        this.pack();
    }

    public int showDialog(Component parent) {
        this.setLocationRelativeTo(parent);
        this.result = JOptionPane.CANCEL_OPTION;
        this.setVisible(true);
        return this.result;
    }

    public void confirm() {
        this.result = JOptionPane.OK_OPTION;
        this.setVisible(false);
    }

    public void cancel() {
        this.result = JOptionPane.CANCEL_OPTION;
        this.setVisible(false);
    }
}
