// Stand-in for the cadex CAD kernel, which no registry serves: a vector.
package cadex;

public class ModelData_Direction {
    private final double x;
    private final double y;
    private final double z;

    public ModelData_Direction(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }

    public double Z() {
        return z;
    }
}
