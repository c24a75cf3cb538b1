/*
 * Turns the segments of a path into a chain of pipe pieces. Each new piece starts at the previous
 * piece's point 0. Its z offset is half of that piece's width. Each piece is named with the prefix
 * plus a running index starting at 1, for example "pre#1", then "pre#2".
 */
package unnamed;

import geom.Direction3f;
import geom.Point32;

import java.util.LinkedList;
import java.util.List;

public class SegmentBuilder {
    private SegmentPath path;
    Point32 start = null;
    Direction3f frame = null;
    float spacing = 0;
    @SuppressWarnings("FieldCanBeLocal")
        String prefix;
    public SegmentBuilder(final SegmentPath path, final Point32 startPoint, final Direction3f frame, final float startZ,
     String prefix)
    {
        this.path = path;
        this.start = startPoint;
        this.frame = frame;
        this.spacing = startZ;
        this.prefix = prefix;
    }
    /**
     * Returns null as soon as any segment is rejected, and the pieces built so far are dropped.
     * The radius passed is always startZ, and the frame stays the constructor's for every piece.
     */
    public List<Item3> buildSegments()
    {
        final List IZMs = new LinkedList<>();

        PipeSegment fp = null;
        Point32 start = this.start;
        Direction3f frame = this.frame;
        float z = this.spacing;
        int index = 1;
        float r;
        String k;
        k = prefix;
        for (final PathSegment segment : path.getSegments())
        {
            r = spacing;
            final PipeSegment  i = createSegment(segment, r, start, frame, z, k + "#" + index);
            if(i == null) return null;
            IZMs.add(i);
            start = new Point32(i.getPoint(0, false));
            z = i.getWidth(false)/2;
            index++;
        }
        return IZMs;
    }
    private PipeSegment createSegment(final PathSegment segment, final float radius, final Point32 start,
     final Direction3f frame, final float z, String k)
    {
        final float angle = VectorMath.angleOf(segment.getDirection());
        final float length = segment.getLength(radius*2);
        // Rejects the segment if its direction angle is zero or less, or reaches a right angle
        // minus PlaneFitOptions.angleMargin. It is also rejected if its length for diameter
        // radius*2 is not positive, or if z is negative.
        if(angle <= 0 || length <= 0 || z < 0 || angle >= (Math.PI/2 - PlaneFitOptions.angleMargin)) return null;
        Object chamferError = null;
        return PipeSegment.create(start, frame, z, angle, length, k);
    }

}
