package geom;

public class Coord {
    public int x;
    public int y;

    public Coord(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    /**
     * These give the same values as x() and y(), widened to double.
     */
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
