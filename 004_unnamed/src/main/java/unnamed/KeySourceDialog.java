/*
 * Shows a modal dialog in which the user picks a KeySource from a combo box and then either types
 * a key or sees a server form whose controls are all disabled. The constructor builds the header,
 * the main panel with its source, key and server sub-panels, and the button row, then calls
 * updateVisibility, which needs all of them to exist. Confirming records OK_OPTION and, for
 * ENTER_KEY only, copies the key text. Escape, the close box and Cancel all record CANCEL_OPTION;
 * every path hides the dialog, after which callers read getResult and getEnteredKey. Labels,
 * layout constraints, fonts and icon names come from a static table filled once at class load.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeySourceDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned at the end of the static initializer from entry 17 of the table, so it is set only
     * after that block has run.
     */
    private static final String tag;

    private JPanel sourcePanel;
    private HeaderPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel keyPanel;
    private JPanel serverPanel;

    private JComboBox<KeySource> sourceCombo;
    JTextField keyField;
    JButton okButton;

    /**
     * Starts as CANCEL_OPTION, so a dialog hidden by any route other than confirm reports a
     * cancel.
     */
    private int result = JOptionPane.CANCEL_OPTION;
    /**
     * Stays empty unless confirm runs while ENTER_KEY is selected.
     */
    private String enteredKey = "";

    public int getResult() {
        return result;
    }

    /**
     * Bound to Escape in setupDialog and routed to cancel, just like the Cancel button and the
     * window close box.
     */
    ActionListener escapeListener = e -> cancel();

    /**
     * Order matters: updateVisibility reads keyPanel, serverPanel, sourceCombo and okButton, so it
     * must follow buildLayout, which creates them. APPLICATION_MODAL makes setVisible(true) block
     * the caller until confirm or cancel hides the dialog.
     */
    public KeySourceDialog(Window parent) {
        super(parent, ModalityType.APPLICATION_MODAL);
        setupDialog(parent);
        buildLayout();
        updateVisibility();
    }

    private void setupDialog(Window parent) {
        setResizable(false);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever child holds focus, including the
        // text fields.
        rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        BufferedImage icon = IconLoader.loadImage(strings[58]);
        // A missing image leaves the default window icon in place.
        if (icon != null) setIconImage(icon);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        setTitle(Messages.get(strings[19]));
        setSize(509, 339);
        getContentPane().setLayout(new MigLayout("", strings[10], strings[11]));

        headerPanel = new HeaderPanel();
        getContentPane().add(headerPanel, strings[18]);

        setLocationRelativeTo(parent);
        // pack runs after the fixed setSize, so the preferred sizes of the laid-out components
        // decide the final size.
        pack();
    }

    private void buildLayout() {
        mainPanel = new JPanel();
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(mainPanel, strings[42]);
        mainPanel.setLayout(new MigLayout("", strings[35], strings[45]));

        buildSourcePanel();
        buildButtonPanel();

        getContentPane().add(buttonPanel, strings[57]);
        // Enter presses okButton only while it is enabled, so the disabling in updateVisibility
        // also blocks confirming from the keyboard.
        getRootPane().setDefaultButton(okButton);
    }

    private void buildSourcePanel() {
        sourcePanel = new JPanel();
        mainPanel.add(sourcePanel, strings[46]);
        sourcePanel.setLayout(new MigLayout(strings[23], strings[31], strings[55]));

        JLabel sourceLabel = new JLabel(Messages.get(strings[5]));
        sourcePanel.add(sourceLabel, strings[54]);

        sourceCombo = new JComboBox<>();
        // Each selection change records the chosen source and re-runs updateVisibility, which
        // swaps the visible sub-panel and disables okButton again.
        sourceCombo.addActionListener(e -> {
            source = (KeySource) sourceCombo.getSelectedItem();
            updateVisibility();
        });
        // The combo lists every KeySource constant in declaration order.
        sourceCombo.setModel(new DefaultComboBoxModel<>(KeySource.values()));
        sourcePanel.add(sourceCombo, strings[12]);

        buildKeyPanel();
        mainPanel.add(keyPanel, strings[2]);

        buildServerPanel();
        mainPanel.add(serverPanel, strings[32]);
    }

    private void buildKeyPanel() {
        keyPanel = new JPanel();
        keyPanel.setLayout(new MigLayout("", strings[6], strings[26]));
        JLabel keyLabel = new JLabel(Messages.get(strings[8]));
        keyPanel.add(keyLabel, strings[53]);

        keyField = new JTextField();
        // Both listeners receive the dialog itself rather than the text field.
        keyField.addFocusListener(new PlaceholderFocusListener(this));
        keyField.getDocument().addDocumentListener(new InputValidationListener(this));
        keyField.setHorizontalAlignment(SwingConstants.CENTER);
        // If the field still holds this initial text at confirm time under ENTER_KEY, that text is
        // what getEnteredKey returns.
        keyField.setText(strings[52]);
        keyField.setFont(new Font(strings[22], Font.PLAIN, 11));
        keyPanel.add(keyField, strings[30]);
        keyField.setColumns(10);
    }

    private JTextField hostField;
    private JTextField portField;

    private void buildServerPanel() {
        serverPanel = new JPanel();
        serverPanel.setLayout(new MigLayout("", strings[3], strings[44]));

        JLabel urlLabel = new JLabel(Messages.get(strings[48]));
        serverPanel.add(urlLabel, strings[34]);

        hostField = new JTextField();
        serverPanel.add(hostField, strings[21]);
        hostField.setColumns(10);

        JLabel portLabel = new JLabel(strings[50]);
        serverPanel.add(portLabel, strings[49]);

        portField = new JTextField();
        portField.setHorizontalAlignment(SwingConstants.CENTER);
        portField.setText(strings[16]);
        portField.setColumns(10);
        serverPanel.add(portField, strings[0]);

        JLabel labelNewLabel = new JLabel(Messages.get(strings[37]));
        serverPanel.add(labelNewLabel, strings[38]);

        JLabel labelNewLabel_1 = new JLabel(Messages.get(strings[28]));
        serverPanel.add(labelNewLabel_1, strings[40]);

        // These two combos use the no-argument constructor, so they start with an empty model.
        JComboBox comboBox_4 = new JComboBox();
        serverPanel.add(comboBox_4, strings[51]);

        JLabel labelNewLabel_2 = new JLabel(Messages.get(strings[7]));
        serverPanel.add(labelNewLabel_2, strings[56]);

        JComboBox comboBox_5 = new JComboBox();
        serverPanel.add(comboBox_5, strings[14]);
    }

    private void buildButtonPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setLayout(new MigLayout(strings[41], strings[25], strings[39]));

        JPanel innerPanel = new JPanel();
        buttonPanel.add(innerPanel, strings[43]);
        innerPanel.setLayout(new MigLayout(strings[41], strings[13], strings[9]));

        String iconPath = strings[27];
        String cancelLabel = strings[20];
        JButton cancelButton = new JButton(Messages.get(cancelLabel));
        cancelButton.setActionCommand(strings[29]);
        cancelButton.setIcon(IconLoader.loadIcon(iconPath, strings[4], 16));
        cancelButton.addActionListener(e -> cancel());
        innerPanel.add(cancelButton, strings[33]);

        okButton = new JButton(Messages.get(strings[1]));
        okButton.setFont(new Font(strings[15], Font.BOLD, 11));
        okButton.setActionCommand(strings[47]);
        okButton.setIcon(IconLoader.loadIcon(iconPath, strings[24], 16));
        okButton.addActionListener(e -> confirm());
        innerPanel.add(okButton, strings[36]);
    }

    /**
     * Hides both sub-panels, then shows only the one matching source; while source is still null
     * it is taken from the combo's current selection. okButton is disabled on every call, so each
     * change of source needs it enabled again before confirming. Under QUERY_SERVER every child of
     * serverPanel, labels included, is disabled, and pack then resizes the dialog to the visible
     * panels.
     */
    private void updateVisibility() {
        String[] strings = LicenseManager2.getLookupStrings();
        keyPanel.setVisible(false);
        serverPanel.setVisible(false);
        sourcePanel.setVisible(true);
        if (source == null) source = (KeySource) sourceCombo.getSelectedItem();
        okButton.setEnabled(false);
        keyPanel.setVisible(source == KeySource.ENTER_KEY);
        serverPanel.setVisible(source == KeySource.QUERY_SERVER);
        if (source == KeySource.QUERY_SERVER) {
            for (Component comp : serverPanel.getComponents()) {
                comp.setEnabled(false);
            }
        }
        pack();
    }

    /**
     * Null until the first updateVisibility or combo selection; afterwards it mirrors the combo
     * and decides what confirm stores.
     */
    private KeySource source = null;

    /**
     * Sets result before hiding so the caller resuming from the modal setVisible(true) sees
     * OK_OPTION.
     */
    private void confirm() {
        this.result = JOptionPane.OK_OPTION;
        setVisible(false);
        if (source == KeySource.ENTER_KEY) {
            this.enteredKey = keyField.getText();
        }
    }

    /**
     * Leaves enteredKey untouched, so a key stored by an earlier confirm is still returned by
     * getEnteredKey.
     */
    final void cancel() {
        this.result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    public String getEnteredKey() {
        return enteredKey;
    }

    private static final String[] strings;

    // Decodes the packed string table: two groups of length-prefixed segments,
    // each segment XOR-ed with a group key and a rotating mask.
    static {
        // Sized for 59 entries; the two groups together must decode to no more than that.
        String[] decoded = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment; every later length is read from the character that follows
        // the previous segment.
        char segmentLength = '\u0014';
        int position = -1;
        int key = 115;
        boolean lastGroup = false;
        // Each pass skips the length character via position++, decodes one segment, then either
        // reads the next length or, at the end of a group, switches to the second group's text
        // with first length 19 and key 78; the end of the second group ends the loop.
        while (true) {
            position++;
            String segment = packed.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                // Each character is XOR-ed with the group key combined with a mask that repeats
                // every seven indices; in the first group, index 2 uses 115 ^ 114 = 1, and index 9
                // uses the same value since 9 % 7 = 2.
                chars[index] = (char) (chars[index] ^ (key ^ keyMask(index)));
                index++;
            } while (index < chars.length);
            // Interning makes equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastGroup) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0013';
            position = -1;
            key = 78;
            lastGroup = true;
        }
        strings = decoded;
        tag = strings[17];
    }

    /**
     * Returns one of seven fixed masks chosen by i % 7, so index 7 reuses the mask of index 0,
     * which is 94; a negative i gives a negative remainder and falls to the default 43.
     */
    private static int keyMask(final int i) {
        switch (i % 7) {
            case 0:  return 94;
            case 1:  return 85;
            case 2:  return 114;
            case 3:  return 54;
            case 4:  return 110;
            case 5:  return 8;
            default: return 43;
        }
    }
}
