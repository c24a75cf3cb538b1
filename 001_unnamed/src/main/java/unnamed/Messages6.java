package unnamed;

public class Messages6 {
	public static boolean isEmpty(Object o) {
		// Judged by toString, so any object whose text is empty counts as empty.
		return o == null || o.toString().isEmpty();
	}

	public static boolean isBlank(Object o, boolean trim) {
		if (o == null)
			return true;
		String s = o.toString();
		// Without trim this is the same test as isEmpty.
		return trim ? s.trim().isEmpty() : s.isEmpty();
	}
}
