package unnamed;

import java.util.List;

/**
 * a path given as the list of its segments
 */
public interface SegmentPath {

    List<PathSegment> getSegments();
}
