package unnamed;

import java.util.ArrayList;
import java.util.List;

// one cell of a pixel index: its pixel position, the tile list it belongs to (-1 for none) and the sample points in it
public class Segment2 {
    private final int x;
    private final int y;
    /**
     * -1 means the cell belongs to no tile list.
     */
    private int index = -1;
    private final List<Integer> points = new ArrayList<>();

    public Segment2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // the obfuscator's loop flags, read and dropped by the callers; the values of the default mode (as ConnectionManager3)
    public static int primaryFlag() {
        return 1;
    }

    public static int secondaryFlag() {
        return 0;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Integer> getPoints() {
        // Returns the list itself, not a copy; callers add to it directly.
        return points;
    }

    // a cell's place along its vertical (Contours.getVerticals groups the cells by column): its row
    public int getPosition() {
        return y;
    }

    // the runs through the cell (ExportTask2 reads them as pairs of points)
    public List<Integer> getSegments() {
        // The same list object as getPoints, so a change through one shows in the other.
        return points;
    }
}
