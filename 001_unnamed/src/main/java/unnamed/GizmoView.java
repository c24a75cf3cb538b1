package unnamed;

import geometry.Vector3;
import geometry2.DoublePoint3;

// the 3D view of the scene pane (SceneLoader3): a fly/walk view that keeps the node it shows, a selected index and a
// zoom, and centres its camera on the points it is given
public class GizmoView extends FlyWalkView implements CommandListener2 {
	private Campaign shownNode;
	/**
	 * -1 means nothing is selected until setSelection is called.
	 */
	private int selection = -1;
	private float zoom = 1f;

	public GizmoView(AppContext3 appContext, ViewMode viewMode, String label) {
		super(appContext, viewMode, false, label);
	}

	public void setViewKey(String key) {
		setViewName(key);
	}

	public void setViewLabel(String label) {
		setLabelText(label);
	}

	// an interactive view can be zoomed and selected in (guess)
	public void setInteractive(boolean interactive) {
		setZoomEnabled(interactive);
		setSelectionEnabled(interactive);
	}

	public void display(Campaign node, Vector3 translate, ActionCommand frame) {
		shownNode = node;
		if (translate != null) {
			// -1 keeps the current view distance, because moveTo sets only distances above zero.
			moveTo(translate, frame, -1.0);
		}
		requestRepaint();
	}

	public Campaign getShownNode() {
		return shownNode;
	}

	public void reloadNode() {
		// Shows the same node again without moving the camera.
		display(shownNode, null, null);
	}

	// centres the camera on the point, at the given distance (none: the distance kept)
	public void moveTo(Vector3 target, ActionCommand frame, double distance) {
		DoublePoint3 center = new DoublePoint3(target.x, target.y, target.z);
		// With a frame, the point is projected through it before it becomes the centre.
		canvas.setCenter(frame != null ? ActionCommand.project(center, frame) : center);
		if (distance > 0) {
			canvas.setViewDistance(distance);
		}
		requestRepaint();
	}

	public void setSelection(int index) {
		selection = index;
		requestRepaint();
	}

	public void zoomTo(Vector3 center, ActionCommand frame, float zoom) {
		this.zoom = zoom;
		setScale(zoom);
		// The scale is set before centring, and the view distance is left as it was.
		moveTo(center, frame, -1.0);
	}

	public float getZoom() {
		return zoom;
	}
}
