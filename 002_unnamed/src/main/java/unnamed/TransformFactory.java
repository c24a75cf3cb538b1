package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;

public final class TransformFactory {

    private TransformFactory() {
    }

    public static TransformGroup create(Matrix4d matrix, boolean writable) {
        TransformGroup group = new TransformGroup(new Transform3D(matrix));
        // Without these capabilities, a live or compiled group's transform can neither be read nor
        // changed.
        if (writable) {
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        }
        return group;
    }
}
