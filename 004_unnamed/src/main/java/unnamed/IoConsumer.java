/*
 * Consumer-style callback whose accept may throw IOException to its caller.
 */
package unnamed;

import java.io.IOException;

@FunctionalInterface
public interface IoConsumer<T> {
   void accept(T data) throws IOException;
}
