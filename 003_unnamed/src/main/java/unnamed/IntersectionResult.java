package unnamed;

/**
 * Declares no fields or methods; Item3.intersect returns this type.
 */
public class IntersectionResult {
}
