/*
 * Supplier-style source whose get may throw IOException or Error outward.
 */
package unnamed;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
   T get() throws IOException, Error;
}
