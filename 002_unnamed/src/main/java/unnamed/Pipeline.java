package unnamed;

import java.util.List;

// one filter pass of a render: the camera it looks through, the layer models it runs in order, and the size of
// its mask (-1 for none)
public class Pipeline {
	private final CameraUtil camera;
	private final List<LayerModel> steps;
	private final int maskSize;

	/**
	 * The steps list is kept as given; its order is the order in which the layer models run.
	 */
	public Pipeline(CameraUtil camera, List<LayerModel> steps, int maskSize) {
		this.camera = camera;
		this.steps = steps;
		this.maskSize = maskSize;
	}

	public CameraUtil getCamera() {
		return camera;
	}

	public List<LayerModel> getSteps() {
		return steps;
	}

	public int getMaskSize() {
		return maskSize;
	}
}
