package geom;

public class GridPoint extends Coord {
    public int z;

    /**
     * z stays 0 with the two-argument constructor.
     */
    public GridPoint(int x, int y) {
        super(x, y);
    }

    public GridPoint(int x, int y, int z) {
        super(x, y);
        this.z = z;
    }
}
