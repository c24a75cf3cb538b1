/*
 * Mutable holder pairing a PipeSegment with start and end points and a Flags2 owner.
 */
package unnamed;

import geometry.DoublePoint3;

public class SegmentLink {

    public DoublePoint3 start; public DoublePoint3 end; public PipeSegment segment; public Flags2 owner;
}
