package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableCellDebugListener extends MouseAdapter {

	final FileTable owner;
	private static final String[] messages;

	// Decodes the packed message table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u000b';
		int index = -1;
		while (true) {
			char[] chars = packed.substring(++index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 77;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 11;
						break;
					case 3:
						mask = 8;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 14;
						break;
					default:
						mask = 2;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (109 ^ mask));
			} while (++pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(index);
		}
		messages = decoded;
	}

	TableCellDebugListener(final FileTable file) {
		this.owner = file;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Checks[] flags = FileTable.getLockPool();
		final int r = owner.table.getSelectedRow();
		final int c = owner.table.getSelectedColumn();
		switch(e.getButton()) {
		case 1:
			if(flags == null) {
				break;
			}
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;	
		}
		Log.LOGGER.debug(TableCellDebugListener.messages[1]+r+TableCellDebugListener.messages[0]+c);
	}

}
