package geometry;

import org.jogamp.vecmath.Matrix4d;

/**
 * A Matrix4d; the no-argument constructor leaves every element zero.
 */
public class DataBundle extends Matrix4d {
    public DataBundle() {
    }

    public DataBundle(Matrix4d t) {
        super(t);
    }
}
