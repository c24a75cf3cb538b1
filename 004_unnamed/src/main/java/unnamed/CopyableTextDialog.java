package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class CopyableTextDialog extends JDialog implements KeyHandler {

    private static final String defaultTitle;

    private static final long serialVersionUID = 1L;
    private JScrollPane scrollPane;
    private JTextArea textArea;

    private ActionListener closeListener = event -> dispose();

    private static final String[] strings;

    static {
        String[] decoded = new String[28];
        int offset = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int pos = -1;
        // first block of length-prefixed chunks
        while (true) {
            pos++;
            decoded[offset++] = decode(packed.substring(pos, pos + chunkLength), 8);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // second block of length-prefixed chunks
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u000b';
        pos = -1;
        while (true) {
            pos++;
            decoded[offset++] = decode(packed.substring(pos, pos + chunkLength), 126);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
        defaultTitle = strings[9];
    }

    // each chunk is XOR-ed with the salt and a rolling seven-value key
    private static String decode(String chunk, int salt) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 68;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 50;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (salt ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public CopyableTextDialog(Window parent, String title, String message, String text) {
        super(parent, ModalityType.MODELESS);

        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        if (CollectionUtils.isEmpty(title)) {
            title = strings[13];
        }

        setTitle(title);
        KeyStroke ctrlWKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(closeListener, ctrlWKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setIconImage(Toolkit.getDefaultToolkit().getImage(KeySourceDialog.class.getResource(strings[12])));
        getContentPane().setLayout(new MigLayout(strings[1], strings[16], strings[27]));

        JPanel panel = new JPanel();
        getContentPane().add(panel, strings[7]);
        panel.setLayout(new MigLayout("", strings[26], strings[10]));

        JLabel label = new JLabel(strings[15]);
        label.setFont(new Font(strings[6], Font.BOLD, 12));
        label.setText(strings[19] + message);
        panel.add(label, strings[5]);

        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, strings[17]);

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setText(text);
        scrollPane.setViewportView(textArea);

        addCopyButtons(text);
        scrollToTop();
        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(100, 800));
        setLocationRelativeTo(parent);
    }

    private void addCopyButtons(String text) {
        JPanel buttonPanel = new JPanel();
        getContentPane().add(buttonPanel, strings[14]);
        buttonPanel.setLayout(new MigLayout(strings[3], strings[18], strings[0]));

        final JButton buttonCopy = new JButton(Messages.get(strings[23], new Object[0]));
        buttonPanel.add(buttonCopy, strings[21]);
        buttonCopy.setToolTipText(strings[8]);
        buttonCopy.addActionListener(event -> {
            try {
                StringSelection stringSelection = new StringSelection(text);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(stringSelection, null);
            } catch (Exception ex) {
                Log.logger.error(strings[24]);
            }
        });

        JButton buttonFile = new JButton(Messages.get(strings[20], new Object[0]));
        buttonPanel.add(buttonFile, strings[2]);
        JButton buttonDir = new JButton(Messages.get(strings[25], new Object[0]));
        buttonPanel.add(buttonDir, strings[22]);

        final File[] logs = Log.findLogFiles(Log.logDirectory, 1);
        if (!(logs.length == 0)) {
            buttonFile.addActionListener(event -> Browser.open(logs[0]));
            buttonDir.addActionListener(event -> Browser.open(logs[0].getParentFile()));
        } else {
            buttonFile.setEnabled(false);
            buttonDir.setEnabled(false);
        }

        final JButton buttonClose = new JButton(Messages.get(strings[11], new Object[0]));
        buttonPanel.add(buttonClose, strings[4]);
        buttonClose.addActionListener(event -> CopyableTextDialog.this.setVisible(false));
    }

    public void scrollToTop() {
        textArea.setCaretPosition(0);
    }

    @Override
    public void dispose() {
        AppContext5 appContext = AppContext5.getInstance();
        if (appContext != null) {
            appContext.unregister(this);
        }

        super.dispose();
    }

    @Override
    public void setVisible(boolean b) {
        AppContext5 appContext = AppContext5.getInstance();
        if (appContext != null) {
            appContext.register(this);
        }

        super.setVisible(b);
    }


    @Override
    public boolean handleKey(KeyEvent event) {
        return isActive();
    }

}
