/*
 * An empty task: calling run has no effect and returns immediately.
 */
package unnamed;

class NoOpRunnableAlt implements Runnable {
	@Override
	public void run() {
	}
}
