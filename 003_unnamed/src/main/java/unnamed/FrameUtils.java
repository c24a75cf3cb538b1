/*
 * Static helpers for Swing frames: switching decoration, showing or hiding the menu bar, and a
 * modal prompt that creates an Item4 from typed text. Dialog texts and the button format come from
 * the strings table, filled once when the class initializes.
 */
package unnamed;

import annotations.NotNull;
import annotations.NonNull;

import java.awt.Frame;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class FrameUtils
{
	private static final String[] strings;

	//
	// Decodes the string table.
	//
	static
	{
		// Chunks are read in sequence, each one's length taken from the char after the previous
		// chunk. Each char is XORed with the key and a salt chosen by its index modulo 7. The
		// first pass uses key 50 and the second key 57, and the table is published when the second
		// pass ends.
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0014';
		int position = -1;
		outer:
		while (true) {
			int key = 50;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyValue = keyCopy;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitValue = limit;
							switch (currentPass) {
								case 0 :
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default :
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\b';
									position = -1;
									break;
							}
							key = 57;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int mask = keyCopy;
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char[] targetChars = target;
						int charIndex = targetIndex;
						int maskValue = mask;
						char original = target[targetIndex];
						int salt;
						switch (index % 7) {
							case 0 :
								salt = 1;
								break;
							case 1 :
								salt = 102;
								break;
							case 2 :
								salt = 30;
								break;
							case 3 :
								salt = 65;
								break;
							case 4 :
								salt = 120;
								break;
							case 5 :
								salt = 41;
								break;
							default :
								salt = 53;
								break;
						}
						targetChars[charIndex] = (char) (original ^ (maskValue ^ salt));
						index++;
						if (keyCopy != 0) {
							checkDone = 1;
							break;
						}
						mask = keyCopy;
						target = buffer;
						targetIndex = keyCopy;
					}
				}
			}
		}
	}

	private FrameUtils()
	{
	}

	//
	// Set the undecorated state of the frame.  If the frame is currently displayed, dispose it first and
	// display it afterwards.
	//
	public static boolean setFrameDecorated(@NotNull JFrame frame, boolean undecorated)
	{
		// AWT refuses to change decoration on a displayable frame, so a shown frame is disposed
		// first and made visible again afterwards.
		boolean displayed = frame.isDisplayable();
		if ((displayed)) {
			frame.dispose();
		}
		// An undecorated frame is maximized both horizontally and vertically.
		if ((undecorated)) {
			frame.setExtendedState(Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT);
		}
		frame.setUndecorated(undecorated);
		if ((displayed)) {
			frame.setVisible(true);
		}
		// Returns the requested flag, not the previous state.
		return undecorated;
	}

	public static void setMenuBarVisible(JFrame frame, boolean flag)
	{
		JMenuBar menuBar = frame.getJMenuBar();
		if ((menuBar != null)) {
			menuBar.setVisible(flag);
		}
	}

	/**
	 * A null frame counts as decorated.
	 */
	public static boolean isFrameUndecorated(@NonNull JFrame frame)
	{
		return((frame != null) ? frame.isUndecorated() : false);
	}

	/**
	 * Shows a modal dialog with a label, the text field and a generate button. Returns the created
	 * item, or null if the dialog is closed without pressing the button.
	 */
	public static Item4 promptForItem(JTextField tf, Point location)
	{
		// A one-slot array lets the button's lambda hand the item back, since lambdas may only
		// capture effectively final locals.
		Item4[] result = {null};
		tf.setText(strings[3]);
		JButton btnGenerate = new JButton(String.format(strings[2], Messages.get(strings[0])));
		FieldPanel panel = new FieldPanel(tf);
		panel.add(new JLabel(Messages.get(strings[4])));
		panel.add(tf);
		panel.add(btnGenerate);
		// An empty options array leaves no standard buttons, so pressing generate or closing the
		// window are the only ways out.
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {}, null);
		JDialog dialog = optionPane.createDialog(Messages.get(strings[1]));
		btnGenerate.addActionListener(e -> {
			// Creates a binding named by the typed text under the current item's id and adds its
			// item to the node factory. It then closes the dialog so the blocked caller can return
			// the item.
			NodeFactory model = Session2.getInstance().getNodeFactory();
			String name = tf.getText();
			Item4 currentItem = Session2.getCurrentItem();
			long parentID = (currentItem != null) ? currentItem.getId() : 0L;
			result[0] = currentItem.getDataStore().createBinding(name, 0, parentID, null).getItem();
			model.add(result[0], false);
			dialog.dispose();
		});
		dialog.setLocation(location);
		// Blocks here, because the dialog is modal, until the button handler or the user closes
		// it.
		dialog.setVisible(true);
		return(result[0]);
	}
}
