/*
 * Builds a Swing frame from nested MigLayout panels. The top content panel holds three parts: a
 * row of three panels, a fourth panel of the same kind, and a result panel. Each of the four holds
 * a label, a text field and a vertical progress bar, with their values fixed at 80, 15, 5 and 50.
 * The result panel has two labelled text fields, followed by an empty button panel. The static
 * initializer fills the labels table before any constructor runs, and every layout constraint and
 * label text is read from that table by index.
 */
package unnamed;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Frame made of several panels with labels, text fields and vertical progress bars.
 */
public class MainFrame3 extends JFrame {

    /**
     * Root panel with a 5-pixel empty margin; every other panel is nested inside it.
     */
    private JPanel contentPanel;
    /**
     * Six text fields are kept as fields; all other components live only in local variables.
     */
    private JTextField firstField;
    private JTextField secondField;
    private JTextField thirdField;
    private JTextField fourthField;
    private JTextField fifthField;
    private JTextField sixthField;

    /**
     * Application entry point.
     * Schedules the launcher on the {@link EventQueue}.
     *
     * @param args - command line arguments; ignored
     */
    public static void main(String[] args) {

        // The launcher runs later on the event dispatch thread, so main returns at once.
        EventQueue.invokeLater(new MainLauncher2());
    }

    /**
     * Builds the panels, labels, text fields and progress bars of the frame.
     */
    public MainFrame3() {
        // Read before any component is built; a non-null value only triggers the log call at the
        // end of the constructor.
        final String currentTitle = BaseDialog.getCurrentTitle();
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        this.contentPanel = new JPanel();
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        // Each MigLayout takes empty layout constraints plus column and row constraints from the
        // labels table, so those entries must be valid MigLayout syntax.
        this.contentPanel.setLayout(new MigLayout("", 
        		MainFrame3.labels[41], MainFrame3.labels[27]));
        final JPanel comboPanel = new JPanel();
        this.contentPanel.add(comboPanel, MainFrame3.labels[6]);
        comboPanel.setLayout(new MigLayout("", 
        		MainFrame3.labels[34], MainFrame3.labels[38]));
        final JPanel progressContainer = new JPanel();
        comboPanel.add(progressContainer, MainFrame3.labels[31]);
        progressContainer.setLayout(new MigLayout("", 
        		MainFrame3.labels[18], MainFrame3.labels[3]));
        final JLabel cipherLabel = new JLabel(MainFrame3.labels[9]);
        progressContainer.add(cipherLabel, MainFrame3.labels[10]);
        this.firstField = new JTextField();
        progressContainer.add(firstField, MainFrame3.labels[21]);
        this.firstField.setColumns(5);
        // The progress bar inside each StatusProgressPanel is fetched so its value and orientation
        // can be set directly.
        final StatusProgressPanel progress1 = new StatusProgressPanel();
        final JProgressBar bar1 = progress1.getProgressBar();
        bar1.setValue(80);
        bar1.setOrientation(JProgressBar.VERTICAL);
        progressContainer.add(progress1, MainFrame3.labels[0]);
        final JPanel macContainer = new JPanel();
        comboPanel.add(macContainer, MainFrame3.labels[39]);
        macContainer.setLayout(new MigLayout("", 
        		MainFrame3.labels[15], MainFrame3.labels[2]));
        final JLabel macLabel = new JLabel(MainFrame3.labels[23]);
        macContainer.add(macLabel, MainFrame3.labels[36]);
        final StatusProgressPanel progress2 = new StatusProgressPanel();
        final JProgressBar bar2 = progress2.getProgressBar();
        bar2.setValue(15);
        bar2.setOrientation(JProgressBar.VERTICAL);
        macContainer.add(progress2, MainFrame3.labels[30]);
        this.secondField = new JTextField();
        this.secondField.setColumns(5);
        macContainer.add(secondField, MainFrame3.labels[7]);
        final JPanel keyContainer = new JPanel();
        comboPanel.add(keyContainer, MainFrame3.labels[24]);
        keyContainer.setLayout(new MigLayout("", 
        		MainFrame3.labels[8], MainFrame3.labels[26]));
        final JLabel keyLabel = new JLabel(MainFrame3.labels[35]);
        keyContainer.add(keyLabel, MainFrame3.labels[1]);
        final StatusProgressPanel progress3 = new StatusProgressPanel();
        final JProgressBar bar3 = progress3.getProgressBar();
        bar3.setValue(5);
        bar3.setOrientation(JProgressBar.VERTICAL);
        keyContainer.add(progress3, MainFrame3.labels[40]);
        this.thirdField = new JTextField();
        this.thirdField.setColumns(5);
        keyContainer.add(thirdField, MainFrame3.labels[16]);
        final JPanel signContainer = new JPanel();
        this.contentPanel.add(signContainer, MainFrame3.labels[28]);
        signContainer.setLayout(new MigLayout("", 
        		MainFrame3.labels[33], MainFrame3.labels[20]));
        final JLabel signatureLabel = new JLabel(MainFrame3.labels[32]);
        signContainer.add(signatureLabel, MainFrame3.labels[4]);
        final StatusProgressPanel progressBar = new StatusProgressPanel();
        final JProgressBar bar4 = progressBar.getProgressBar();
        bar4.setOrientation(JProgressBar.VERTICAL);
        bar4.setValue(50);
        signContainer.add(progressBar, MainFrame3.labels[19]);
        this.fourthField = new JTextField();
        signContainer.add(fourthField, MainFrame3.labels[14]);
        this.fourthField.setColumns(5);
        JPanel resultPanel = new JPanel();
        this.contentPanel.add(resultPanel, MainFrame3.labels[22]);
        resultPanel.setLayout(new MigLayout("", MainFrame3.labels[13], MainFrame3.labels[17]));
        JLabel tooltipLabel = new JLabel(MainFrame3.labels[5]);
        resultPanel.add(tooltipLabel, MainFrame3.labels[42]);
        fifthField = new JTextField();
        resultPanel.add(fifthField, MainFrame3.labels[37]);
        fifthField.setColumns(10);
        JLabel label = new JLabel(MainFrame3.labels[29]);
        resultPanel.add(label, MainFrame3.labels[11]);
        sixthField = new JTextField();
        resultPanel.add(sixthField, MainFrame3.labels[12]);
        sixthField.setColumns(10);
        JPanel buttonPanel = new JPanel();
        this.contentPanel.add(buttonPanel, MainFrame3.labels[25]);
        new JScrollBar();
        if (currentTitle != null) {
            Logger2.v("");
        }
    }

    /**
     * Built once in the static initializer and read only by index; the highest index used is 42,
     * which matches the table size of 43.
     */
    private static final String[] labels;

    // Decodes the string table from two packed strings of length-prefixed, XOR-encoded chunks.
    static {
        // The size must equal the number of chunks decoded. Extra chunks overflow the array, and
        // fewer chunks leave null entries.
        final String[] decoded = new String[43];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // These are the first chunk's length and the XOR key for the first packed string.
        int chunkLength = 14;
        int key = 40;
        boolean lastPacked = false;
        // This starts at -1 because each pass increments it first. That skips the length character
        // that comes before every chunk except the first.
        int position = -1;
        while (true) {
            position++;
            // For example, a 14-character chunk covers positions 0 to 13. Position 14 then holds
            // the next chunk's length, and the next pass starts reading at 15.
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the character index.
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                // Each character is XORed with key ^ mask. With the first key 40 and mask 50, that
                // is 40 ^ 50 = 26.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Decoded chunks are stored in the order they are read, which is the order of their
            // indices in the table.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                // The character after a chunk holds the next chunk's length as its char code.
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop ends only after the second packed string has been used up.
            if (lastPacked) {
                break;
            }
            // These values switch to the second packed string, with its own first-chunk length of
            // 31 and key 103.
            packed = "";
            packedLength = packed.length();
            chunkLength = 31;
            key = 103;
            lastPacked = true;
            position = -1;
        }
        labels = decoded;
    }
}
