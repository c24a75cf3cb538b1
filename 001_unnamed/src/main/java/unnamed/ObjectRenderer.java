package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatPoint3;

import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

// Plain stand-in for the model view's object renderer: it shows the selected object's points as a point set in the
// object's appearance (the mode, normals, hidden parts, labels and layers are not drawn) and picks the shown point
// nearest to a pixel. The pick map holds that point under "coordinate" and "hit" = true; the model view reads it under
// keys of its hidden string table.
public class ObjectRenderer extends BranchGroup {
	// pixels within which a shown point counts as picked
	private static final double PICK_RADIUS = 5.0;

	private List<FloatPoint3> shown = List.of();
	private boolean ready;

	public ObjectRenderer() {
		// Set while not yet live; they let render swap children and the renderer be detached.
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
		setCapability(ALLOW_DETACH);
	}

	public boolean isReady() {
		return ready;
	}

	public void render(DesignObject object, String mode, boolean normals, boolean hidden, boolean labels, boolean local) {
		render(object, mode, normals, hidden, labels, local, false);
	}

	public synchronized void render(DesignObject object, String mode, boolean normals, boolean hidden, boolean labels,
			boolean local, boolean updateLayers) {
		removeAllChildren();
		List<FloatPoint3> points = object != null ? object.getPoints() : null;
		// A copy, so picking always tests exactly the points drawn even if the object's list
		// changes afterwards.
		shown = points != null ? List.copyOf(points) : List.of();
		if (!shown.isEmpty()) {
			PointArray array = new PointArray(shown.size(), GeometryArray.COORDINATES);
			for (int i = 0; i < shown.size(); i++) {
				array.setCoordinate(i, shown.get(i));
			}
			BranchGroup group = new BranchGroup();
			// A live branch group can be removed only if it allows detaching; without this the
			// next render's removeAllChildren fails.
			group.setCapability(ALLOW_DETACH);
			group.addChild(new Shape3D(array, object.getAppearance()));
			addChild(group);
		}
		ready = true;
	}

	// the shown point nearest to the pixel, null where none lies within the pick radius
	public synchronized PropertyMap pick(ViewCanvas canvas, int x, int y) {
		FloatPoint3 nearest = null;
		// Squared distances avoid a root: 5 pixels means at most 25, so an offset of 3 and 4 still
		// counts; ties go to the later point.
		double best = PICK_RADIUS * PICK_RADIUS;
		for (FloatPoint3 point : shown) {
			geom.Point32 pixel = canvas.project(new Point3d(point));
			double dx = pixel.x - x;
			double dy = pixel.y - y;
			if (dx * dx + dy * dy <= best) {
				best = dx * dx + dy * dy;
				nearest = point;
			}
		}
		if (nearest == null) {
			return null;
		}
		PropertyMap result = new PropertyMap();
		result.put("hit", Boolean.TRUE);
		result.put("coordinate", new DoublePoint3(nearest));
		return result;
	}
}
