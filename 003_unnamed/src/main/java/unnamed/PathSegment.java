package unnamed;

import geom.Direction3f;

public interface PathSegment {

    /**
     * A segment's length depends on the tube width passed to getLength.
     */
    Direction3f getDirection();

    // the length of the segment for a tube of the given width
    float getLength(float width);
}
