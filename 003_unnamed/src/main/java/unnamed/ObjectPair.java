/*
 * Holds a mutable pair: the first element is fixed at construction, and only the second can be
 * replaced later.
 */
package unnamed;

public class ObjectPair {

	private Object first = null, second = null;

	/**
	 * Arguments arrive value first, so key is stored as first and value as second.
	 */
	public ObjectPair(Object value, Object key) {
		second = value;
		first = key;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public void setSecond(Object second) {
		this.second = second;
	}
	private static String[] strings;
	static {
	if (getStrings() != null) setStrings(new String[1]);}
	public static void setStrings(String[] strings) {
		ObjectPair.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}
}
