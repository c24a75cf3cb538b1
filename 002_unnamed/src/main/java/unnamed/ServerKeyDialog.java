/*
 * Modal dialog in which the user picks a ConnectionMode from a combo box and then either types a
 * key or sees a server form; the caller reads getResult and getEnteredKey once it is hidden. The
 * constructor builds the window, then the mode, key, server and button panels, and finally calls
 * updateVisibility, which shows only the panel for the selected mode. Mode changes, the Escape key
 * and the two buttons are the only paths that change state: confirm stores APPROVED and possibly
 * the key text, cancel stores CANCELLED, and both hide the dialog. Labels, layout constraints and
 * resource names are looked up by index in the table filled by the static initializer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ServerKeyDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private final static String nameTag;
    /**
     * Filled once by the static initializer in decoding order; every index used below refers to a
     * slot of this 59-entry table.
     */
    private static final String[] strings;

    /**
     * Start value of result is CANCELLED, so a dialog hidden by any path other than confirm
     * reports CANCELLED.
     */
    private static final int APPROVED = 0;
    private static final int CANCELLED = 2;

    private int result;
    /**
     * Stays the empty string unless confirm runs while the mode is ENTER_KEY.
     */
    private String enteredKey;

    private HeaderPanel headerPanel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JPanel modePanel;
    private JPanel keyPanel;
    private JPanel serverPanel;

    private JComboBox<ConnectionMode> modeCombo;
    /**
     * keyField and confirmButton have package visibility, unlike the other components; the focus
     * and document helpers are each built with this dialog.
     */
    JTextField keyField;
    private JTextField hostField;
    private JTextField portField;
    JButton confirmButton;

    /**
     * Null until the first updateVisibility call or combo action copies the selected item into it.
     */
    private ConnectionMode mode = null;

    static {
        // Decodes the packed string table; each entry is prefixed by its length.
        String[] table = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first part of each block has a fixed length (24 here, 14 in the second block); later
        // lengths are read from the packed text.
        int partLength = 24;
        int key = 56;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the part, and each char
                // is XORed with key ^ mask; with key 56 at index 0 that is 56 ^ 95 = 103, and
                // index 7 reuses the same value.
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // The char just after a part holds the next part's length; the loop's pos++ then skips
            // that char, so the next part starts one past it.
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // When the first block is used up, the loop restarts on a second block with key 121,
            // and the lastBlock flag makes the end of that block stop the loop.
            if (lastBlock)
                break;
            packed = "";
            packedLength = ""
                    .length();
            partLength = 14;
            pos = -1;
            key = 121;
            lastBlock = true;
        }
        strings = table;
        nameTag = strings[32];
    }

    public int getResult() {
        return result;
    }

    public String getEnteredKey() {
        return enteredKey;
    }

    /**
     * Shared by the root pane key binding so Escape behaves exactly like the cancel button.
     */
    ActionListener escapeListener = event -> cancel();

    public ServerKeyDialog(final Window parent) {
        super(parent, ModalityType.APPLICATION_MODAL);

        this.result = CANCELLED;
        this.enteredKey = "";

        initWindow(parent);

        buildLayout();

        // Must run after buildLayout, since it reads modeCombo, keyPanel, serverPanel and
        // confirmButton.
        updateVisibility();
    }

    private void initWindow(Window parent) {
        setResizable(false);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever child holds focus.
        getRootPane().registerKeyboardAction(escapeListener, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        BufferedImage icon = IconLoader.loadImage(strings[47]);
        if (icon != null)
            setIconImage(icon);

        addWindowListener(new WindowCloseHandler2(this));

        setTitle(Messages.get(strings[7]));
        // pack at the end resizes the window to its preferred size, so setLocationRelativeTo
        // places it using this 509x339 size.
        setSize(509, 339);
        getContentPane().setLayout(
            new MigLayout("", strings[5], strings[16]));

        headerPanel = new HeaderPanel();

        getContentPane().add(headerPanel, strings[39]);

        setLocationRelativeTo(parent);
        pack();
    }

    private void buildLayout() {
        mainPanel = new JPanel();
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(mainPanel, strings[50]);
        mainPanel.setLayout(new MigLayout("", strings[6],
                strings[15]));

        buildModePanel();

        buildButtonPanel();
        getContentPane().add(buttonPanel, strings[43]);

        // Enter triggers confirmButton, but only while it is enabled.
        getRootPane().setDefaultButton(confirmButton);
    }

    private void buildModePanel() {
        modePanel = new JPanel();
        mainPanel.add(modePanel, strings[13]);
        modePanel.setLayout(new MigLayout(strings[24],
                strings[42], strings[49]));

        JLabel l = new JLabel(Messages.get(strings[41]));
        modePanel.add(l, strings[0]);

        modeCombo = new JComboBox<>();
        // Each selection copies the item into mode and rebuilds panel visibility.
        modeCombo.addActionListener(event -> {
            mode = (ConnectionMode) modeCombo.getSelectedItem();
            updateVisibility();
        });

        // A DefaultComboBoxModel built from an array selects its first element, so the first
        // ConnectionMode value is the start mode.
        modeCombo.setModel(new DefaultComboBoxModel<>(ConnectionMode.values()));
        modePanel.add(modeCombo, strings[29]);

        buildKeyPanel();
        mainPanel.add(keyPanel, strings[48]);

        buildServerPanel();
        mainPanel.add(serverPanel, strings[53]);
    }

    private void buildKeyPanel() {
        keyPanel = new JPanel();
        keyPanel.setLayout(new MigLayout("", strings[51], strings[1]));

        JLabel label = new JLabel(Messages.get(strings[3]));
        keyPanel.add(label, strings[17]);

        keyField = new JTextField();
        keyField.addFocusListener(new FocusSelectHandler(this));

        keyField.getDocument().addDocumentListener(new InputFieldWatcher(this));
        keyField.setHorizontalAlignment(SwingConstants.CENTER);
        // The key field starts with text from the table rather than empty.
        keyField.setText(strings[11]);
        keyField.setFont(new Font(strings[14], Font.PLAIN, 11));
        keyPanel.add(keyField, strings[4]);
        keyField.setColumns(10);
    }

    private void buildServerPanel() {
        serverPanel = new JPanel();
        serverPanel.setLayout(new MigLayout("", strings[38], strings[35]));

        JLabel label = new JLabel(Messages.get(strings[22]));
        serverPanel.add(label, strings[54]);

        hostField = new JTextField();
        serverPanel.add(hostField, strings[57]);
        hostField.setColumns(10);

        JLabel label_1 = new JLabel(strings[18]);
        serverPanel.add(label_1, strings[45]);

        portField = new JTextField();
        portField.setHorizontalAlignment(SwingConstants.CENTER);
        portField.setText(strings[30]);
        portField.setColumns(10);
        serverPanel.add(portField, strings[19]);

        JLabel label_2 = new JLabel(Messages.get(strings[8]));
        serverPanel.add(label_2, strings[31]);

        JLabel label_3 = new JLabel(Messages.get(strings[25]));
        serverPanel.add(label_3, strings[2]);

        // Both combo boxes get no items in this class.
        JComboBox<?> comboBox = new JComboBox<Object>();
        serverPanel.add(comboBox, strings[26]);

        JLabel label_4 = new JLabel(Messages.get(strings[20]));
        serverPanel.add(label_4,strings[55]);

        JComboBox<?> comboBox_1 = new JComboBox<Object>();
        serverPanel.add(comboBox_1, strings[58]);
    }

    private void buildButtonPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setLayout(new MigLayout(strings[12], strings[36],
                strings[33]));

        JPanel panel = new JPanel();
        buttonPanel.add(panel, strings[46]);
        panel.setLayout(new MigLayout(strings[12], strings[34], strings[9]));

        String iconDir = strings[23];

        JButton cancelButton = new JButton(Messages.get(strings[52]));
        cancelButton.setActionCommand(strings[56]);
        cancelButton.setIcon(IconLoader.loadIcon(iconDir,
                strings[44], 16));

        // Same path as Escape: result becomes CANCELLED and the dialog hides.
        cancelButton.addActionListener(event -> cancel());

        panel.add(cancelButton, strings[21]);

        confirmButton = new JButton(Messages.get(strings[27]));
        confirmButton.setFont(new Font(strings[40], Font.BOLD,
                11));
        confirmButton.setActionCommand(strings[28]);
        confirmButton.setIcon(IconLoader.loadIcon(iconDir,
                strings[10], 16));

        confirmButton.addActionListener(event -> confirm());

        panel.add(confirmButton, strings[37]);
    }

    private void updateVisibility() {
        SystemInfo.getOsName();

        // Both mode panels are hidden first, so at most one is visible after the checks below.
        keyPanel.setVisible(false);
        serverPanel.setVisible(false);

        modePanel.setVisible(true);

        // Only the first call finds mode null; later calls keep the value set by the combo
        // listener.
        if (mode == null)
            mode = (ConnectionMode) modeCombo.getSelectedItem();

        // Disabled on every refresh; no code in this class enables it again.
        confirmButton.setEnabled(false);

        keyPanel.setVisible(mode == ConnectionMode.ENTER_KEY);
        serverPanel.setVisible(mode == ConnectionMode.QUERY_SERVER);

        // In QUERY_SERVER mode the server form is shown, but each of its labels, fields and combo
        // boxes is disabled.
        if (mode == ConnectionMode.QUERY_SERVER) {
            for (Component c : serverPanel.getComponents()) {
                c.setEnabled(false);
            }
        }

        // Repacking fits the window to whichever panel is now visible.
        pack();
    }

    private void confirm() {
        // APPROVED is stored before the dialog is hidden.
        result = APPROVED;

        setVisible(false);

        // In QUERY_SERVER mode the key is not copied, so enteredKey keeps its earlier value.
        if (mode == ConnectionMode.ENTER_KEY)
            enteredKey = keyField.getText();
    }

    final void cancel() {
        // CANCELLED overwrites any earlier result, so the last button used decides what getResult
        // returns.
        result = CANCELLED;

        setVisible(false);
    }

}
