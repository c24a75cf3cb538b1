package unnamed;

/**
 * A single action with no arguments and no result, so a lambda or method reference can stand for
 * it.
 */
@FunctionalInterface
public interface CommandTarget {
    void execute();
}
