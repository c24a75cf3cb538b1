package app.image;

/**
 * A resource filter that also receives results.
 * @param <T> The resource-result type.
 */
public interface ResultListener<T> extends ResourceFilter<T> {

	/**
	 * Receives a result together with the resource it belongs to.
	 * @param result The result.
	 * @param keep The resource.
	 */
	public void onChange(T result, BaseImage<? extends T> keep);
}
