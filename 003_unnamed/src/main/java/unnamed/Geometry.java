package unnamed;

/**
 * Empty. In files that import org.jogamp.java3d.Geometry, that name means Java 3D's class instead
 * of this one.
 */
public class Geometry {
}
