package unnamed;

// the size of a box along its three axes
public class Extent {

    private final double width;
    private final double height;
    private final double depth;

    public Extent(double width, double height, double depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public double volume() {
        // There is no sign check, so one negative axis gives a negative volume, e.g. 2, 3 and -1
        // give -6.
        return width * height * depth;
    }
}
