/*
 * Shows a modal dialog in which the user picks an entry mode from a combo box, then either types a
 * key or fills in server fields, and confirms or cancels. All labels, layout constraints, icon
 * names and fonts come from a static string array built once when the class loads, and most labels
 * are passed through Messages.getMessage as lookup keys. The constructor builds the window, then
 * the panels, then calls updateVisibility, which shows only the panel for the selected mode.
 * Picking another combo item runs updateVisibility again. After the modal dialog returns, the
 * caller reads getResult and, in key mode, getEnteredKey.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class KeyEntryDialog extends JDialog
{
    private static final String label;

    /**
     * Holds 59 decoded entries; every strings[n] lookup in the class reads a fixed slot of this
     * array.
     */
    private static final String[] strings;

    // Decodes the packed string table: two blocks of length-prefixed chunks, each XORed with a key and a rotating mask
    static {
        final String[] decoded = new String[59];
        // Seven entries, picked by character position modulo 7, so the XOR value repeats every
        // seven characters within a chunk.
        final int[] mask = { 21, 64, 121, 102, 52, 84, 65 };
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is the char value of ')', which is 41; each later length is the
        // char stored right after the previous chunk.
        int chunkLength = ')';
        // Starts at -1 because the loop pre-increments to step past a length char; for the first
        // chunk, offset becomes 0 and substring(0, 41) is taken.
        int offset = -1;
        int key = 121;
        boolean lastBlock = false;
        while (true) {
            ++offset;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with the block key combined with the mask; for example,
                // at index 8 in the first block the value is 121 ^ mask[1] = 121 ^ 64 = 57.
                chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk at 0..40, offset becomes 41; if that is still inside the packed text,
            // the char at 41 gives the next length, and the next pass's increment moves to 42.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block: the first length is '-' (45), the key is 35 and offset
            // is reset, while count keeps running so these entries follow the first block's.
            packed = "";
            packedLength = packed.length();
            chunkLength = '-';
            offset = -1;
            key = 35;
            lastBlock = true;
        }
        strings = decoded;
        label = decoded[33];
    }
    
    /**
     * Starts at 2, and cancel also writes 2, so closing with Escape or the cancel button leaves 2;
     * only accept stores a different expression.
     */
    public int getResult() {
        return this.result;
    }

    /**
     * Keeps its initial value unless accept runs while the mode is ENTER_KEY.
     */
    public String getEnteredKey() {
        return this.enteredKey;
    }
    
    JTextField keyField;
    private JPanel typePanel;
    private static final long serialVersionUID = 1L;

    /**
     * The order matters: updateVisibility reads modeCombo, the two mode panels and confirmButton,
     * so it must run after buildLayout has created them.
     */
    public KeyEntryDialog(final Window ownerFrame) {
        super(ownerFrame, Dialog.ModalityType.APPLICATION_MODAL);
        this.configureWindow(ownerFrame);
        this.buildLayout();
        this.updateVisibility();
    }

    private void configureWindow(final Window ownerFrame) {
        this.setResizable(false);
        // Key code 27 is Escape, and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape cancels
        // whichever component has focus. escapeAction is already set, because field initializers
        // run before the constructor body.
        this.rootPane.registerKeyboardAction(this.escapeAction, KeyStroke.getKeyStroke(27, 0), 2);
        final BufferedImage loadImage;
        // The icon is set only when the image loads; otherwise the window keeps its default icon.
        if ((loadImage = IconLoader.loadImage(KeyEntryDialog.strings[6])) != null) {
            this.setIconImage(loadImage);
        }
        this.addWindowListener(new WindowCloseListener(this));
        this.setTitle(Messages.getMessage(KeyEntryDialog.strings[55], new Object[0]));
        this.setSize(509, 339);
        // MigLayout takes layout, column and row constraints in that order; here the layout
        // constraints are empty.
        this.getContentPane().setLayout(new MigLayout("", KeyEntryDialog.strings[8], KeyEntryDialog.strings[16]));
        this.banner = new HeaderPanel();
        this.getContentPane().add(this.banner, KeyEntryDialog.strings[49]);
        this.setLocationRelativeTo(ownerFrame);
        // pack resizes the window to the preferred size of its contents.
        this.pack();
    }

    private void buildLayout() {
        this.mainPanel = new JPanel();
        // Style 1 is EtchedBorder.LOWERED; passing null colours makes it use the component's
        // colours.
        this.mainPanel.setBorder(new EtchedBorder(1, null, null));
        this.getContentPane().add(this.mainPanel, KeyEntryDialog.strings[21]);
        this.mainPanel.setLayout(new MigLayout("", KeyEntryDialog.strings[25], KeyEntryDialog.strings[40]));
        this.buildModePanel();
        this.buildButtonPanel();
        this.getContentPane().add(this.buttonPanel, KeyEntryDialog.strings[44]);
        // Makes Enter trigger the confirm button, and so accept, from anywhere in the dialog.
        this.getRootPane().setDefaultButton(this.confirmButton);
    }

    private void buildModePanel() {
        this.typePanel = new JPanel();
        this.mainPanel.add(this.typePanel, KeyEntryDialog.strings[45]);
        this.typePanel.setLayout(new MigLayout(KeyEntryDialog.strings[28], KeyEntryDialog.strings[22], KeyEntryDialog.strings[31]));
        final JLabel label = new JLabel(Messages.getMessage(KeyEntryDialog.strings[36], new Object[0]));
        this.typePanel.add(label, KeyEntryDialog.strings[29]);
        (this.modeCombo = new JComboBox<EntryMode>()).addActionListener(actionEvent -> {
            this.mode = (EntryMode) this.modeCombo.getSelectedItem();
            this.updateVisibility();
        });
        // A DefaultComboBoxModel built from an array preselects its first element, which
        // updateVisibility takes as the mode on the first call.
        this.modeCombo.setModel(new DefaultComboBoxModel<EntryMode>(EntryMode.values()));
        this.typePanel.add(this.modeCombo, KeyEntryDialog.strings[46]);
        this.buildEnterKeyPanel();
        this.mainPanel.add(this.enterKeyPanel, KeyEntryDialog.strings[39]);
        this.buildQueryServerPanel();
        this.mainPanel.add(this.queryServerPanel, KeyEntryDialog.strings[54]);
    }

    private void buildEnterKeyPanel() {
        this.enterKeyPanel = new JPanel();
        this.enterKeyPanel.setLayout(new MigLayout("", KeyEntryDialog.strings[34], KeyEntryDialog.strings[3]));
        final JLabel label = new JLabel(Messages.getMessage(KeyEntryDialog.strings[0], new Object[0]));
        this.enterKeyPanel.add(label, KeyEntryDialog.strings[42]);
        (this.keyField = new JTextField()).addFocusListener(new KeySelectFocusListener(this));
        this.keyField.getDocument().addDocumentListener(new TextFieldChangeListener(this));
        // Alignment 0 is SwingConstants.CENTER.
        this.keyField.setHorizontalAlignment(0);
        this.keyField.setText(KeyEntryDialog.strings[15]);
        // Style 0 is Font.PLAIN, at 11 points.
        this.keyField.setFont(new Font(KeyEntryDialog.strings[47], 0, 11));
        this.enterKeyPanel.add(this.keyField, KeyEntryDialog.strings[13]);
        this.keyField.setColumns(10);
    }

    private void buildQueryServerPanel() {
        this.queryServerPanel = new JPanel();
        this.queryServerPanel.setLayout(new MigLayout("", KeyEntryDialog.strings[23], KeyEntryDialog.strings[1]));
        final JLabel label = new JLabel(Messages.getMessage(KeyEntryDialog.strings[7], new Object[0]));
        this.queryServerPanel.add(label, KeyEntryDialog.strings[30]);
        this.serverField = new JTextField();
        this.queryServerPanel.add(this.serverField, KeyEntryDialog.strings[56]);
        this.serverField.setColumns(10);
        final JLabel label2 = new JLabel(KeyEntryDialog.strings[35]);
        this.queryServerPanel.add(label2, KeyEntryDialog.strings[9]);
        (this.portField = new JTextField()).setHorizontalAlignment(0);
        this.portField.setText(KeyEntryDialog.strings[4]);
        this.portField.setColumns(10);
        this.queryServerPanel.add(this.portField, KeyEntryDialog.strings[52]);
        final JLabel label3 = new JLabel(Messages.getMessage(KeyEntryDialog.strings[26], new Object[0]));
        this.queryServerPanel.add(label3, KeyEntryDialog.strings[37]);
        final JLabel label4 = new JLabel(Messages.getMessage(KeyEntryDialog.strings[5], new Object[0]));
        this.queryServerPanel.add(label4, KeyEntryDialog.strings[24]);
        final JComboBox comboBox = new JComboBox();
        this.queryServerPanel.add(comboBox, KeyEntryDialog.strings[11]);
        final JLabel label5 = new JLabel(Messages.getMessage(KeyEntryDialog.strings[57], new Object[0]));
        this.queryServerPanel.add(label5, KeyEntryDialog.strings[48]);
        final JComboBox comboBox2 = new JComboBox();
        this.queryServerPanel.add(comboBox2, KeyEntryDialog.strings[12]);
    }

    private void buildButtonPanel() {
        (this.buttonPanel = new JPanel()).setBorder(null);
        this.buttonPanel.setLayout(new MigLayout(KeyEntryDialog.strings[17], KeyEntryDialog.strings[20], KeyEntryDialog.strings[38]));
        final JPanel panel = new JPanel();
        this.buttonPanel.add(panel, KeyEntryDialog.strings[53]);
        panel.setLayout(new MigLayout(KeyEntryDialog.strings[17], KeyEntryDialog.strings[18], KeyEntryDialog.strings[41]));
        final String s = KeyEntryDialog.strings[10];
        final JButton button;
        (button = new JButton(Messages.getMessage(KeyEntryDialog.strings[27], new Object[0]))).setActionCommand(KeyEntryDialog.strings[32]);
        button.setIcon(IconLoader.loadIcon(s, KeyEntryDialog.strings[2], 16));
        button.addActionListener(actionEvent2 -> this.cancel());
        panel.add(button, KeyEntryDialog.strings[51]);
        (this.confirmButton = new JButton(Messages.getMessage(KeyEntryDialog.strings[43], new Object[0]))).setFont(new Font(KeyEntryDialog.strings[19], 1, 11));
        this.confirmButton.setActionCommand(KeyEntryDialog.strings[14]);
        this.confirmButton.setIcon(IconLoader.loadIcon(s, KeyEntryDialog.strings[58], 16));
        this.confirmButton.addActionListener(actionEvent -> this.accept());
        panel.add(this.confirmButton, KeyEntryDialog.strings[50]);
    }

    private void updateVisibility() {
        this.enterKeyPanel.setVisible("".length() >= 4 );
        LicenseManager3.getStringTable();
        this.queryServerPanel.setVisible("".length() >= 3);
        this.typePanel.setVisible(" ".length() >= 0);
        // The mode is null only on the constructor's call, before any combo event has fired.
        if (this.mode == null) {
            this.mode = (EntryMode) this.modeCombo.getSelectedItem();
        }
        this.confirmButton.setEnabled("".length() != 0);
        // These two lines decide the final visibility of the mode panels and override the earlier
        // setVisible calls, so exactly one of them is shown for each EntryMode value.
        this.enterKeyPanel.setVisible(this.mode == EntryMode.ENTER_KEY);
        this.queryServerPanel.setVisible(this.mode == EntryMode.QUERY_SERVER);
        // In server mode, every direct child of the panel (labels, text fields and combos) gets
        // the same enabled flag.
        if (this.mode == EntryMode.QUERY_SERVER) {
            Component[] components;
            for (int length = (components = this.queryServerPanel.getComponents()).length, j = 0; j < length; ++j) {
                components[j].setEnabled("".length() != 0);
            }
        }
        // Repacking is needed because switching panels changes the preferred size of the dialog.
        this.pack();
    }

    /**
     * Records the result and hides the dialog; the typed key is copied only in key mode, so in
     * server mode enteredKey is left as it was.
     */
    private void accept() {
        this.result = "".length();
        this.setVisible("".length() != 0);
        if (this.mode == EntryMode.ENTER_KEY) {
            this.enteredKey = this.keyField.getText();
        }
    }

    final void cancel() {
        // 0x8A ^ 0x88 is 0x02, which is 2, the same as the initial result.
        this.result = (0x8A ^ 0x88);
        this.setVisible("".length() != 0);
    }

    private int result = 2;
    private EntryMode mode = null;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private HeaderPanel banner;
    private JPanel enterKeyPanel;
    private JPanel queryServerPanel;
    private JComboBox<EntryMode> modeCombo;
    JButton confirmButton;
    private String enteredKey = "";
    ActionListener escapeAction = actionEvent -> this.cancel();
    private JTextField serverField;
    private JTextField portField;
}
