package app.fetch;

// a request for a resource; it names the class of what it yields
public abstract class BaseRequest {

	public abstract Class<?> getResourceClass();
}
