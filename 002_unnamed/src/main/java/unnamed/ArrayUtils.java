package unnamed;

import java.util.Collection;

public final class ArrayUtils {
	private ArrayUtils() {
	}

	/**
	 * A null collection counts as empty.
	 */
	public static boolean isEmpty(Collection<?> items) {
		return items == null || items.isEmpty();
	}
}
