package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame9 extends JFrame {
    private JPanel contentPanel;
    static EventBus application = EventBus.getInstance();
    /**
     * A single static picker is shared by every frame. A Swing component has only one parent, so a
     * second frame takes it away from the first.
     */
    static ColorPickerPanel3 colorPicker = new ColorPickerPanel3();
    private JTextField nameField;
    private JCheckBox optionBox;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            try {
                MainFrame9 frame = new MainFrame9();
                frame.setVisible(true);
            } catch (Exception e) {
                Log.logger.error(e);
            }
        });
    }

    /**
     * Create the frame.
     */
    public MainFrame9() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        // Read before any component is built. It decides at the end whether this construction
        // toggles the Checks flag.
        boolean b = ColorPickerPanel3.isNotTestMode();
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);
        
        JPanel panel = new JPanel();
        // labels is filled by the static initializer, which has already run by the time a
        // constructor executes.
        contentPanel.add(panel, labels[7]);
		panel.setLayout(new MigLayout("", labels[6], labels[5]));
		colorPicker.setBounds(0, 0, 32, 32);
		LineBorder border = new LineBorder(Color.BLACK, 2);
		colorPicker.setBorder(border);
		// The listener receives this frame and the shared picker.
		colorPicker.addActionListener(new ShutdownAction(this, null, labels[2], colorPicker));
		panel.add(colorPicker, labels[3]);
		
		optionBox = new JCheckBox(labels[4]);
		panel.add(optionBox, labels[0]);
		
		nameField = new JTextField();
		panel.add(nameField, labels[1]);
		nameField.setColumns(10); 
        // Each frame built outside test mode inverts the flag, so two such frames leave it as it
        // was.
        if (b) Checks.setFlag(!Checks.isFlagSet());
    }

    private static final String[] labels;
    static {
        // Decodes eight strings into labels. The first chunk is 14 chars long, and each later
        // chunk's length is the char that follows the previous chunk.
        String[] a0 = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 14;
        int offset = -1;
        int multiplier = 1;
        boolean secondPart = false;
        while (true) {
            // Pre-incrementing skips the length char that was just read, so the chunk starts right
            // after it. On the first pass, -1 becomes 0.
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 112;
                        break;
                    case 5:
                        key = 36;
                        break;
                    default:
                        key = 63;
                        break;
                }
                // Each char is XORed with multiplier ^ key, and the key cycles every 7 positions.
                // At position 0 of the first part, the mask is 1 ^ 86 = 87; in the second part it
                // is 116 ^ 86 = 34.
                chars[k] = (char) (chars[k] ^ (multiplier ^ key));
                k++;
            } while (k < chars.length);
            a0[count++] = new String(chars).intern();
            // When chars remain, the char at the new offset gives the next chunk length. Otherwise
            // the current part is finished.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the table continues in a second packed string with another key
            packed = "";
            packedLength = packed.length();
            chunkLength = 14;
            offset = -1;
            multiplier = 116;
            secondPart = true;
        }
        labels = a0;
    }
}
