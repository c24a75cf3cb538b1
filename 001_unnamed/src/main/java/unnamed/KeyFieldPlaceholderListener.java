package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class KeyFieldPlaceholderListener extends FocusAdapter {
	final KeyDialog panel;

	KeyFieldPlaceholderListener(KeyDialog panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// The placeholder text is cleared on focus so typing starts from an empty field.
		if (panel.keyField.getText().equals(labels[0])) {
			panel.keyField.setText("");
		}
		
		// Selecting all is deferred until after the focus event has been handled.
		SwingUtilities.invokeLater(new SelectAllTask(this));
	}

	@Override
	public void focusLost(FocusEvent e) {
		// An empty field gets placeholder text back when focus leaves.
		if (panel.keyField.getText().equals("")) {
			panel.keyField.setText(labels[1]);
		}
	}

	/**
	 * Static accessor that hands the owner's dialog to code holding only the listener.
	 */
	static KeyDialog getPanel(KeyFieldPlaceholderListener owner) {
		return owner.panel;
	}

	private static final String[] labels;

	// Decodes the obfuscated label strings
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first segment is 29 chars; each later length is the char that follows the previous
		// segment.
		char segmentLength = '\u001d';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 56;
						break;
					default:
						mask = 77;
						break;
				}
				chars[index] = (char) (chars[index] ^ (118 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(position);
		}
		labels = decoded;
	}
}
