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

public class MainFrame2 extends JFrame {

    private JPanel contentPanel;

    static ColorPickerPanel imageLabel;

    private JTextField textField;

    private JCheckBox checkBox;

//========             Main method           ========

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            try {
                MainFrame2 frame = new MainFrame2();
                frame.setVisible(true);
            }
            catch (Exception e) {
                Log.logger.error(e);
            }
        });
    }

//========             Initialization           ========

    /**
     * Create the frame.
     * */
    public MainFrame2() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);

        int[] array = ColorPickerPanel.getKeys();

        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);

        JPanel panel_1 = new JPanel();
        contentPanel.add(panel_1, labels[3]);
        panel_1.setLayout(new MigLayout("", labels[2], labels[4]));

        imageLabel.setBounds(0, 0, 32, 32);
        LineBorder border = new LineBorder(Color.BLACK, 2);
        imageLabel.setBorder(border);

        imageLabel.addActionListener(new ImageDropHandler(this, null, labels[1], imageLabel));

        panel_1.add(imageLabel, labels[7]);

        checkBox = new JCheckBox(labels[5]);

        panel_1.add(checkBox, labels[6]);

        textField = new JTextField();
        panel_1.add(textField, labels[0]);
        textField.setColumns(10);

        if (array != null) {
            Guard2.setGuard(new Guard2[4]);
        }
    }

//========             Static Initialization          ========

    private static final String[] labels;

    static {
        final String[] array = new String[8];

        int index0 = 0;
        String ciphertext = "";
        int ciphertextLength = "".length();
        char chunk = '\u000e';
        int from_ = -1;
        int seedAndLastKey = 1;
        // The first block is decoded with key 1, the second one with key 109.
        boolean secondBlock = false;

        while (true) {
            from_++;
            char[] plaintextChars = ciphertext.substring(from_, from_ + chunk).toCharArray();
            int blockSize = plaintextChars.length;
            int k = 0;
            // A block of at most one character is decoded once before its length is checked.
            boolean decodeFirst = blockSize <= 1;
            while (decodeFirst || k < blockSize) {
                plaintextChars[k] ^= seedAndLastKey ^ switch (k % 7) {
                    case 0 -> 66;
                    case 1 -> 52;
                    case 2 -> 107;
                    case 3 -> 101;
                    case 4 -> 20;
                    case 5 -> 41;
                    default -> 111;
                };
                k++;
                decodeFirst = false;
            }
            String text = new String(plaintextChars).intern();

            array[index0++] = text;

            if ((from_ += chunk) < ciphertextLength) {
                chunk = ciphertext.charAt(from_);
            }
            else if (!secondBlock) {
                ciphertext = "";
                ciphertextLength = "".length();
                chunk = '\u000e';
                from_ = -1;
                seedAndLastKey = 109;
                secondBlock = true;
            }
            else {
                break;
            }
        }
        labels = array;
        imageLabel = new ColorPickerPanel();
    }
}
