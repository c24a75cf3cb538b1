/*
 * Accepts three values of independent types and returns nothing.
 */
package unnamed;

@FunctionalInterface
public interface TriConsumer<A, B, C> {

	void accept (A keyTemporary, B text, C appearance);
}
