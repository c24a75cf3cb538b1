/*
 * Builds an OK/Cancel checkbox dialog in two steps: the constructor creates a vertical panel
 * holding a prompt label, and askSelections fills that same panel with one checkbox per label,
 * optionally grouped under titled category panels, then shows it through JOptionPane. Checkbox
 * listeners write into the array that is returned, so the result reflects the boxes as left when
 * OK is pressed, and is null otherwise. The panel is kept between calls, so a second call to
 * askSelections shows the earlier controls as well as the new ones.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The class creates dialogs containing checkboxes or checkbox-like items
 *
 */
@SuppressWarnings("WeakerAccess")
public class CheckboxDialog {
  private JFrame owner;
  private String title;
  private JPanel panel;

  /**
   * Text table filled once by the static initializer below; the constructor, askSelections and
   * main index into it.
   */
  private static final String[] strings;

  // decodes the packed string table, read in two parts with their own keys
  static {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 42;
    int key = 30;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 74;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 52;
            break;
          case 3:
            mask = 35;
            break;
          case 4:
            mask = 43;
            break;
          case 5:
            mask = 91;
            break;
          default:
            mask = 112;
            break;
        }
        // Each character is XORed with the current key combined with a mask chosen by its position
        // modulo 7, so decoding depends on both the key and the seven-entry mask cycle.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        // The character just after a chunk gives the next chunk's length; once the first packed
        // string is used up, decoding restarts on the second with its own key and first length,
        // and running out a second time ends the loop.
        chunkLength = packed.charAt(pos);
      } else if (!secondPart) {
        packed = "";
        packedLength = packed.length();
        chunkLength = 11;
        pos = -1;
        key = 47;
        secondPart = true;
      } else {
        break;
      }
    }
    strings = decoded;
  }

  /**
   * Constructor
   *
   * @param title    frame title
   * @param prompt   the prompt to show to the user
   */
  public CheckboxDialog(String title, boolean multiple, String prompt, JFrame owner) {
    this.owner = owner;
    this.title = title;

    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    boolean multiline = Environment.current() != null;

    JLabel promptLabel = new JLabel();
    // A non-null prompt is wrapped between two table entries; the text is cleared again when
    // Environment.current() is non-null, and a null prompt also gives an empty label.
    if (prompt != null) {
      promptLabel.setText(strings[6] + prompt + strings[7]);
      if (multiline) promptLabel.setText("");
    } else promptLabel.setText("");

    panel.add(promptLabel, strings[3]);
  }


  /**
   * Display the dialog shows the selection to the user
   *
   * @param labels the list of labels to show over checkboxes
   * @param values the list of default values/states for checkboxes in labels
   * @return the selection state
   */
  @SuppressWarnings("UnusedReturnValue")
  public Boolean[] askSelections(String[] labels, Boolean[] values) {
    Boolean multiline = Environment.current() != null;
    Boolean[] outputBools = new Boolean[labels.length];

    // A length mismatch is only logged at debug level: extra values are ignored and missing ones
    // leave their boxes unchecked.
    if (labels.length != values.length) Log.logger.debug(strings[0]);

    JPanel outputPanel = this.panel;

    for (int i = 0; (multiline && i == 0) || i < labels.length; i++) {
      String label = labels[i];
      // A label starting with the category marker opens a new etched, titled group: its result
      // slot is false, and the checkboxes that follow go into that group instead of the main panel
      // until the next marker. The marker row itself gets a checkbox only when
      // Environment.current() is non-null.
      if (label.startsWith(strings[4])) {
        outputBools[i] = false;
        label = label.substring(label.indexOf("") + 1);
        JLabel categoryLabel = new JLabel(label);
        categoryLabel.setOpaque(true);
        categoryLabel.setFont(categoryLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        JPanel categoryPanel = new JPanel();
        categoryPanel.setLayout(new BoxLayout(categoryPanel, BoxLayout.Y_AXIS));
        categoryPanel.setBorder(new LabeledBorder(categoryLabel, categoryPanel, BorderFactory.createEtchedBorder()));
        panel.add(categoryPanel);
        outputPanel = categoryPanel;
        if (!multiline) continue;
      }
      JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem(labels[i]);
      // Initial state is values[i] when present, otherwise false, and is forced to false when
      // Environment.current() is non-null; for example three labels with values {true} start as
      // true, false, false.
      outputBools[i] = i < values.length ? values[i] : false;
      if (multiline) outputBools[i] = false;
      checkBox.setSelected(outputBools[i]);
      int finalI = i;
      // finalI copies the loop index for the lambda; each toggle overwrites that slot, so
      // outputBools always mirrors its box.
      checkBox.addActionListener(ev -> outputBools[finalI] = checkBox.isSelected());
      outputPanel.add(checkBox);
    }

    int result = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

    // Cancel or closing the pane returns null instead of the toggled states.
    return result == JOptionPane.OK_OPTION ? outputBools : null;
  }


  /**
   * Test stub
   *
   * @param args unused
   */
  public static void main(String[] args) {
    // Test stub: asks for three checkboxes, the first and third requested as ticked, and prints
    // the returned array or null.
    Log.setup(strings[2]);
    CheckboxDialog dialog = new CheckboxDialog(strings[1], true, strings[5], null);
    Boolean[] answers = dialog.askSelections(new String[]{"", "", ""}, new Boolean[]{true, false, true});
    System.out.println(Arrays.toString(answers));
  }

  static public final Dimension largeSize = new Dimension(500, 600);
  static public final Dimension smallSize = new Dimension(400, 400);
}
