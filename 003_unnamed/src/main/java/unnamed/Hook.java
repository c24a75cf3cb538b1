package unnamed;

// told of what happens to a watched resource: an event on it, its detaching and its closing
public interface Hook {

	void onEvent(ResourceMonitor e);

	void onDetached(ResourceMonitor e);

	void onClosed(ResourceMonitor e);
}
