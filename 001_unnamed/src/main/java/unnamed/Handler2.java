/*
 * Holds one mutable value of type T behind the CheckFactory interface. getValue returns that value
 * for every column, setValue replaces it, getIdentifier returns the fixed name built in the static
 * initializer, and getOptionKeys offers no keys.
 */
package unnamed;

import java.util.stream.Stream;

public class Handler2<T> implements CheckFactory {

	protected T value;
	private static final String typeName;

	static {
		int XstringLength = 63;
		char[] a = "".toCharArray();
		int d = 0;
		// each character is XORed with the key and a mask cycling over seven values
		do {
			int mask;
			switch (d % 7) {
			case 0:
				mask = 49;
				break;
			case 1:
				mask = 40;
				break;
			case 2:
				mask = 62;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 104;
				break;
			case 5:
				mask = 100;
				break;
			default:
				mask = 8;
				break;
			}
			a[d] = (char) (a[d] ^ (XstringLength ^ mask));
			d++;
		} while (d < a.length);
		typeName = new String(a).intern();
	}

	public Handler2(T value) {
		this.value = value;
	}

	@Override
	public Object getValue(CheckItem column) {
		return this.value;
	}

	@Override
	public String getIdentifier() {
		return typeName;
	}

	@Override
	public boolean setValue(CheckItem w, Object value, boolean bln) {
		try {
			// T is erased, so this cast checks nothing and any object is stored with a true
			// result; a mismatch shows up only where the value is later used as T.
			this.value = (T) value;
			return true;
		} catch (Exception ex) {
			Log.logger.error(Log.describe(ex));
			return false;
		}
	}

	@Override
	public Stream<CheckItem> getOptionKeys() {
		// Always an empty stream.
		return Stream.of(new CheckItem[0]);
	}
}
