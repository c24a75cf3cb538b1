/*
 * A modal dialog that asks how to handle a file conflict. It offers skip, replace, skip-all,
 * replace-all and cancel buttons. Each button stores a ConflictChoice in result and disposes the
 * dialog, so the caller reads getResult once the modal wait ends. The static initializer fills the
 * strings table before any instance exists, and every title, label, font name, layout constraint
 * and icon name is taken from it.
 */
package unnamed;

import java.awt.BorderLayout;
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

public class FileConflictDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel messageLabel;
	
	/**
	 * Formats only name into the table entry. It needs buildUi to have created messageLabel first,
	 * or the call fails with a NullPointerException.
	 */
	public void setMessage(String name, String fileName) {
		messageLabel.setText(Messages.format(strings[24], name));
	}

	/**
	 * Stays NOTHING until a button handler assigns a choice. It is package-private, so other
	 * classes in this package can also set it.
	 */
	ConflictChoice result = ConflictChoice.NOTHING;

	public ConflictChoice getResult() {
		return result;
	}
	/**
	 * Create the dialog.
	 */
	public FileConflictDialog(Frame frame,String name,String fileName) {
		// The empty title passed here is replaced by setTitle in buildUi.
		super(frame,"",true);
		buildUi(name, fileName);
	}

	public void buildUi(String name,String fileName) {
		
		Checks[] helpers = OrientationHelper.getHelpers();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_FOCUSED means Escape fires only while the root pane itself holds focus.
		// escapeAction is already set here because instance field initializers run before the
		// constructor body.
		this.getRootPane().registerKeyboardAction(this.escapeAction, stroke, JComponent.WHEN_FOCUSED);
		setType(Type.UTILITY);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages.format(strings[16]));
		setModal(true);
		// pack() at the end resizes the dialog to its preferred size, so only the position set
		// here survives.
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[28]);
		contentPanel.setLayout(new MigLayout("", strings[23], strings[11]));

		messageLabel = new JLabel(Messages.format(strings[4], name,fileName));
		messageLabel.setFont(new Font(strings[26], Font.BOLD, 11));
		contentPanel.add(messageLabel, strings[29]);

		JLabel lblSkipThisFile = new JLabel(Messages.format(strings[2]));
		contentPanel.add(lblSkipThisFile, strings[14]);
		
		JLabel lblSkip = new JLabel(Messages.format(strings[15]));
		lblSkip.setFont(new Font(strings[18], Font.BOLD, 11));
		contentPanel.add(lblSkip, strings[0]);
		JButton btnSkip = new JButton(Messages.format(strings[17]));
		btnSkip.setHorizontalAlignment(SwingConstants.LEFT);
		btnSkip.setIcon(IconLoader.load(strings[10], strings[20], 32));
		contentPanel.add(btnSkip, strings[8]);
		// Every choice button follows this pattern: assign the choice, then dispose, which ends
		// the modal wait.
		btnSkip.addActionListener(e -> {
			result = ConflictChoice.SKIP;
			dispose();
		});

		
		JButton btnReplace = new JButton(Messages.format(strings[12]));
		btnReplace.setHorizontalAlignment(SwingConstants.LEFT);
		btnReplace.setIcon(IconLoader.load(strings[36], strings[9], 32));
		contentPanel.add(btnReplace, strings[1]);
		btnReplace.addActionListener(e -> {
			result = ConflictChoice.REPLACE;
			dispose();
		});
		
		JLabel lblSkipAll = new JLabel(Messages.format(strings[27]));
		lblSkipAll.setFont(new Font(strings[18], Font.BOLD, 11));
		contentPanel.add(lblSkipAll, strings[25]);
		JButton btnSkipAll = new JButton(Messages.format(strings[13]));
		btnSkipAll.setHorizontalAlignment(SwingConstants.LEFT);
		btnSkipAll.setIcon(IconLoader.load(strings[36], strings[32], 32));
		contentPanel.add(btnSkipAll, strings[35]);
		btnSkipAll.addActionListener(e -> {
			result = ConflictChoice.SKIPALL;
			dispose();
		});
		JButton btnReplaceAll = new JButton(Messages.format(strings[31]));
		btnReplaceAll.setHorizontalAlignment(SwingConstants.LEFT);
		btnReplaceAll.setIcon(IconLoader.load(strings[36], strings[34], 32));
		contentPanel.add(btnReplaceAll, strings[30]);

	
		btnReplaceAll.addActionListener(e -> {
			result = ConflictChoice.REPLACEALL;
			dispose();
		});
		

		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[22]);
		JButton okButton = new JButton(Messages.format(strings[6]));
		okButton.setIcon(IconLoader.load(strings[3], strings[19], 32));
		// Although it is named okButton, this button yields CANCEL.
		okButton.addActionListener(e -> {
			result = ConflictChoice.CANCEL;
			dispose();
		});

		buttonPane.setLayout(new MigLayout("", strings[5], strings[33]));
		okButton.setActionCommand(strings[21]);
		buttonPane.add(okButton, strings[7]);
		this.addWindowListener(new CancelOnCloseListener(this));
		pack();
		if (helpers == null) {
			Checks.setState(!Checks.getState());
		}
	}

	ActionListener escapeAction = (
			ActionEvent e) ->
	{
		// Posting WINDOW_CLOSING sends Escape down the same path as closing the title bar, through
		// the window listeners and DISPOSE_ON_CLOSE.
		dispatchEvent(new WindowEvent(FileConflictDialog.this, WindowEvent.WINDOW_CLOSING));
	};
	private static final String[] strings;

	// Decodes the string table used by this dialog
	static {
		// 37 slots cover the highest index read, strings[36].
		String[] decrypted = new String[37];
		int n = 0;
		String crypted = "";
		int offset = crypted.length();
		// key holds the length of the next chunk. After each chunk, the character at km gives the
		// following length.
		char key = 8;
		int km = -1;
		l1: while (true) {
			// mask is 113 while the first segment is read and 5 in the second.
			int mask = 113;
			km++;
			String chunk = crypted.substring(km, km + key);
			int segment = -1;
			while (true) {
				int currentSegment = segment;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				// The flag alternates between checking whether the chunk is done and transforming
				// one character, so each character is transformed exactly once.
				boolean decoded = charCount > 1;
				while (true) {
					if (decoded) {
						if (charCount <= pos) {
							String decryptedStr = new String(chars).intern();
							// segment is -1 for the first segment, which takes the default branch,
							// and 0 for the second.
							switch (currentSegment) {
								case 0:
									decrypted[n++] = decryptedStr;
									if ((km += key) < offset) {
										key = crypted.charAt(km);
										break;
									}
									// The table is published only after the second segment runs
									// out.
									strings = decrypted;
									break l1;
								default:
									decrypted[n++] = decryptedStr;
									if ((km += key) < offset) {
										key = crypted.charAt(km);
										continue l1;
									}
									// When the first segment is used up, the loop restarts on the
									// second segment with chunk length 14 and mask 5.
									crypted = "";
									offset = crypted.length();
									key = 14;
									km = -1;
									break;

							}
							mask = 5;
							km++;
							chunk = crypted.substring(km, km + key);
							segment = 0;
							break;
						}
						decoded = false;
					} else {
						int shift;
						// shift cycles with a period of 7 over the character position.
						switch (pos % 7) {
							case 0:
								shift = 23;
								break;
							case 1:
								shift = 32;
								break;
							case 2:
								shift = 38;
								break;
							case 3:
								shift = 52;
								break;
							case 4:
								shift = 79;
								break;
							case 5:
								shift = 127;
								break;
							default:
								shift = 102;
								break;
						}
						// XOR undoes itself, so applying the same key restores the text. For
						// example, at pos 0 in the first segment the key is 113 ^ 23 = 102, and at
						// pos 8 it is 113 ^ 32 = 81.
						chars[pos] = (char) (chars[pos] ^ (mask ^ shift));
						pos++;
						decoded = true;
					}
				}
			}
		}
	}
}
