package unnamed;

import java.util.ArrayList;

// the state of one paint pass over the chart: the intervals drawn in it
public class RenderState2 {
    /**
     * Null until it is assigned.
     */
    public ArrayList<Interval> intervals;
}
