package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

public class Vector3fSink extends Vector3f {

    private static final long serialVersionUID = 1L;

    public Vector3fSink(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector3fSink(Tuple3f v) {
        super(v);
    }

    /**
     * A double tuple is narrowed to float components.
     */
    public Vector3fSink(Tuple3d v) {
        super(v);
    }
}
