package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class PanelToggleListener implements ActionListener {
	final HistoryPanel owner;
	private final JPanel panel;
	private final AtomicInteger counter;
	
	PanelToggleListener(HistoryPanel owner, JPanel panel, AtomicInteger counter) {
		this.owner = owner;
		this.panel = panel;
		this.counter = counter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int[] keyBits = ScheduleFrame.getKeyBits();
		JCheckBox checkBox = (JCheckBox) e.getSource();
		
		if (checkBox.isSelected()) {
			owner.dateSection.remove(panel);
			if (keyBits == null) {
				owner.validate();
				owner.repaint(50);
				return;
			}
		}
		owner.dateSection.add(panel, texts[0] + (counter.get()-1) + texts[1]);
		owner.validate();
		owner.repaint(50);
	}

	private static final String[] texts;
	// Decodes the packed string table; each chunk after the first is prefixed by its length.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 121;
						break;
					case 1:
						key = 40;
						break;
					case 2:
						key = 119;
						break;
					case 3:
						key = 49;
						break;
					case 4:
						key = 29;
						break;
					case 5:
						key = 22;
						break;
					default:
						key = 118;
						break;
				}
				chars[index] = (char) (chars[index] ^ (122 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			texts = decoded;
			break;
		}
	}
}
