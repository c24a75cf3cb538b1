package unnamed;

/**
 * Implementers must supply all five callbacks, since none has a default.
 */
public interface ViewerListener {

	void onAdded(ViewerEvent event);

	void onRemoved(ViewerEvent event);

	void onChanged(ViewerEvent event);

	void onFailure(ViewerEvent event);

	void onError(ViewerEvent event);
}
