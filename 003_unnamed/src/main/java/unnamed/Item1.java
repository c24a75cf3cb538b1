package unnamed;

/**
 * Declares no fields or methods.
 */
public class Item1 {
}
