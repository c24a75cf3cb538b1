// Stand-in for the cadex CAD kernel, which no registry serves: a vector.
package cadex;

public class ModelData_Vectorf {
    private final float x;
    private final float y;
    private final float z;

    public ModelData_Vectorf(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float X() {
        return x;
    }

    public float Y() {
        return y;
    }

    public float Z() {
        return z;
    }
}
