/*
 * Static helpers for Swing frames and for a modal text-input dialog. applyUndecorated changes a
 * frame's decoration, which Swing only allows while the frame is not displayable, so it disposes a
 * shown frame and shows it again after the change. showTextDialog builds an option-pane dialog
 * around a text field; its button creates content from the typed text, selects it and closes the
 * dialog. The method returns what the button created, or null if the dialog was closed another
 * way. Label texts come from a message table built once in the static initializer.
 */
package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.awt.Point;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class WindowUtils {
  private static final String[] messages;
  
  private WindowUtils() {
  }
  
  public static boolean applyUndecorated(@NonNull final JFrame frame, final boolean undecorated) {
    final boolean displayable = frame.isDisplayable();
    if (displayable) {
      frame.dispose();
    }
    if (undecorated) {
      // Undecorated frames are also maximized on both axes. Turning decoration back on leaves the
      // extended state unchanged.
      frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }
    frame.setUndecorated(undecorated);
    if (displayable) {
      frame.setVisible(true);
    }
    // Returns the requested flag, not the frame's previous state.
    return undecorated;
  }
  
  public static void setMenuBarVisible(final JFrame target, final boolean visible) {
    final JMenuBar menuBar = target.getJMenuBar();
    // Frames without a menu bar are left untouched.
    if (menuBar != null) {
      menuBar.setVisible(visible);
    }
  }
  
  public static boolean isFrameUndecorated(@ParamMemberTargetAlt final JFrame frame) {
    return (frame == null) ? false : frame.isUndecorated();
  }
  
  public static AudioContent showTextDialog(final JTextField inputField, final Point location) {
    // A one-element array lets the button's lambda store a result for the method to return.
    final AudioContent[] result = { null };
    inputField.setText(WindowUtils.messages[2]);
    final JButton previewButton = new JButton(String.format(WindowUtils.messages[1], Messages.get(WindowUtils.messages[4], new Object[0])));
    final InputPanel inputPanel = new InputPanel(inputField);
    inputPanel.add(new JLabel(Messages.get(WindowUtils.messages[3], new Object[0])));
    inputPanel.add(inputField);
    inputPanel.add(previewButton);
    // Message type and option type are both -1 and the options array is empty, so the pane shows
    // no standard buttons and the preview button is the only action.
    final JOptionPane pane = new JOptionPane(inputPanel, -1, -1, null, new Object[0], null);
    final JDialog dialog = pane.createDialog(Messages.get(WindowUtils.messages[0], new Object[0]));
    previewButton.addActionListener(e -> {
      final String text = inputField.getText();
      // The new content is built from the current content's context and project, the typed text
      // and the current time.
      final AudioContent root = AppContext5.getCurrentContent();
      result[0] = ContentProject.create(root.getContext(), text, root.getProject(), true, true, new Date()).getContent();
      AppContext5.getInstance().select(result[0]);
      dialog.dispose();
    });
    dialog.setLocation(location);
    // The dialog from createDialog is modal, so this call blocks until the dialog is disposed or
    // closed, and only then is the result read.
    dialog.setVisible(true);
    return result[0];
  }
  
  static {
    // Decodes the packed message table; the second part uses its own key.
    final String[] strings = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0014';
    int pos = -1;
    int key = 24;
    boolean secondPart = false;
    while (true) {
      ++pos;
      final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0: {
            mask = 106;
            break;
          }
          case 1: {
            mask = 20;
            break;
          }
          case 2: {
            mask = 70;
            break;
          }
          case 3: {
            mask = 39;
            break;
          }
          case 4: {
            mask = 1;
            break;
          }
          case 5: {
            mask = 71;
            break;
          }
          default: {
            mask = 1;
            break;
          }
        }
        // Each character is XORed with the current part's key mixed with a mask picked by its
        // position modulo 7.
        chars[i] = (char)(chars[i] ^ (key ^ mask));
        ++i;
      } while (i < chars.length);
      strings[count++] = new String(chars).intern();
      // After each chunk, the character that follows gives the length of the next chunk. When the
      // packed text runs out, the loop switches once to the second part and then stops.
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0019';
      pos = -1;
      key = 115;
      secondPart = true;
    }
    messages = strings;
  }
}
