package unnamed;

/**
 * Holds no state or behaviour of its own; it is only a type.
 */
public class Context7 {
}
