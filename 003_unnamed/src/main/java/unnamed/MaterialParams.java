/*
 * Holds nine numeric parameters and sets them by name. setField matches a name against entries of
 * the class's string table and maps it to a slot from 0 to 8, then stores the value through the
 * switch. toString and describe format chosen fields with format strings taken from the same
 * table. Every entry of the table, at indices 0 to 10, is used by these three methods.
 */
package unnamed;

class MaterialParams {
	int rank;
	int steps;
	double amplitude;
	double offset;
	double scale;
	double weight;
	double spread;
	double skew;
	double bias;

	public void setField(String name, Number value) {

		// loaded is only tested for null, and its contents are not read here.
		String[] loaded = ResourceLoader.getStrings();

		// Slots in order: amplitude, offset, scale, weight, spread, skew, bias, steps, rank; the
		// case labels below follow the same order.
		int field;
		if (name.equals(strings[9])) {
			field = 0;
		} else if (name.equals(strings[4])) {
			field = 1;
		} else if (name.equals(strings[2])) {
			field = 2;
		} else if (name.equals(strings[8])) {
			field = 3;
		} else if (name.equals(strings[6])) {
			field = 4;
		} else if (name.equals(strings[1])) {
			field = 5;
		} else if (name.equals(strings[5])) {
			field = 6;
		} else if (name.equals(strings[7])) {
			field = 7;
		} else if (name.equals(strings[0])) {
			field = 8;
		} else {
			// A name that matches no entry changes no field.
			return;
		}

		// Without the loaded resource strings every following field takes the value as well.
		switch (field) {
		case 0:
			amplitude = value.doubleValue();
			if (loaded != null) {
				return;
			}
		case 1:
			offset = value.doubleValue();
			if (loaded != null) {
				return;
			}
		case 2:
			scale = value.doubleValue();
			if (loaded != null) {
				return;
			}
		case 3:
			weight = value.doubleValue();
			if (loaded != null) {
				return;
			}
		case 4:
			spread = value.doubleValue();
			if (loaded != null) {
				return;
			}
		case 5:
			skew = value.doubleValue();
			if (loaded != null) {
				return;
			}
		case 6:
			bias = value.doubleValue();
			if (loaded != null) {
				return;
			}
		case 7:
			// The two int fields take intValue, which truncates, so 3.9 is stored as 3.
			steps = value.intValue();
			if (loaded != null) {
				return;
			}
		case 8:
			rank = value.intValue();
			break;
		}
	}

	@Override
	public String toString() {
		// Only rank, steps and weight appear here; describe covers the other fields.
		return String.format(strings[10],
				rank, steps, weight);
	}

	public String describe() {
		// spread, skew and bias are cast to int, which truncates toward zero, so -2.7 prints as
		// -2.
		return String.format(strings[3],
				amplitude, offset, scale, weight, (int) spread, (int) skew, (int) bias).replace("", "");
	}

	private static final String[] strings;

	private static void createStrings(String[] array) {
		int count = decodeBlock("", 11, 14, array, 0);
		decodeBlock("", 10, 96, array, count);
	}

	// A block holds chunks, each after a char giving its length; only the first
	// chunk's length is passed in.
	private static int decodeBlock(String block, int firstLength, int key, String[] array, int count) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			array[count++] = decode(block.substring(pos, pos + length), key);
			pos += length;
			if (pos >= block.length()) {
				return count;
			}
			length = block.charAt(pos);
			pos++;
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int pos) {
		switch (pos % 7) {
		case 0:
			return 35;
		case 1:
			return 44;
		case 2:
			return 2;
		case 3:
			return 56;
		case 4:
			return 116;
		case 5:
			return 85;
		default:
			return 68;
		}
	}

	static {
		String[] array = new String[11];
		createStrings(array);
		strings = array;
	}
}
