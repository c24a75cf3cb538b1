package model;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Same shape as geometry.Coefficient but a distinct type; convert through the Tuple3d constructor.
 */
public class Coefficient extends Vector3d {
    public Coefficient() {
    }

    public Coefficient(double x, double y, double z) {
        super(x, y, z);
    }

    public Coefficient(Tuple3d t) {
        super(t);
    }

    public Coefficient(Tuple3f t) {
        super(t);
    }
}
