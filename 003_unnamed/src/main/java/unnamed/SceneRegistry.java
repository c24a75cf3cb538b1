package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// the point clouds of the scene the renderers draw (Services.getScene()): a cloud joins when it is attached to its
// project and leaves when it is removed
public class SceneRegistry {
	/**
	 * Copy-on-write lists let the loops below iterate without ConcurrentModificationException
	 * while clouds or listeners are added on another thread.
	 */
	private final List<PointCloudImport2> items = new CopyOnWriteArrayList<>();
	private final List<SceneListener> listeners = new CopyOnWriteArrayList<>();

	// the listener hears of each cloud that joins (a scene load) or leaves (an unload)
	public void addListener(SceneListener listener) {
		// Registering the same listener twice has no effect.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void add(PointCloudImport2 cloud) {
		// Null clouds and clouds already present are ignored, so listeners hear of each load only
		// once.
		if (cloud != null && !items.contains(cloud)) {
			items.add(cloud);
			for (SceneListener listener : listeners) {
				listener.onSceneLoad(new SceneEvent(cloud));
			}
		}
	}

	public void remove(PointCloudImport2 cloud) {
		// Listeners are told only when the cloud was actually registered.
		if (items.remove(cloud)) {
			for (SceneListener listener : listeners) {
				listener.onSceneUnload(new SceneEvent(cloud));
			}
		}
	}

	public List<PointCloudImport2> getItems() {
		// The live list; writes made to it directly skip the listener calls.
		return items;
	}

	// the subset nodes of the clouds, one each, in the clouds' order
	public List<LayerModel> getInfoDialogs() {
		List<LayerModel> nodes = new ArrayList<>();
		for (PointCloudImport2 cloud : items) {
			nodes.add(cloud.getSubsetNode());
		}
		return nodes;
	}
}
