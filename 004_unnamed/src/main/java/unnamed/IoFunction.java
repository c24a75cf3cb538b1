/*
 * Function-style mapping whose apply may throw IOException to its caller.
 */
package unnamed;

import java.io.IOException;

@FunctionalInterface
public interface IoFunction<T, R> {
   R apply(T arg) throws IOException;
}
