package unnamed;

import geometry.Point32;

// the cell grid a patch build lays over its area: origin (none: the area's own), whether cells are centred on it,
// and the cell size. GUESS: the meaning of the first two arguments (the one caller passes null, true).
public class GridParams {
    public final Point32 origin;
    public final boolean centered;
    public final double cellWidth;
    public final double cellHeight;

    public GridParams(Point32 origin, boolean centered, double cellWidth, double cellHeight) {
        this.origin = origin;
        this.centered = centered;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }
}
