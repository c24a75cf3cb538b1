package app.core;

/**
 * The description of a resource: what type its content has and where it is loaded from.
 */
public abstract class BaseResource {
	public abstract Class<?> getType();

	/**
	 * Nothing in the types ties this source to the class that getType returns.
	 */
	public abstract Loader2<?> getSource();
}
