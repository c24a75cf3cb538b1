/*
 * Runnable whose run method does nothing at all when invoked.
 */
package unnamed;

class BlankRunnable implements Runnable {
	@Override
	public void run() {
	}
}
