package unnamed;

// a scene that was loaded, unloaded or reset, with the item it concerns
public class SceneEvent {
	private final Object item;

	public SceneEvent(Object item) {
		// The item is kept as passed, null included.
		this.item = item;
	}

	public Object getItem() {
		return item;
	}
}
