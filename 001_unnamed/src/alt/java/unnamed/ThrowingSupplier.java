/*
 * A value-producing computation that may throw InterruptedException, for use as a lambda target.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingSupplier<T>
{
    T compute() throws InterruptedException;
}
