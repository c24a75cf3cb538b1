package geom;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public class DataBundle extends Matrix4d {
    public DataBundle() {
    }

    public DataBundle(Matrix4d t) {
        super(t);
    }

    // the translation given in floats
    public void setTranslation(Tuple3f translation) {
        // The floats widen to double, and the rotation part stays as it is.
        setTranslation(new Vector3d(translation));
    }
}
