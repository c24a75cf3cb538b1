package unnamed;

public final class CollectionHelper {

	private CollectionHelper() {
	}

	/**
	 * This is the broad test of CollectionUtils: null, empty text, collections, maps, arrays and
	 * paths all count as empty.
	 */
	public static boolean isEmpty(Object o) {
		return CollectionUtils.isEmpty(o);
	}

	/**
	 * Same test as isEmpty.
	 */
	public static boolean isNullOrEmpty(Object o) {
		return CollectionUtils.isEmpty(o);
	}
}
