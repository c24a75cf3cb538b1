// Stand-in for the cadex CAD kernel, which no registry serves: a vector.
package cadex;

public class ModelData_Vector {
    private double x;
    private double y;
    private double z;

    public ModelData_Vector(double x, double y, double z) {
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

    // transforms this vector in place; the translation of the transformation does not apply
    public void Transform(ModelData_Transformation transformation) {
        double[] v = transformation.TransformVector(x, y, z);
        x = v[0];
        y = v[1];
        z = v[2];
    }
}
