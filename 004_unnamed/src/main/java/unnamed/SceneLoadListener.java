package unnamed;

// told when a scene has been loaded or unloaded, or failed to load; the event's source is the scene's group
public interface SceneLoadListener {
	/**
	 * None of the three has a default body, so an implementer must supply all of them.
	 */
	void onSceneLoaded(Visitor event);

	void onSceneUnloaded(Visitor event);

	void onSceneError(Visitor event);
}
