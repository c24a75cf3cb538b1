package unnamed;

import geometry.Vector3;

/**
 * Gives a viewport point and a projector for points.
 */
public interface LocalizedContext {

    Viewport getViewport();

    PointProjector getProjector();

    interface Viewport {
        Vector3 getPoint();
    }

    interface PointProjector {
        Vector3 project(Vector3 point, boolean copy);
    }
}
