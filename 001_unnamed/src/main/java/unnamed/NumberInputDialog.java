/*
 * Builds an OK/Cancel dialog of numeric ChoiceControl inputs. The constructor makes a
 * ResizingPanel with a centred prompt label; askNumbers appends one control per label to that same
 * panel, each with a minimum, maximum and starting value, shows it through JOptionPane, and after
 * OK reads every control's getValue into the returned array. Cancel, closing the pane, or a null
 * labels array gives null. Because the panel keeps its controls, main builds a new dialog on every
 * round.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The class creates dialogs containing numeric input controls
 *
 */
public class NumberInputDialog {
  private JFrame owner;
  private String title;
  JPanel panel;
  JLabel label;

  private static final String[] strings;

  // decodes the packed string table, read in two parts with their own keys
  static {
    String[] decoded = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 4;
    int key = 51;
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
            mask = 7;
            break;
          case 1:
            mask = 77;
            break;
          case 2:
            mask = 7;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 68;
            break;
          default:
            mask = 85;
            break;
        }
        // Each character is XORed with the current key combined with a mask picked by its position
        // modulo 7.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        // The character after each chunk holds the next chunk's length; when the first packed
        // string ends, decoding restarts on the second with its own key and first length, and the
        // second end stops the loop.
        chunkLength = packed.charAt(pos);
      } else if (!secondPart) {
        packed = "";
        packedLength = packed.length();
        chunkLength = 5;
        pos = -1;
        key = 99;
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
  public NumberInputDialog(String title, boolean multiple, String prompt, JFrame owner) {
    String multiline = Environment.current();
    this.owner = owner;
    this.title = title;
    label = new JLabel();
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setAlignmentX(JComponent.CENTER_ALIGNMENT);

    panel = new ResizingPanel(this);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // A non-null prompt has each newline replaced by a table entry and is wrapped in two more; the
    // label is then cleared when Environment.current() is non-null.
    if (prompt != null) {
      label.setText(strings[7] + prompt.replace("\n", strings[10]) + strings[8]);
      if (multiline != null) label.setText("");
    } else label.setText("");

    panel.add(label, strings[1]);
  }

  /**
   * Display the dialog with inputs to the user
   *
   * @param labels the labels to show over the inputs
   * @param values the default values to show in inputs
   * @param minVal minimum values of the inputs, 0 where missing
   * @param maxVal maximum values of the inputs, 100 where missing
   * @return the entered values, or null when cancelled
   */
  @SuppressWarnings("UnusedReturnValue")
  public Integer[] askNumbers(String[] labels, Integer[] values, Integer[] minVal, Integer[] maxVal) {
    String multiline = Environment.current();
    if (labels == null) {
      Log.logger.error(strings[9]);
      return null;
    }
    Integer[] numbers = new Integer[labels.length];
    // A null values array is treated as empty, so every input then starts at its minimum; a length
    // mismatch is only logged.
    if (values == null) values = new Integer[0];
    if (labels.length != values.length) Log.logger.debug(strings[4]);

    ChoiceControl[] controls = new ChoiceControl[labels.length];

    for (int i = 0; (multiline != null && i == 0) || i < labels.length; i++) {
      // Per-input bounds: minimum from minVal else 0, maximum from maxVal else 100, starting value
      // from values else the minimum. Null elements in these arrays throw NullPointerException on
      // unboxing. Example from main: four labels, values {2, 25, 0} and max {200, 50} give
      // (0..200, start 2), (0..50, 25), (0..100, 0) and (0..100, 0).
      int defValue = 0;

      if (minVal != null && i < minVal.length)
        defValue = minVal[i];

      int actValue = defValue;

      if (values != null && i < values.length)
        actValue = values[i];

      int maxValue = 100;

      if (maxVal != null && i < maxVal.length)
        maxValue = maxVal[i];

      ChoiceControl control = new ChoiceControl(labels[i], defValue, maxValue, actValue);
      numbers[i] = actValue;
      controls[i] = control;
      // A 5-pixel vertical gap goes between controls, never before the first one.
      if (i > 0) {
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
      }
      panel.add(control);
    }

    if (JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return null;

    // Reached only on OK; the prefilled numbers are replaced by what the user left in each
    // control.
    for (int n = 0; n < controls.length; n++) {
      numbers[n] = controls[n].getValue();
    }

    return numbers;
  }

  /**
   * Test stub
   *
   * @param args unused
   */
  public static void main(String[] args) {
    String multiline = Environment.current();
    Log.setup(strings[11]);
    Integer[] results = new Integer[]{2, 25, 0};
    String[] labels = new String[]{strings[2], strings[0], strings[5], strings[12]};
    Integer[] min = null;
    Integer[] max = new Integer[]{200, 50};
    // Each round reopens a fresh dialog seeded with the previous answers, and the loop stops once
    // a dialog returns null.
    while (results != null) {
      NumberInputDialog dialog = new NumberInputDialog(strings[6], true, strings[3], null);
      Integer[] answers = dialog.askNumbers(labels, results, min, max);
      results = answers;
      System.out.println(Arrays.toString(results));
    }
  }

  static public final Dimension largeSize = new Dimension(500, 600);
  static public final Dimension smallSize = new Dimension(400, 400);
}
