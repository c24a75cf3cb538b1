/*
 * Function whose apply is redeclared here; its lambdas also serve as Function.
 */
package unnamed;

import java.util.function.Function;

@FunctionalInterface
public interface TypedFunction<T, R> extends Function<T, R> {
   @Override
   R apply(T data);
}
