/*
 * Builds a fixed form of labelled text fields inside nested BoxLayout panels: a horizontal outer
 * panel holds one etched vertical column, which holds two padded groups of label-and-field rows.
 * The captions come from a string table decoded in a static initializer, which runs at class
 * initialization before any constructor reads it. Two of the three fields are kept in instance
 * fields; the third row's field is local. The sizes are public static values, so changing them
 * affects every panel built afterwards.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class SettingsPanel2 extends JPanel {

    /**
     * Used for every empty border in the form, outer and per group, on all four sides.
     */
    public static int padding = 5;
    /**
     * Base row width; each row may grow to twice this, 300 preferred and 600 maximum.
     */
    int panelWidth = 300;
    private JTextField secondField;
    private JTextField firstField;
    public static Dimension minSize = new Dimension(200, 500);
    public static Dimension maxSize = new Dimension(500, 1000);
    public static Dimension prefSize = new Dimension(300, 445);

    public SettingsPanel2() {
        // Horizontal outer box holding the single etched column.
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));

        {
            JPanel panel = new JPanel();
            this.add(panel);
            {
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                // Keeps the column between 200x500 and 500x1000, preferring 300x445, which
                // BoxLayout honours when sizing it.
                panel.setPreferredSize(prefSize);
                panel.setMaximumSize(maxSize);
                panel.setMinimumSize(minSize);
                panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

                {
                    JPanel subPanel = new JPanel();
                    panel.add(subPanel);
                    subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
                    subPanel.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));

                    {
                        JPanel fieldPanel = new JPanel();
                        subPanel.add(fieldPanel);
                        // The first row is 36 high both preferred and maximum, but may shrink to
                        // 24; the other rows are fixed at 24.
                        fieldPanel.setPreferredSize(new Dimension(panelWidth, 36));
                        fieldPanel.setMaximumSize(new Dimension(panelWidth * 2, 36));
                        fieldPanel.setMinimumSize(new Dimension(200, 24));
                        fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.X_AXIS));

                        // labels[0] captions the first row; labels[1] is used by both the second
                        // and third rows.
                        JLabel label = new JLabel(labels[0]);

                        fieldPanel.add(label);
                        firstField = new JTextField();
                        firstField.setColumns(10);
                        fieldPanel.add(firstField);
                    }

                    {
                        JPanel secondPanel = new JPanel();
                        subPanel.add(secondPanel);
                        secondPanel.setPreferredSize(new Dimension(panelWidth, 24));
                        secondPanel.setMaximumSize(new Dimension(panelWidth * 2, 24));
                        secondPanel.setMinimumSize(new Dimension(200,24));

                        JLabel secondCheckBoxLabel = new JLabel(labels[1]);
                        secondField = new JTextField();
                        secondField.setColumns(10);
                        // BoxLayout must be built with the same panel it lays out; setting it
                        // before the adds means the children are laid out by it.
                        secondPanel.setLayout(new BoxLayout(secondPanel, BoxLayout.X_AXIS));
                        secondPanel.add(secondCheckBoxLabel);
                        secondPanel.add(secondField);
                    }
                }

                {
                    // A second padded group beside the first inside the etched column, so its row
                    // appears as a separate block.
                    JPanel secondInSubPanel = new JPanel();
                    panel.add(secondInSubPanel);
                    secondInSubPanel.setLayout(new BoxLayout(secondInSubPanel, BoxLayout.Y_AXIS));
                    secondInSubPanel.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));

                    {
                        JPanel secondSubPanel = new JPanel();
                        secondInSubPanel.add(secondSubPanel);
                        secondSubPanel.setPreferredSize(new Dimension(panelWidth, 24));
                        secondSubPanel.setMaximumSize(new Dimension(panelWidth * 2, 24));
                        secondSubPanel.setMinimumSize(new Dimension(200,24));

                        JLabel widthLabel = new JLabel(labels[1]);
                        // Kept only in a local, so its text cannot be read through this class
                        // after construction.
                        JTextField secondTextField = new JTextField();
                        secondTextField.setColumns(10);
                        secondSubPanel.setLayout(new BoxLayout(secondSubPanel, BoxLayout.X_AXIS));
                        secondSubPanel.add(widthLabel);
                        secondSubPanel.add(secondTextField);
                    }

                }
            }
        }
        // Queues a layout pass for the newly built component tree.
        this.revalidate();
    }

    /**
     * Filled once by the static block below with two entries, indexed 0 and 1 by the constructor.
     */
    private static final String[] labels;

    // decodes the packed label table
    static {
        // The packed string holds parts back to back; the first part's length is the value of
        // '\t', which is 9, and each later part is preceded by one char giving its length.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\t';
        int pos = -1;
        while (true) {
            // pos starts at -1 and is advanced before each read, so the first part starts at 0 and
            // later reads step past their length char.
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                // Same scheme as the tooltip font name: XOR with a fixed key and a mask cycling by
                // index modulo 7.
                chars[index] = (char) (chars[index] ^ (111 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            // Stops once pos reaches the end of packed; otherwise the char at pos gives the next
            // part's length.
            if (pos >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        labels = decoded;
    }
}
