/*
 * Turns a chain source's links into a list of pipe segments. Each segment starts at the previous
 * segment's point 0 and takes half its width. The first invalid link makes the whole build return
 * null rather than a partial chain.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.Scratch;

import java.util.LinkedList;
import java.util.List;

public class ChainBuilder {
    private ChainSource source;
    DoublePoint3 start = null;
    Scratch material = null;
    float width = 0;
    String prefix;

    public ChainBuilder(final ChainSource source, final DoublePoint3 start, final Scratch material, final float width, final String prefix) {
        this.source = source;
        this.start = start;
        this.material = material;
        this.width = width;
        this.prefix = prefix;
    }

    /**
     * Segments are named prefix#1, prefix#2 and so on, counting from one. The local start and
     * width advance per link and leave the builder's fields unchanged.
     */
    public List<CacheEntry> buildChain(){
        final List<CacheEntry> chain = new LinkedList<>();
        PipeSegment previous = null;
        DoublePoint3 start = this.start;
        Scratch material = this.material;
        float nextWidth = width;
        String prefix = this.prefix;
        int count = 1;
        for (final ChainLink link : source.getLinks()) {
            // Link height is measured against the builder's fixed width, while the running
            // nextWidth becomes the new segment's width.
            final PipeSegment segment = createSegment(link, width, start, material, nextWidth, prefix + "#" + count);
            if (segment == null) return null;
            chain.add(segment);
            // Copying point 0 gives the next segment its own start object instead of sharing the
            // segment's point.
            start = new DoublePoint3(segment.getPoint(0, false));
            // Halving chains the widths: a segment of width 4 gives the next one a width of 2.
            nextWidth = segment.getWidth(false) / 2;
            ++count;
        }
        return chain;
    }

    private PipeSegment createSegment(final ChainLink link, final float width, final DoublePoint3 start, final Scratch material, final float nextWidth, final String name) {
        final float unitHeight = VectorMath.angleOf(link.getDirection());
        final float height = link.getHeight(width * 2);
        // Rejects a non-positive angle or height, a negative width, and an angle within the
        // tolerance of a right angle (π/2).
        if(unitHeight <= 0 || height <= 0f || nextWidth < 0.0f ||
                unitHeight >= 1.5707963267948966 - Precision.angleTolerance) {
            return null;
        }
        Scratch joint = null;
        return PipeSegment.create(start, material, nextWidth, unitHeight, height, name);
    }
}
