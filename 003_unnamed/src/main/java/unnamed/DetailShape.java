package unnamed;

/**
 * Holds no state or behaviour of its own.
 */
public class DetailShape {
}
