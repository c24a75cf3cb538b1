/*
 * A VoidCloseable whose close does nothing, for cases that need no cleanup.
 */
package unnamed;

final class NoOpCloseable implements VoidCloseable {
	
	@Override
	public void close() {
	}
}
