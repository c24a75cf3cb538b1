package unnamed;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LabelKeyListener extends KeyAdapter {
	final ImageToolFrame owner;

	LabelKeyListener(ImageToolFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		this.owner.applyFilterButton.setEnabled(true);
		
		this.owner.filterCountLabel.setText(labels[1]);
		this.owner.filterCountLabel.setFont(new Font(labels[0], Font.PLAIN, 11));
	}

	private static final String[] labels;

	// Decodes the obfuscated label strings
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0006';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 104;
						break;
					case 3:
						mask = 86;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 79;
						break;
					default:
						mask = 121;
						break;
				}
				chars[index] = (char) (chars[index] ^ (120 ^ mask));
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
