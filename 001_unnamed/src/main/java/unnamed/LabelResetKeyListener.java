package unnamed;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LabelResetKeyListener extends KeyAdapter {
	final ConversionFrame owner;
	private static final String[] texts;

	static {
		// decodes the packed strings
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0006';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 4;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 93;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 118;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (38 ^ mask));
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

	LabelResetKeyListener(ConversionFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.applyFilterButton.setEnabled(true);
		owner.filterCountLabel.setText(texts[1]);
		owner.filterCountLabel.setFont(new Font(texts[0], Font.PLAIN, 11));
	}
}
