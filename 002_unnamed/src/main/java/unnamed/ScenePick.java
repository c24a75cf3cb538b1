package unnamed;

import geometry.Point32;

// the outcome of a pick in a 3D view: the camera it was made with, the view, whether the view's scene node was
// active, and the point it found (001 Hit is a hit point only)
public class ScenePick {
	public AppearanceProvider camera;
	public ComponentHost<?> scene;
	public boolean active;
	private Point32 point;

	public ScenePick(AppearanceProvider camera) {
		this.camera = camera;
		this.scene = camera != null ? camera.getView() : null;
	}

	public boolean hasPoint() {
		return point != null;
	}

	public Point32 getPoint() {
		return point;
	}

	public void setPoint(Point32 point) {
		this.point = point;
	}

	// a pick is valid once it found a point
	public boolean isValid() {
		return point != null;
	}
}
