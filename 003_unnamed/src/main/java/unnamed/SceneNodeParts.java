/*
 * Groups a Java 3D shape, its quad geometry and a transform group as plain package-visible fields.
 */
package unnamed;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

class SceneNodeParts {


    Shape3D shape;

    QuadArray quadArray;

    TransformGroup transformGroup;

    public SceneNodeParts() {}
}
