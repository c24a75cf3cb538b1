package app.core;

/**
 * A user of resources of type {@code T}: it keeps a resource it was bound to while the resource matches it.
 */
public interface Binding<T> {
	/**
	 * other may hold T or any subtype of it; false means the bound resource no longer fits.
	 */
	boolean matches(Resource<? extends T> other);
}
