package app.fetch;

// a request for a resource; it names the class of what it yields
public abstract class BaseRequest {

	/**
	 * Implemented by each kind of request; the base class holds no state.
	 */
	public abstract Class<?> getResourceClass();

	// the loader that reads what the request names
	public abstract ModelLoader<?> getModelLoader();
}
