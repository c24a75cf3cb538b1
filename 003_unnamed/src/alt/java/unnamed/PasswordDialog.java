/*
 * Builds a modal dialog for entering a password of up to eight characters, masked with a bullet
 * echo character, and returns it from promptPassword. promptPassword centres the dialog on its
 * owner, shows it, and blocks until close hides it. It then reads the field's current text. Cancel
 * and Escape clear the field before closing, so the caller gets an empty string. OK and Enter
 * close with the typed text kept. Captions, fonts, icon names and layout constraints come from the
 * strings table, which the static initializer fills once when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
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

public class PasswordDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  private final JPanel contentPanel = new JPanel();
  JPasswordField passwordField;
  private Component owner;
  private int maxLength = 8;
  private final char echoChar = '\u2022';

  /**
   * Clears the field before closing so that promptPassword, which reads the field after the modal
   * call returns, yields an empty string for Escape.
   */
  ActionListener escapeAction = event -> {
    passwordField.setText("");
    close();
  };

  public String getPassword() {
    return String.valueOf(passwordField.getPassword());
  }

  /**
   * Standalone entry point: shows the dialog without an owner and reports the entered password in
   * a message box; any exception is only logged.
   */
  public static void main(String[] args) {
    try {
      PasswordDialog dialog = new PasswordDialog(null);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      String password = dialog.promptPassword();
      JOptionPane.showMessageDialog(null,
          strings[18] + password,
          strings[27],
          JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception e) {
      Log.logger.debug(Log.format(e));
    }
  }

  /**
   * Create the dialog.
   */
  public PasswordDialog(final Window owner) {
    // Application modality is what makes setVisible(true) in promptPassword block until close is
    // called.
    super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    setTitle(strings[7]);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.owner = owner;
    setType(Type.UTILITY);
    setResizable(false);

    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component currently has focus.
    getRootPane().registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    addWindowListener(new ClearAndCloseListener(this));

    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    String[] stringTable = Config3.getStringTable();
    getContentPane().add(contentPanel, strings[23]);
    contentPanel.setLayout(
        new MigLayout("", strings[32], strings[0]));
    {
      JLabel lblNewLabel = new JLabel("");
      lblNewLabel.setIcon(IconLoader.load(strings[6], strings[4], 24));
      contentPanel.add(lblNewLabel, strings[30]);
    }
    {
      JLabel lblNewLabel_1 = new JLabel(strings[21]);
      lblNewLabel_1.setFont(new Font(strings[5], Font.BOLD, 16));
      contentPanel.add(lblNewLabel_1, strings[24]);
    }
    JButton btnNewButton = new JButton("");
    btnNewButton.addMouseListener(new MouseHandler(this));
    contentPanel.add(btnNewButton, strings[28]);
    btnNewButton.setContentAreaFilled(false);
    btnNewButton.setBorder(null);
    btnNewButton.setIcon(IconLoader.load(strings[17], strings[11], 24));
    btnNewButton.setPressedIcon(IconLoader.load(strings[17], strings[12], 24));

    JPanel panel = new JPanel();
    contentPanel.add(panel, strings[15]);
    panel.setLayout(new MigLayout(strings[31], strings[19], strings[10]));
    {
      passwordField = new JPasswordField();
      passwordField.setEchoChar(echoChar);
      passwordField.setText("");
      // Enter pressed inside the field closes the dialog without clearing it, so the typed text is
      // returned.
      passwordField.addActionListener(e -> {
        close();
      });
      passwordField.setHorizontalAlignment(SwingConstants.CENTER);
      passwordField.setFont(new Font(strings[13], Font.BOLD, 40));
      passwordField.setText("");
      // Runs on every text change so that pasted or typed input longer than maxLength is cut back
      // right away.
      ComponentUtil.addTextChangeListener(passwordField, this::limitPasswordLength);
      panel.add(passwordField, strings[25]);
      passwordField.setColumns(10);
    }
    {
      JPanel buttonPane = new JPanel();
      getContentPane().add(buttonPane, strings[33]);
      buttonPane.setLayout(new MigLayout("", strings[16], strings[2]));
      JButton cancelButton = new JButton(strings[8]);
      cancelButton.addActionListener(event -> {
        passwordField.setText("");
        close();
      });
      cancelButton.setActionCommand(strings[29]);
      cancelButton.setIcon(IconLoader.load(strings[17], strings[9], 16));
      buttonPane.add(cancelButton, strings[26]);
      {
        JButton okButton = new JButton(strings[1]);
        okButton.addActionListener(event -> {
          close();
        });
        okButton.setFont(new Font(strings[22], Font.BOLD, 14));
        okButton.setActionCommand(strings[3]);
        okButton.setIcon(IconLoader.load(strings[17], strings[20], 16));
        buttonPane.add(okButton, strings[14]);
        // Makes Enter trigger OK even when focus is outside the password field.
        getRootPane().setDefaultButton(okButton);
      }
    }

    passwordField.setText("");
    pack();

    // When the host check fails, the shared table in Config3 is replaced by a new four-element
    // array whose elements are all null.
    if (!Checks.isLicensedHost()) {
      Config3.setStringTable(new String[4]);
    }
  }

  /**
   * Truncates the source field to maxLength characters; for example, with maxLength 8, "123456789"
   * becomes "12345678", and text of eight characters or fewer is left unchanged.
   */
  private void limitPasswordLength(ChangeEvent evt) {
    JTextField jtf = (JTextField) evt.getSource();
    if (jtf != null) {
      String s = jtf.getText();
      if (s.length() > maxLength)
        jtf.setText(s.substring(0, maxLength));
    }
  }

  /**
   * @return password
   */
  public String promptPassword() {
    // Position must be set before setVisible, because for a modal dialog that call does not return
    // until the dialog closes.
    setLocationRelativeTo(owner);
    setVisible(true);
    return getPassword();
  }

  /**
   * Hides the dialog first, which releases the blocked setVisible(true) in promptPassword, then
   * frees the window's native resources.
   */
  final void close() {
    setVisible(false);
    dispose();
  }

  private static final String[] strings;

  // Decodes the string table from two encoded blocks, each with its own key.
  static {
    String[] table = new String[34];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = '\f';
    int position = -1;
    int key = 45;
    boolean secondBlock = false;
    // Each pass decodes one chunk: position is advanced past the length character, chunkLength
    // characters are taken, and each decoded chunk is interned into the next table slot.
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with a period of seven over the character's index within its chunk and
        // is combined with the block's key by XOR.
        switch (index % 7) {
          case 0:
            mask = 46;
            break;
          case 1:
            mask = 77;
            break;
          case 2:
            mask = 77;
            break;
          case 3:
            mask = 9;
            break;
          case 4:
            mask = 72;
            break;
          case 5:
            mask = 52;
            break;
          default:
            mask = 46;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      position += chunkLength;
      // The character right after a chunk holds the length of the next chunk; if the block is
      // exhausted, decoding moves to the second block or stops.
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      // The second block restarts at position -1 with its own key and initial chunk length, and
      // keeps filling the same table after the first block's entries.
      data = "";
      dataLength = data.length();
      chunkLength = ' ';
      position = -1;
      key = 86;
      secondBlock = true;
    }
    strings = table;
  }
}
