package unnamed;

import geometry2.FloatPoint3;

// the edge of an outline that lies nearest to a point: the index of its first point and its two end points
public class NearestEdge {
    private final int index;
    private final FloatPoint3 start;
    private final FloatPoint3 end;

    public NearestEdge(int index, FloatPoint3 start, FloatPoint3 end) {
        this.index = index;
        this.start = start;
        this.end = end;
    }

    public int getIndex() {
        return index;
    }

    /**
     * A new two-element array on each call, start then end; the points themselves are shared, not
     * copied.
     */
    public FloatPoint3[] getEdge() {
        return new FloatPoint3[] { start, end };
    }
}
