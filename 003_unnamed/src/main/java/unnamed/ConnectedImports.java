package unnamed;

/**
 * No state or behavior; it serves only as a type.
 */
public class ConnectedImports {
}
