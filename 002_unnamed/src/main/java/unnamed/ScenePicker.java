package unnamed;

import java.util.List;

import org.jogamp.java3d.VirtualUniverse;

// the drop point of files dropped on a 3D view: the nearest scene point under the pixel within the tolerance, else
// the point under the pixel in the plane through the view's center (so a drop always lands). GUESS: the library and
// universe are not needed (the canvas picks its own scene) and the three flags are not read.
public final class ScenePicker {

	private ScenePicker() {
	}

	public static PickResult2 pick(int x, int y, MediaLibrary library, VirtualUniverse universe, ViewCanvas canvas,
			boolean first, boolean second, double tolerance, boolean third) {
		List<PickResult2> hits = canvas.getPicker().pick(x, y, library, null, tolerance, false);
		// The first hit is taken. With none, the point under the pixel becomes the result, so a
		// result is always returned.
		if (!hits.isEmpty()) {
			return hits.get(0);
		}
		return new PickResult2(new Hit(new geometry.Vector3(canvas.pointAt(x, y))));
	}
}
