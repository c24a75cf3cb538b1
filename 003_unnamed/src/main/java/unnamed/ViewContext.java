package unnamed;

import annotations.Nullable;

import java.util.Set;

import geom.Point32;
import geom.Vector3;

/**
 * Part of a scene that can be searched for hits.
 */

public interface ViewContext
{
    /**
     * Lists the visible nodes.
     *
     * @return  the visible nodes.
     */

    Set<CloudNode> getVisibleNodes();

    Box2 getFrontBounds();

    Box2 getBackBounds();

    /**
     * Find the intersection of a ray with this part of the scene.
     *
     * @param  origin    the start of the ray
     * @param  direction the direction of the ray
     * @param  radius    the distance limit
     * @return  the hit, if any.
     */

    Hit intersect(Point32 origin, Vector3 direction, double radius);

    @Nullable
    SceneTransform getTransform();

    @Nullable
    String getLabel();

    long getTimestamp();

}
