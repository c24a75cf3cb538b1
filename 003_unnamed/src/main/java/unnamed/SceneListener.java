package unnamed;

/**
 * SceneRegistry calls onSceneLoad and onSceneUnload as clouds join and leave.
 */
public interface SceneListener {

	void onSceneLoad(SceneEvent event);

	void onSceneUnload(SceneEvent event);

	void onSceneReset(SceneEvent event);
}
