// Stand-in for the cadex CAD kernel, which no registry serves: a 2D point.
package cadex;

public class ModelData_Point2d {
    private final double x;
    private final double y;

    public ModelData_Point2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }
}
