package unnamed;

import geometry.Interval;
import geometry.Point32;
import geometry.Vector3;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

// the view's pick ray through a pixel (as PickRay): the eye point, the direction through the pixel and
// through the anchor pixel, a second point of the ray one direction length on, and the view's up vector
public class ViewBasis {
	public final Point32 start;
	public final Point32 end;
	public final Vector3 dir;
	public final Vector3 up;
	public final Vector3 farDirection;
	public final Vector3 originDirection;

	public ViewBasis(AppearanceProvider view, Interval pixel, Interval anchor, Object frame) {
		Point3d eye = new Point3d();
		Vector3d upVector = new Vector3d();
		// Only the eye point and up vector are kept from this call.
		view.computeRay(new Vector3d(), eye, upVector, frame);
		start = new Point32(eye);
		up = new Vector3(upVector);
		// Pixel coordinates are rounded to the nearest integer with halves going up: 2.5 gives 3,
		// -2.5 gives -2.
		dir = new Vector3(view.getDirection((int) Math.round(pixel.x), (int) Math.round(pixel.y), frame));
		// The same object as dir, not a copy.
		farDirection = dir;
		originDirection = new Vector3(view.getDirection((int) Math.round(anchor.x), (int) Math.round(anchor.y), frame));
		// One dir length beyond start, so it is one unit away only when dir is a unit vector.
		end = new Point32(start.x + dir.x, start.y + dir.y, start.z + dir.z);
	}

	/**
	 * These getters return the shared start and end objects; only direction() builds a new point.
	 */
	public Point32 getOrigin() {
		return start;
	}

	public Point32 origin() {
		return start;
	}

	public Point32 getRayStart() {
		return start;
	}

	public Point32 getFar() {
		return end;
	}

	public Point32 getRayEnd() {
		return end;
	}

	public Point32 direction() {
		return new Point32(dir);
	}
}
