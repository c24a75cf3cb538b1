package unnamed;

import java.util.function.BiPredicate;

public class CoordinateReaders {
	public static BiPredicate forList(Object value) {
		// A value that is not an Iterable throws ClassCastException here.
		return CollectionUtils.parserFor((Iterable<?>) value);
	}
}
