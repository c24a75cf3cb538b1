package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatVector3;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds a chain of segments, one for each section specification.
 */
public class SegmentChain
{
    private ChainSource segments;
    DoublePoint3 origin = null;
    FloatVector3 plane = null;
    float spacing = 0f;
    String baseName;
    
    /**
     * Initializes a new instance of chain
     * @param pathSegments The section specifications.
     * @param originPoint The start point of the chain.
     * @param planeNormal The plane passed to every segment.
     * @param originSpacing The spacing at the start of the chain.
     * @param name The base name for the chain sections.
     */
    public SegmentChain(ChainSource pathSegments, DoublePoint3 originPoint, FloatVector3 planeNormal, float originSpacing, String name)
    {
        this.segments = pathSegments;
        this.origin = originPoint;
        this.plane = planeNormal;
        this.spacing = originSpacing;
        this.baseName = name;
    }
    
    /**
     * Constructs the chain list from the chain specification parameters.
     * @return The segments in order, or {@code null} if a section cannot be built.
     */
    public List<Change> buildSegments()
    {
       List chain = new LinkedList<>();
       Object last = null;
       
       DoublePoint3 xform = this.origin;
       FloatVector3 plane = this.plane;
       float originSpacing = this.spacing;
       String name = baseName;
       int lastIndex = 1;
       for (ChainLink item : this.segments.getLinks())
       {
          //get segment name
          String sgname = name + "#" + lastIndex;
          
          //create segment
          PipeSegment lane = createSegment(item, this.spacing, xform, plane, originSpacing, sgname);
          if (lane == null)
          {
             return null;
          }
             
          //the next segment continues from this one
          xform = new DoublePoint3(lane.getPoint(0, false));
          originSpacing = lane.getWidth(false) * 0.5f;
          
          //save the last segment
          last = lane;
          //increment last index
          lastIndex++;
          //add new segment
          chain.add(last);
       }
       
       return chain;
    }
    
    /**
     * Creates a new segment with the given parameters.
     * @param xform The start point of the segment.
     * @param plane The plane passed to the segment.
     * @param originSpacing The spacing at the start of the segment.
     * @return A new segment, or {@code null} if the section values are out of range.
     */
    private PipeSegment createSegment(ChainLink spec, float spacing, DoublePoint3 xform, FloatVector3 plane, float originSpacing, String name)
    {
       //section values
       float turnRadius = VectorMath.angleOf(spec.getDirection());
       float turnAngle = spec.getHeight(spacing * 2.0f);
       if (turnRadius <= 0f || turnAngle <= 0f || originSpacing < 0f || turnRadius >= 1.5707963267948966 - Constants.angleTolerance)
       {
          return null;
       }
       return PipeSegment.create(xform, plane, originSpacing, turnRadius, turnAngle, name);
    }
}
