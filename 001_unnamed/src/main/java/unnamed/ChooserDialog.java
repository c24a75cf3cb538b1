/*
 * Shows a modal choice window for one conflict and records the user's pick in a ConflictAction
 * field that callers read through getResult. The constructor builds the whole UI once through
 * buildUi; afterwards setMessage can swap the bold message text. Every visible string, font name,
 * border-layout position and MigLayout constraint is looked up by a fixed index into the static
 * strings table. Each of the five buttons stores its action in result and then disposes the
 * dialog, so a caller that shows the dialog gets control back with the choice already set.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog which pops up when we encounter a conflict. The user can skip or
 * replace this one, skip or replace all of them, or cancel.
 *
 */
public class ChooserDialog extends JDialog {
    /**
     * Holds the message label, the two section headings and the four per-conflict and all-conflict
     * buttons; it goes into the content pane at the position named by strings[26].
     */
    private final JPanel contentPanel = new JPanel();
    /**
     * Kept as a field, unlike the other labels, so setMessage can replace its text after buildUi
     * has run.
     */
    private JLabel messageLabel;
    // What is the result the user has chosen
    ConflictAction result = ConflictAction.NOTHING;
    // What to do if the user hits escape
    ActionListener escapeAction = event -> dispatchEvent(new WindowEvent(ChooserDialog.this, WindowEvent.WINDOW_CLOSING));
    /**
     * Filled once when the class loads; its 37 slots are read by index, from 0 up to 36,
     * throughout buildUi and setMessage.
     */
    private static final String[] strings;

    // Decodes the string table: each chunk is prefixed by its length and XORed with a key and a 7-entry mask
    static {
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 8;
        int pos = -1;
        int key = 72;
        boolean secondPart = false;
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Move on to the second part of the table
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            pos = -1;
            key = 60;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * The owner frame and a modality flag of true go to JDialog, with an empty title that buildUi
     * replaces straight away.
     */
    public ChooserDialog(final Frame frame, String message, String bogus) {
        super(frame, "", true);
        buildUi(message, bogus);
    }

    /**
     * Runs once from the constructor and adds all components and listeners. Calling it again would
     * add a second set to the same panels.
     */
    public void buildUi(String message, String bogus) {
        // Escape closes the dialog the same way as the window's close button
        KeyStroke close_on_esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(escapeAction, close_on_esc, JComponent.WHEN_FOCUSED);

        // Setting modality before the dialog is shown means setVisible(true) blocks the calling
        // thread until one of the button listeners calls dispose.
        setType(Type.UTILITY);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Closing from the title bar, or through Escape via escapeAction, disposes the window
        // without going through any button listener, so result stays whatever it already was.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Messages.format(strings[12]));
        setModal(true);
        // Only the location of 100,100 survives, because pack at the end of this method resizes
        // the window to its components' preferred sizes.
        setBounds(100, 100, 447, 357);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[26]);
        contentPanel.setLayout(new MigLayout("", strings[13], strings[15]));
        // Both constructor arguments are formatted into the first message, while setMessage later
        // formats only message into a different table entry.
        messageLabel = new JLabel(Messages.format(strings[22], message, bogus));
        messageLabel.setFont(new Font(strings[28], Font.BOLD, 11));
        contentPanel.add(messageLabel, strings[34]);
        JLabel lblNothing = new JLabel(Messages.format(strings[23]));
        contentPanel.add(lblNothing, strings[0]);
        // Choices for this conflict only - separator
        JLabel lblSkip = new JLabel(Messages.format(strings[14]));
        lblSkip.setFont(new Font(strings[35], Font.BOLD, 11));
        contentPanel.add(lblSkip, strings[6]);
        //
        // Skip and replace buttons.
        //
        JButton skipButton = new JButton(Messages.format(strings[32]));
        skipButton.setHorizontalAlignment(SwingConstants.LEFT);
        skipButton.setIcon(IconLoader.getIcon(strings[31], strings[8], 32));
        contentPanel.add(skipButton, strings[17]);
        // Assigning result before dispose makes sure the value is in place by the time the blocked
        // call to show the dialog returns.
        skipButton.addActionListener(event -> {
        	result = ConflictAction.SKIP;
        	ChooserDialog.this.dispose();
        });
        JButton replaceButton = new JButton(Messages.format(strings[4]));
        replaceButton.setHorizontalAlignment(SwingConstants.LEFT);
        replaceButton.setIcon(IconLoader.getIcon(strings[3], strings[29], 32));
        contentPanel.add(replaceButton, strings[5]);
        replaceButton.addActionListener(evt -> {
        	result = ConflictAction.REPLACE;
        	ChooserDialog.this.dispose();
        });
        //
        // Choices for all conflicts - separator
        //
        JLabel lblReplace = new JLabel(Messages.format(strings[27]));
        lblReplace.setFont(new Font(strings[35], Font.BOLD, 11));
        contentPanel.add(lblReplace, strings[2]);
        JButton skipAllButton = new JButton(Messages.format(strings[21]));
        skipAllButton.setHorizontalAlignment(SwingConstants.LEFT);
        skipAllButton.setIcon(IconLoader.getIcon(strings[3], strings[16], 32));
        contentPanel.add(skipAllButton, strings[18]);
        skipAllButton.addActionListener(event -> {
        	result = ConflictAction.SKIPALL;
        	ChooserDialog.this.dispose();
        });
        JButton replaceAllButton = new JButton(Messages.format(strings[24]));
        replaceAllButton.setHorizontalAlignment(SwingConstants.LEFT);
        replaceAllButton.setIcon(IconLoader.getIcon(strings[3], strings[19], 32));
        contentPanel.add(replaceAllButton, strings[11]);
        replaceAllButton.addActionListener(event -> {
        	result = ConflictAction.REPLACEALL;
        	ChooserDialog.this.dispose();
        });
        //
        // Buttons
        //
        final JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[20]);
        // Cancel sits in its own panel outside contentPanel, placed by the border-layout position
        // in strings[20].
        final JButton cancelButton = new JButton(Messages.format(strings[9]));
        cancelButton.setIcon(IconLoader.getIcon(strings[1], strings[10], 32));
        cancelButton.addActionListener(event -> {
        	result = ConflictAction.CANCEL;
        	ChooserDialog.this.dispose();
        });
        buttonPane.setLayout(new MigLayout("", strings[33], strings[30]));
        cancelButton.setActionCommand(strings[25]);
        buttonPane.add(cancelButton, strings[7]);
        // This dialog is passed to the listener so it can act on this window when it gets window
        // events.
        addWindowListener(new CancelWindowListener(this));
        pack();
    }

	/**
	 * Changes only the label text. The window size set by pack in buildUi is kept, so a longer
	 * message may not fit without another pack.
	 */
	public void setMessage(String message, String bogus) {
		messageLabel.setText(Messages.format(strings[36], message));
	}

	/**
	 * Starts as NOTHING, and each of the five button listeners overwrites it just before disposing
	 * the dialog.
	 */
	public ConflictAction getResult() {
		return result;
	}
}
