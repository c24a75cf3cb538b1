package unnamed;

/**
 * Supplier whose {@code get} may be interrupted.
 */

@FunctionalInterface
public interface ThrowingSupplier<T>
{
    T get() throws InterruptedException;
}
