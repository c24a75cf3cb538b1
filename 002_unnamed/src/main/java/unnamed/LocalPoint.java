package unnamed;

/**
 * A point in the coordinates of a local frame.
 */
public record LocalPoint(double x, double y, double z) {
}
