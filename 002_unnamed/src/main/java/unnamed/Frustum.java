package unnamed;

import geometry.Point32;
import geometry.Vector3;

// a view patch given as the renderer names it: from a point along a direction, with the up vector after it
public class Frustum extends LodPatch {
    public Frustum(Point32 point, Vector3 direction, Vector3 up, double halfWidth, double halfHeight, double near, double far) {
        // LodPatch takes the up vector before the direction, so the two are swapped here.
        super(point, up, direction, halfWidth, halfHeight, near, far);
    }
}
