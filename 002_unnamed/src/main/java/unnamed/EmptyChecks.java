package unnamed;

import java.util.Collection;

public final class EmptyChecks {

	private EmptyChecks() {
	}

	/**
	 * A null collection counts as empty.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Null, empty and whitespace-only text all count as blank.
	 */
	public static boolean isBlank(CharSequence text) {
		if (text == null)
			return true;
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i)))
				return false;
		}
		return true;
	}
}
