/*
 * A modal confirmation dialog that shows a message above a text field inside a JOptionPane with
 * two buttons, and records whether the first button was chosen. The constructor builds the pane
 * and registers the dialog as the pane's property listener. propertyChange then reacts to the
 * pane's value change, sets the confirmed flag and hides the dialog. setVisible keeps
 * DialogRegistry in step with visibility. Button captions, layout constraints and watched property
 * names come from a static string table built once when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ConfirmDialog2 extends JDialog implements ActionListener,
		PropertyChangeListener, KeyHandler {
	public JOptionPane getOptionPane() {
		return optionPane;
	}

	JOptionPane optionPane;
	/**
	 * Only propertyChange sets this, to true, when the pane's value matches the confirm caption;
	 * nothing resets it afterwards.
	 */
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return confirmed;
	}
	
	/**
	 * Reads the field's current text, so calling it after the dialog closes returns whatever the
	 * user left there.
	 */
	public String getInput() {
		return inputField.getText();
	}

	JTextField inputField;
	private JLabel messageLabel;
	/**
	 * Kept as a field so propertyChange can compare the chosen option against the same caption the
	 * pane shows.
	 */
	private String confirmText = null;

	public ConfirmDialog2(final Window parent, final Component parentDialog,
			final String defaultText, final String title, final String message) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);
		setTitle(title);

		Dimension dim = null;
		if (parentDialog != null) {
			dim = parentDialog.getSize();
		} else {
			dim = new Dimension(0, 0);
		}

		if (dim != null) {
			setLocationRelativeTo(parentDialog);
		}

		// Fixes the size at 300x170 and replaces the location set just above with half the parent
		// dialog's size, e.g. a 600x400 parentDialog gives (300, 200); without a parentDialog the
		// location is (0, 0).
		setBounds(dim.width / 2, dim.height / 2, 300, 170);

		final JPanel contentPane = new JPanel();
		contentPane.setLayout(new MigLayout("", strings[6], strings[4]));

		messageLabel = new JLabel(message);
		contentPane.add(messageLabel, strings[5]);
		inputField = new JTextField(15);

		// String.valueOf turns a null defaultText into the text "null"; selecting everything
		// afterwards lets the first keystroke replace the default.
		inputField.setText(String.valueOf(defaultText));
		inputField.selectAll();

		contentPane.add(inputField, strings[1]);
		confirmText = Messages.format(strings[2], new Object[0]);
		String cancelText = Messages.format(strings[0], new Object[0]);
		// Index 0 is the confirm caption and also the initially selected option, which
		// propertyChange compares against.
		final Object[] cancelString = { confirmText, cancelText };

		// 1px Empty Icon
		final BufferedImage bi = new BufferedImage(1, 1,
				BufferedImage.TYPE_INT_ARGB);
		// The 1x1 ARGB image is fully transparent, so it stands in for the warning icon that
		// WARNING_MESSAGE would otherwise show.
		optionPane = new JOptionPane(contentPane,
				javax.swing.JOptionPane.WARNING_MESSAGE,
				javax.swing.JOptionPane.DEFAULT_OPTION, new ImageIcon(
						bi), cancelString, cancelString[0]);

		setContentPane(optionPane);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowCloseListener2(this));

		this.addComponentListener(new SelectAllOnShowListener(this));

		optionPane.addPropertyChangeListener(this);

		// With a parent window the dialog is re-centred on it, replacing the location set by
		// setBounds.
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
	}

	public void actionPerformed(final ActionEvent e) {
	}

	/** Handles property changes of the option pane and closes the dialog. */
	public void propertyChange(final PropertyChangeEvent e) {

		final String prop = e.getPropertyName();

		// Acts only while visible and only on events from its own pane whose name matches one of
		// two table entries; hiding the dialog at the end makes later events fail the isVisible
		// test.
		if (isVisible() && (e.getSource() == optionPane)
				&& (strings[7].equals(prop) || strings[3].equals(prop))) {

			final Object value = optionPane.getValue();

			// A non-String value leaves confirmed false, but the dialog still closes.
			if (value instanceof String) {

				if (confirmText.equals((String) value)) {
					confirmed = true;
				}
			}

			DialogRegistry.getInstance().unregister(this);
			setVisible(false);
		}
	}

	public void setVisible(final boolean visible) {
		// Registers on show and unregisters on hide; when ProgressDialog2.getKeys() is non-null,
		// showing registers and then unregisters at once. The registry is updated before
		// super.setVisible, which blocks for a modal dialog.
		final int[] keys = ProgressDialog2.getKeys();

		if (visible) {
			DialogRegistry.getInstance().register(this);

			if (keys != null) {
				DialogRegistry.getInstance().unregister(ConfirmDialog2.this);
			}
		} else {
			DialogRegistry.getInstance().unregister(ConfirmDialog2.this);
		}

		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Returns true for every key event.
		return true;
	}

	/**
	 * Applied in rotation by index modulo 7 when the string table is built.
	 */
	private static final int[] xorKey = { 0x1a, 0x63, 0x2b, 0x41, 0x6e, 0x79, 0x3b };

	private static final String strings[];

	static {
		String decryptedStrings[] = new String[8];
		int decryptIdx = 0;
		String encryptedBlobs = "";
		int encryptedBlobSize = encryptedBlobs.length();
		int encryptedPos = -1;
		int chunkSize = 20;
		int seed = 117;
		// -1 while reading the first blob, 0 while reading the second one
		int phase = -1;

		// Each pass takes a chunk starting one past encryptedPos and XORs every char with seed ^
		// xorKey[i % 7]. For example, i = 8 uses key index 1, giving 117 ^ 0x63 = 22. The char
		// right after a chunk holds the next chunk's length. When the first blob ends, the default
		// branch switches to a second blob with seed 77 and a first chunk of 7; the end of that
		// blob ends the loop.
		decrypt_loop: while (true) {
			encryptedPos++;
			String encryptedBlob = encryptedBlobs.substring(encryptedPos,
					encryptedPos + chunkSize);

			final char[] textChars = encryptedBlob.toCharArray();
			int n = textChars.length;
			int i = 0;
			// a chunk of at most one char is decoded before the first bounds check
			boolean checkBounds = (n > 1);

			while (!checkBounds || n > i) {
				textChars[i] = (char) (textChars[i] ^ (seed ^ xorKey[i % xorKey.length]));
				i++;
				checkBounds = true;
			}

			String decryptedBlob = new String(textChars).intern();

			switch (phase) {
			case 0:
				decryptedStrings[decryptIdx++] = decryptedBlob;

				encryptedPos += chunkSize;
				if (encryptedPos < encryptedBlobSize) {
					chunkSize = encryptedBlobs.charAt(encryptedPos);
				} else {
					break decrypt_loop;
				}
				break;
			default:
				decryptedStrings[decryptIdx++] = decryptedBlob;

				encryptedPos += chunkSize;
				if (encryptedPos < encryptedBlobSize) {
					chunkSize = encryptedBlobs.charAt(encryptedPos);
				} else {
					encryptedBlobs = "";
					encryptedBlobSize = encryptedBlobs.length();
					chunkSize = 7;
					encryptedPos = -1;
					seed = 77;
					phase = 0;
				}
			}
		}

		strings = decryptedStrings;
	}
}
