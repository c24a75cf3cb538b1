/*
 * Queries a scene supports: its visible octree nodes, two bounding-box indexes, a nearest-hit
 * search from a point, a vector and a double, plus a selection, a label and a timestamp.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.util.Set;

public interface SceneSource
{
    Set<OctreeNode> getVisibleObjects();
    
    BoundingBox getPrimaryIndex();
    
    BoundingBox getSecondaryIndex();
    
    NearestHit findNearest(final DoublePoint3 p, final DoubleVector3 d, final double l);
    
    @ParamMemberTarget
    Selection getSelection();
    
    @ParamMemberTarget
    String getLabel();
    
    long getTimestamp();
}
