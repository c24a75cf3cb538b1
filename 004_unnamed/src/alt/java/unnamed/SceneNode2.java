/*
 * Holds a Java 3D quad array, shape and transform group, all null until assigned.
 */
package unnamed;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

class SceneNode2 {
	
	QuadArray quads;
	Shape3D shape;
    TransformGroup transform;
    
    public SceneNode2() {
    
    }
    
}
