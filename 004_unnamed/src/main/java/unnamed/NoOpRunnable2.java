/*
 * Runnable whose run method returns at once without doing anything.
 */
package unnamed;

class NoOpRunnable2 implements Runnable {
	@Override
	public void run() {
	}
}
