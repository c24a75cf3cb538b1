/*
 * Runnable whose run method returns immediately without doing any work.
 */
package unnamed;

class NoopRunnable implements Runnable {
	@Override
	public void run() {
	}
}
