package unnamed;

import javax.swing.Box;

class LayoutBox2 extends Box {

	final FilterPanel3 owner;
	private static final String[] messages;

	static {
		String[] table = new String[3];
		// The first entry is 22 chars long.
		decode("", 22, table);
		messages = table;
	}

	/** Unpacks the length-prefixed, XOR-masked entries of {@code data} into {@code table}. */
	private static void decode(String data, int length, String[] table) {
		int count = 0;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				chars[n] = (char) (chars[n] ^ (38 ^ maskAt(n)));
			}
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return;
			}
			// Later lengths come from the char just before each entry, which pos++ then skips.
			length = data.charAt(pos++);
		}
	}

	private static int maskAt(int index) {
		switch (index % 7) {
		case 0:
			return 11;
		case 1:
			return 7;
		case 2:
			return 79;
		case 3:
			return 59;
		case 4:
			return 98;
		case 5:
			return 106;
		default:
			return 108;
		}
	}

	LayoutBox2(FilterPanel3 owner, int axis) {
		super(axis);
		this.owner = owner;
	}

	@Override
	public void doLayout() {
		System.out.println(messages[0]);
		System.out.println(
				messages[2]);
		// A pending layout runs once between the window's before and after hooks, then refreshes
		// the selected filter; the flag is cleared first.
		if (FilterPanel3.getWindow(owner).needsLayout) {
			FilterPanel3.getWindow(owner).needsLayout = false;
			FilterPanel3.getWindow(owner).beforeLayout();
			super.doLayout();
			FilterPanel3.getWindow(owner).afterLayout();
			this.owner.refresh(FilterPanel3.getWindow(owner).selectedFilter);
		}
		// Runs in every case, so a pending pass lays out twice.
		super.doLayout();
		// Cleared again in case the hooks or refresh set it during this layout.
		FilterPanel3.getWindow(owner).needsLayout = false;
		System.out.println(messages[1]);
	}

}
