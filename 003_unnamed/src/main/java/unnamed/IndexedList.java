/*
 * ArrayList that also stores one selected index, -1 meaning none. setIndex keeps the value within
 * -1..size()-1, and toString writes the index and a stored prefix before the list contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A convenience class that simply holds an index to a selected item in its child items.
 */

public class IndexedList<T> extends ArrayList<T> {

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {

		Checks[] checks = Catalog2.getChecks();

		// Clamp to valid range
		if (index < 0) {

			index = -1;

			if (checks == null) {
				this.index = index;
				return;
			}
		}

		// An index past the end becomes the last position, so setIndex(5) on three items stores 2;
		// on an empty list this gives -1.
		if (index >= size()) {
			index = size()-1;
		}

		this.index = index;
	}

	private int index = -1;

	public IndexedList() {}

	/**
	 * The index given here is stored as is, without the clamping that setIndex applies.
	 */
	public IndexedList(List<T> items, int index) {
		super(items);
		this.index = index;
	}

	@Override
	public String toString() {
		return index + prefix + super.toString();
	}

	// Decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ (40 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static final String prefix = decode("");
}
