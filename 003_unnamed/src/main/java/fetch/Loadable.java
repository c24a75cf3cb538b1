package fetch;

/**
 * There are no fields or methods, so instances differ only by identity.
 */
public class Loadable {
}
