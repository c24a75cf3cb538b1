/*
 * Shows a modal utility dialog that collects a password of at most eight characters and returns it
 * as a String once the dialog closes. The constructor builds a MigLayout form and takes its
 * labels, fonts, icons and constraints from a string table decoded when the class loads. Escape,
 * Cancel, OK and Enter in the field all lead to close(); Escape and Cancel clear the field first,
 * so the caller gets an empty string. promptPassword blocks in setVisible(true) until close() runs
 * and then reads the field.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog
{
    private static final long       serialVersionUID = 0x0000000000000001L;
    private final JPanel contentPanel = new JPanel();
    JPasswordField                  passwordField;
    private Component               ownerComponent;
    /**
     * limitLength enforces this bound; pasting "abcdefghij" (10 chars) leaves "abcdefgh".
     */
    private int                     maxLength = 8;
    private final char              echoChar = '\u2022';
    /**
     * The constructor binds this to Escape; clearing the field before close makes promptPassword
     * return an empty string instead of the typed text.
     */
    ActionListener                  cancelAction = e ->
                                      {
                                          passwordField.setText(""); //$NON-NLS-1$
                                          close();
                                      };

    /**
     * Filled once by the static initializer; every strings[n] below indexes into this table.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[34];
        int count = decode("", 6, 10, decoded, 0);
        // Starts at count, the next free slot the first call returned, so the second run of
        // segments follows the first without overwriting it.
        decode("", 12, 4, decoded, count);
        strings = decoded;
    }

    // Each segment is XOR-ed with the key and a rotating mask; the char after a segment holds the next segment's length.
    private static int decode(String packed, int firstLength, int key, String[] target, int index)
    {
        // The first segment has no length char in front of it, so the caller supplies its length.
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask depends on j modulo 7, so chars 0, 7 and 14 share one mask. XOR with
                // (key ^ mask) is its own inverse, so applying it twice restores a char.
                switch (j % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            } while (++j < chars.length);
            // intern() makes equal decoded strings share one instance.
            target[index++] = new String(chars).intern();
            pos += length;
            // Returns the next free index so a later call can continue filling the same array.
            if (pos >= packed.length())
                return index;
            // The char's numeric value, not a digit it shows, gives the next segment length.
            length = packed.charAt(pos);
            pos++;
        }
    }

    public PasswordDialog(Window owner)
    {
        // Application modality makes setVisible(true) in promptPassword block until close() hides
        // the dialog.
        super(owner, ModalityType.APPLICATION_MODAL);
        setTitle(strings[33]);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        ownerComponent = owner;
        setType(Type.UTILITY);
        setResizable(false);
        KeyStroke getKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        String[] getLookupStrings = LicenseManager2.getLookupStrings();
        // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works wherever focus is inside the
        // dialog.
        rootPane.registerKeyboardAction(this.cancelAction, getKeyStroke, 2); 
        addWindowListener(new WindowCloser(this));
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[0]); 
        contentPanel.setLayout(new MigLayout("", strings[31], strings[16])); 
        JLabel lab;
        (lab = new JLabel("")).setIcon(IconLoader.getIcon(strings[21], strings[30], 24)); 
        contentPanel.add(lab, strings[4]); 
        (lab = new JLabel(strings[20])).setFont(new Font(strings[6], Font.BOLD, 16)); 
        contentPanel.add(lab, strings[23]); 
        JButton button = new JButton(""); 
        button.addMouseListener(new ButtonMouseAdapter(this));
        contentPanel.add(button, strings[15]); 
        button.setContentAreaFilled(false);
        button.setBorder(null);
        button.setIcon(IconLoader.getIcon(strings[2], strings[9], 24)); 
        button.setPressedIcon(IconLoader.getIcon(strings[2], strings[22], 24)); 
        JPanel panel = new JPanel();
        contentPanel.add(panel, strings[13]); 
        panel.setLayout(new MigLayout(strings[8], strings[27], strings[14])); 
        this.passwordField = new JPasswordField();
        this.passwordField.setEchoChar('\u2022');
        this.passwordField.setText("");
        // Enter in the field closes without clearing, so the typed text is returned just as with
        // OK.
        this.passwordField.addActionListener(this::onPasswordAction);
        this.passwordField.setHorizontalAlignment(SwingConstants.CENTER);
        this.passwordField.setFont(new Font(strings[3], Font.BOLD, 40)); 
        this.passwordField.setText("");
        // Runs on every document change to keep the text within maxLength.
        Swing.addDocumentChangeListener(this.passwordField, this::limitLength);
        panel.add(this.passwordField, strings[19]); 
        this.passwordField.setColumns(10);
        JPanel bottom = new JPanel();
        getContentPane().add(bottom, strings[24]); 
        bottom.setLayout(new MigLayout("", strings[7], strings[28])); 
        JButton btn;
        (btn = new JButton(strings[10])).addActionListener(this::onCancel);
        btn.setActionCommand(strings[18]); 
        btn.setIcon(IconLoader.getIcon(strings[2], strings[11], 16)); 
        bottom.add(btn, strings[5]); 
        (btn = new JButton(strings[12])).addActionListener(this::onOk);
        btn.setFont(new Font(strings[25], Font.BOLD, 14)); 
        btn.setActionCommand(strings[29]); 
        btn.setIcon(IconLoader.getIcon(strings[2], strings[32], 16)); 
        bottom.add(btn, strings[17]); 
        // Makes OK the default button, so Enter anywhere in the dialog triggers onOk.
        getRootPane().setDefaultButton(btn);
        this.passwordField.setText("");
        // Sizes the dialog to its components' preferred sizes; it is not resizable afterwards.
        pack();
        if (Guard2.current() != null)
            LicenseManager2.setLookupStrings(new String[3]);
    }

    public static void main(String[] args)
    {
        try {
            // With a null owner, setLocationRelativeTo centres the dialog on the screen.
            PasswordDialog mn = new PasswordDialog(null);
            mn.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            String s = mn.promptPassword();
            // Message type 1 is INFORMATION_MESSAGE.
            JOptionPane.showMessageDialog(null, strings[1] + s, strings[26], 1); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (Exception e) {
            // Exceptions are only logged at debug level; nothing is shown to the user.
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    public String getPassword()
    {
        // String.valueOf builds a new String from the char array; an empty field gives "".
        return String.valueOf(this.passwordField.getPassword());
    }

    private void limitLength(ChangeEvent e)
    {
        JTextField text = (JTextField) e.getSource();
        if (text != null) {
            String fText = text.getText();
            // Truncating calls setText, which fires another change; that text is already maxLength
            // long, so no further cut happens.
            if (fText.length() > this.maxLength)
                text.setText(fText.substring(0, this.maxLength));
        }
    }

    public String promptPassword()
    {
        setLocationRelativeTo(this.ownerComponent);
        setVisible(true);
        // Runs only after the modal dialog has closed, so it reads the final field contents.
        return this.getPassword();
    }

    final void close()
    {
        // Hiding the dialog ends the modal wait in promptPassword; dispose then releases its
        // native resources.
        setVisible(false);
        dispose();
    }

    private void onCancel(ActionEvent e)
    {
        passwordField.setText("");
        close();
    }

    private void onOk(ActionEvent e)
    {
        // Leaves the field untouched so promptPassword returns the entered password.
        close();
    }

    private void onPasswordAction(ActionEvent e)
    {
        close();
    }
}
