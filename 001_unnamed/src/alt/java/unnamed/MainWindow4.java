package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class MainWindow4 extends JFrame {

    private JButton convertButton;

    private JButton selectButton;

    ImageCodecUtil loader;

    private JScrollPane scrollPane;

    private static final String[] strings;

    public MainWindow4() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        this.loader = new ImageCodecUtil();
        this.convertButton = this.createFileButton();
        this.selectButton = this.createFolderButton();
        JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);
        bar.add(this.convertButton);
        bar.add(this.selectButton);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(bar, MainWindow4.strings[6]);
        this.scrollPane = new JScrollPane(ImageCodecUtil.logArea);
        this.getContentPane().add(this.scrollPane, MainWindow4.strings[11]);
        this.pack();
    }

    private JButton createButton(String label, String tip, ActionListener listener) {
        JButton button = new JButton(label);
        button.setToolTipText(tip);
        button.addActionListener(listener);
        return button;
    }

    private JButton createFolderButton() {
        return this.createButton(MainWindow4.strings[8], MainWindow4.strings[4], event -> this.runChooser(event, Messages2.get(MainWindow4.strings[12]), MainWindow4.strings[3], MainWindow4.strings[5]));
    }

    private JButton createFileButton() {
        return this.createButton(MainWindow4.strings[10], MainWindow4.strings[14], event -> this.runChooser(event, Messages2.get(MainWindow4.strings[9]), MainWindow4.strings[2], MainWindow4.strings[0]));
    }

    private void runChooser(final ActionEvent event, final String title, final String directory, final String purpose) {
        ConfiguredFileChooser chooser = new ConfiguredFileChooser();
        chooser.setCurrentDirectory(new File(directory));
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showDialog(this, MainWindow4.strings[1]) == JFileChooser.APPROVE_OPTION) {
            new ExportTask3(this, chooser, purpose).execute();
        }
    }

    public static void main(final String[] args) {
        Log.init(MainWindow4.strings[13]);
        MainWindow4 window = new MainWindow4();
        window.setTitle(MainWindow4.strings[7]);
        window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        window.setSize(new Dimension(500, 300));
        window.setVisible(true);
    }

    // Decodes the packed string table used throughout this class.
    static {
        String[] table = new String[15];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            int key = 80;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int pass = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 70;
                            break;
                        case 1:
                            mask = 12;
                            break;
                        case 2:
                            mask = 126;
                            break;
                        case 3:
                            mask = 47;
                            break;
                        case 4:
                            mask = 52;
                            break;
                        case 5:
                            mask = 74;
                            break;
                        default:
                            mask = 33;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String decoded = new String(chars).intern();
                switch (pass) {
                    case 0:
                        table[index++] = decoded;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 22;
                offset++;
                part = packed.substring(offset, offset + partLength);
                pass = 0;
            }
        }
    }
}
