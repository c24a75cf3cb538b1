/*
 * Shows a modal dialog with a prompt label and a pre-filled text field inside a JOptionPane with
 * two buttons whose labels come from Messages. When the pane's value changes while the dialog is
 * visible, propertyChange marks the dialog confirmed only if the first button was chosen, then
 * hides it. setVisible keeps the dialog registered on the EventBus only while it is shown and
 * Flags is enabled. Because the dialog is application-modal, callers call setVisible(true), which
 * blocks, and then read isConfirmed and getInput.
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

/**
 * Also a KeyHandler whose handleKey accepts every key while the dialog is registered on the
 * EventBus.
 */
public class InputDialog2 extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
	public JOptionPane getOptionPane() {
		return optionPane;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Label of the first option, kept so propertyChange can compare the chosen pane value against
	 * it.
	 */
	private String confirmText = null;

	JOptionPane optionPane;
	/**
	 * Starts false and is only ever set to true, so reusing one dialog keeps an earlier
	 * confirmation.
	 */
	private boolean confirmed = false;
	JTextField inputField;
	private JLabel promptLabel;

	public String getInput() {
		return inputField.getText();
	}

	public InputDialog2(Window frameComp, Component locationComp, String inValue, String labelText, String prompt) {
		super(frameComp, Dialog.ModalityType.APPLICATION_MODAL);

		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);

		setTitle(labelText);
		// With no location component the size falls back to 0x0, so the bounds below start at the
		// origin.
		Dimension fr = locationComp != null ? locationComp.getSize() : new Dimension(0, 0);

		if (fr != null) {

			setLocationRelativeTo(locationComp);

		}

		// Overrides the location set just above: an 800x600 location component gives x=400, y=300
		// with a fixed 300x170 size.
		setBounds(fr.width / 2, fr.height / 2, 300, 170);

		JPanel panel = new JPanel();

		panel.setLayout(new MigLayout("", strings[3], strings[0]));

		promptLabel = new JLabel(prompt);
		panel.add(promptLabel, strings[5]);

		inputField = new JTextField(15);
		// A null inValue goes through String.valueOf(Object) and shows the text "null".
		inputField.setText(String.valueOf(inValue));

		// Selecting everything lets the first keystroke replace the preset value.
		inputField.selectAll();
		panel.add(inputField, strings[1]);

		// The assignment inside the initializer records the first label, which is also passed
		// below as the pane's initial value.
		final Object[] options = new Object[] { this.confirmText = Messages.get(strings[6], new Object[0]),
				Messages.get(strings[7], new Object[0]) };

		// create an empty icon
		BufferedImage emptyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		// The 1x1 transparent ARGB image takes the place of the warning icon, so no icon is
		// visible.
		optionPane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, new ImageIcon(emptyImage), options,
				options[0]);

		setContentPane(optionPane);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowListener(new WindowCloser(this));

		addComponentListener(new ComponentWatcher(this));

		// Register an event handler that reacts to option pane state changes.
		optionPane.addPropertyChangeListener(this);

		// Runs last, so an owner window overrides the bounds set above and the dialog is placed
		// relative to it.
		if (frameComp != null) {
			setLocationRelativeTo(frameComp);

		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	// This method reacts to state changes in the option pane.
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		// Any value, including a non-String one, hides the dialog; only a String equal to
		// confirmText sets confirmed.
		if (isVisible() && (e.getSource() == optionPane)
				&& (strings[2].equals(prop) || strings[4].equals(prop))) {

			Object value = optionPane.getValue();

			if ((value instanceof String)) {
				String val = (String) value;

				if (this.confirmText.equals(val)) {
					this.confirmed = true;

				}
			}

			// setVisible(false) unregisters as well; the extra call here is harmless because it
			// happens first.
			EventBus.getInstance().unregister(this);
			setVisible(false);
		}
	}

	@Override
	public void setVisible(boolean visible) {

		boolean f = Flags.isEnabled();

		if (visible) {

			// Registering and then immediately unregistering when the flag is off leaves the
			// dialog on the bus only while Flags is enabled.
			EventBus.getInstance().register(this);
			if (!f) {

				EventBus.getInstance().unregister(this);
			}
		}
		else {
			EventBus.getInstance().unregister(this);
		}

		// Called last because, for a modal dialog, showing blocks until it is hidden, so
		// registration has to happen before this call.
		super.setVisible(visible);
	}


	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	/**
	 * Eight entries filled once at class load; indices 0 to 7 are used as layout constraints,
	 * property names and message keys.
	 */
	private static final String[] strings;
	static {
		String[] strs = new String[8];
		int strsCounter = 0;
		String str7 = "";
		int str7Len = str7.length();
		int str7Piece = 17;
		int xorDecodeStartIndex = 88;
		boolean secondPart = false;
		int startIndxStr7 = -1;
		while (true) {
			startIndxStr7++;
			// Each pass cuts one piece; after a piece, the character at the next position gives
			// the length of the following piece and is skipped by the increment above.
			char[] decodeChars = str7.substring(startIndxStr7, startIndxStr7 + str7Piece).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 7;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 42;
						break;
					case 3:
						mask = 18;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 66;
						break;
					default:
						mask = 79;
						break;
				}
				// Each char is XORed with the block key combined with a mask chosen by position
				// modulo 7.
				decodeChars[index] = (char) (decodeChars[index] ^ (xorDecodeStartIndex ^ mask));
				index++;
			} while (index < decodeChars.length);

			String xorDecodeStr = new String(decodeChars).intern();
			strs[strsCounter++] = xorDecodeStr;
			startIndxStr7 += str7Piece;

			if (startIndxStr7 < str7Len) {
				str7Piece = str7.charAt(startIndxStr7);
				continue;
			}
			// Two blocks are processed, each with its own piece length and key; the loop ends
			// after the second one.
			if (secondPart) {
				break;
			}

			// the second encoded block has its own piece length and key
			str7 = "";
			str7Len = str7.length();
			str7Piece = 16;
			xorDecodeStartIndex = 125;
			secondPart = true;
			startIndxStr7 = -1;
		}

		strings = strs;
	}

}
