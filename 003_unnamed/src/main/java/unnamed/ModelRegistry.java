package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the frames the constraint manager constrains along, by camera, and the model item being edited now; a camera
// without a frame of its own gets none (constrainPoint then takes the world axes)
public final class ModelRegistry {
	/**
	 * put throws on a null camera or frame; planeFor answers null for a null camera.
	 */
	private static final Map<CameraRig, AxisFrame> FRAMES = new ConcurrentHashMap<>();
	/**
	 * volatile, so a new current item is seen at once by other threads.
	 */
	private static volatile ModelItem current;

	private ModelRegistry() {
	}

	public static void register(CameraRig camera, AxisFrame frame) {
		FRAMES.put(camera, frame);
	}

	public static AxisFrame planeFor(CameraRig camera) {
		return camera == null ? null : FRAMES.get(camera);
	}

	public static ModelItem getCurrent() {
		return current;
	}

	public static void setCurrent(ModelItem item) {
		current = item;
	}
}
