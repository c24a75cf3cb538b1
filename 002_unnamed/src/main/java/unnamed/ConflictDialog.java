package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ConflictDialog extends JDialog {
    private final JPanel contentPanel = new JPanel();
    ConflictAction choice = ConflictAction.NOTHING;
    private JLabel messageLabel;

    ActionListener escapeListener = e -> ConflictDialog.this.dispatchEvent(new WindowEvent(ConflictDialog.this, WindowEvent.WINDOW_CLOSING));
    public void buildUi(String left, String right) {
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(this.escapeListener, escapeKeyStroke, JComponent.WHEN_FOCUSED);
        setType(Window.Type.UTILITY);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages.get(STRINGS[2]));
        setModal(true);
        setBounds(100, 100, 447, 357);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, STRINGS[22]);
        contentPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[14]));
        messageLabel = new JLabel(Messages.get(STRINGS[10], new Object[]{left, right}));
        messageLabel.setFont(new Font(STRINGS[0], Font.BOLD, 11));
        contentPanel.add(messageLabel, STRINGS[3]);
        JLabel promptLabel = new JLabel(Messages.get(STRINGS[33]));
        contentPanel.add(promptLabel, STRINGS[13]);
        JLabel singleHeaderLabel = new JLabel(Messages.get(STRINGS[9]));
        singleHeaderLabel.setFont(new Font(STRINGS[25], Font.BOLD, 11));
        contentPanel.add(singleHeaderLabel, STRINGS[1]);
        JButton btnSkip = new JButton(Messages.get(STRINGS[20]));
        btnSkip.setHorizontalAlignment(SwingConstants.LEFT);
        btnSkip.setIcon(IconLoader.load(STRINGS[18], STRINGS[7], 32));
        contentPanel.add(btnSkip, STRINGS[21]);
        btnSkip.addActionListener(e -> {
            ConflictDialog.this.choice = ConflictAction.SKIP;
            ConflictDialog.this.dispose();
        });
        JButton btnReplace = new JButton(Messages.get(STRINGS[4]));
        btnReplace.setHorizontalAlignment(SwingConstants.LEFT);
        btnReplace.setIcon(IconLoader.load(STRINGS[31], STRINGS[12], 32));
        contentPanel.add(btnReplace, STRINGS[5]);
        btnReplace.addActionListener(e -> {
            ConflictDialog.this.choice = ConflictAction.REPLACE;
            ConflictDialog.this.dispose();
        });
        JLabel allHeaderLabel = new JLabel(Messages.get(STRINGS[28]));
        allHeaderLabel.setFont(new Font(STRINGS[25], Font.BOLD, 11));
        contentPanel.add(allHeaderLabel, STRINGS[15]);
        JButton btnSkipAll = new JButton(Messages.get(STRINGS[6]));
        btnSkipAll.setHorizontalAlignment(SwingConstants.LEFT);
        btnSkipAll.setIcon(IconLoader.load(STRINGS[31], STRINGS[8], 32));
        contentPanel.add(btnSkipAll, STRINGS[24]);
        btnSkipAll.addActionListener(e -> {
            ConflictDialog.this.choice = ConflictAction.SKIPALL;
            ConflictDialog.this.dispose();
        });
        JButton btnReplaceAll = new JButton(Messages.get(STRINGS[35]));
        btnReplaceAll.setHorizontalAlignment(SwingConstants.LEFT);
        btnReplaceAll.setIcon(IconLoader.load(STRINGS[31], STRINGS[30], 32));
        contentPanel.add(btnReplaceAll, STRINGS[26]);
        btnReplaceAll.addActionListener(e -> {
            ConflictDialog.this.choice = ConflictAction.REPLACEALL;
            ConflictDialog.this.dispose();
        });
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, STRINGS[23]);
        JButton cancelButton = new JButton(Messages.get(STRINGS[19]));
        cancelButton.setIcon(IconLoader.load(STRINGS[36], STRINGS[27], 32));
        cancelButton.addActionListener(e -> {
            ConflictDialog.this.choice = ConflictAction.CANCEL;
            ConflictDialog.this.dispose();
        });
        buttonPane.setLayout(new MigLayout("", STRINGS[11], STRINGS[16]));
        cancelButton.setActionCommand(STRINGS[34]);
        buttonPane.add(cancelButton, STRINGS[32]);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ConflictDialog.this.choice = ConflictAction.CANCEL;
                ConflictDialog.this.dispose();
            }
        });
        pack();
    }
    private static final String[] STRINGS;
    // Decodes the string table: length-prefixed chunks, each char XORed with a seed and a 7-step mask.
    static {
        String[] decoded = new String[37];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int seed = 112;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '"';
            position = -1;
            seed = 20;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public ConflictDialog(Frame owner, String left, String right) {
        super(owner,"", true);
        buildUi(left, right);
    }

    public void setMessage(String left, String right) {
        this.messageLabel.setText(Messages.get(STRINGS[29], new Object[]{left}));
    }

    public ConflictAction getChoice() {
        return this.choice;
    }
}
