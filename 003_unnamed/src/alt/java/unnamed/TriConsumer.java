/*
 * Functional interface that consumes three arguments of independent types and returns nothing.
 */
package unnamed;

@FunctionalInterface
public interface TriConsumer<A, B, C> {

    void accept(A a, B b, C c);

}
