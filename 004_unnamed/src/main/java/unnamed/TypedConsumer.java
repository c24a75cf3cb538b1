/*
 * Consumer whose accept is redeclared here; its lambdas also serve as Consumer.
 */
package unnamed;

import java.util.function.Consumer;

@FunctionalInterface
public interface TypedConsumer<T> extends Consumer<T> {
   @Override
   void accept(T data);
}
