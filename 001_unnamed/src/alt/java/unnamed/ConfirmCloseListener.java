/*
 * When the settings panel is hidden, asks the user whether to save. It asks only if the edited
 * settings snapshot differs from the saved one and the shared render settings report pending
 * changes. A yes answer saves through that same render settings instance. Any other answer leaves
 * the pending changes as they are.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JOptionPane;

import settings.RenderSettings;

class ConfirmCloseListener extends ComponentAdapter {
	final SettingsPanel owner;
	/**
	 * Two fixed strings: index 0 is the confirm dialog's title and index 1 is its message.
	 */
	private static final String[] texts;

	static {
		// decodes the packed strings
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0012';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 67;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 50;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (61 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		texts = decoded;
	}

	ConfirmCloseListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		List changes;
		RenderSettings settings = RenderSettings.getInstance();
		changes = settings.getPendingChanges();
		if(owner.editedSettings.snapshot() != owner.savedSettings.snapshot() && !CollectionUtils.isEmpty(changes)) {
			// Option type 0 is a yes/no dialog, and a return value of 0 means the user chose yes.
			int option = JOptionPane.showConfirmDialog(owner, texts[1], texts[0], 0);
			if(option == 0) {
				settings.save();
			}
		}
	}
}
