package unnamed;

/**
 * The class has no fields or methods, only its type.
 */
public class Pivot {
}
