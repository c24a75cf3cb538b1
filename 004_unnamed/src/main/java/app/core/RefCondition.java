/*
 * Tests a resource. Provides fixed true and false tests, a count-based policy, and a test that
 * holds only while a weakly referenced object is still reachable.
 */
package app.core;

import java.lang.ref.WeakReference;

@FunctionalInterface
public interface RefCondition <T> {
	boolean test(Resource<? extends T> ref);

	default boolean isWeak() { return false; }

	static <T> RefCondition<T> alwaysTrue() {
		return r -> true;
	}

	static <T> RefCondition<T> alwaysFalse() {
		return r -> false;
	}
	
	static <T> ExpiringPolicy<T> ofCount(long n) {
		return new ExpiringPolicy<>(n);
	}

	static <T> RefCondition<T> weakRef(Object obj) {
		return new WeakCondition(new WeakReference<>(obj));
	}
}
