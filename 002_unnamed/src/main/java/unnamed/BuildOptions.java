package unnamed;

/**
 * Holds no fields and no methods.
 */
public class BuildOptions {
}
