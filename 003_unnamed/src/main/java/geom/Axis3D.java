package geom;

/**
 * There are no members, so equality is by identity.
 */
public class Axis3D {
}
