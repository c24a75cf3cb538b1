package app.image;

import java.lang.ref.WeakReference;

/**
 * A predicate for testing if a resource is reusable.
 * @param <T> The result-type of the subject-resource
 */
@FunctionalInterface
public interface ResourceFilter<T> {

	/**
	 * Tests if the provided resource can be reused.
	 * @param resource The resource currently in use
	 * @return <code>true</code> if the resource can be reused. otherwise <code>false</code>.
	 */
	public boolean test(BaseImage<? extends T> resource);

	/**
	 * Returns 'false' by default. Overridden for weakly
	 * referenced filters.
	 */
	public default boolean isWeak() { return false; }

	public static <T> ResourceFilter<T> alwaysTrue() { return p -> true; }
	public static <T> ResourceFilter<T> alwaysFalse() { return p -> false; }
	public static <T> TimedExpiry<T> ofLimit(long limit) { return new TimedExpiry<>(limit); }
	public static <T> ResourceFilter<T> weakRef(Object obj) { return new WeakResourceFilter(new WeakReference<>(obj)); }

}
