/*
 * A Runnable whose run method does nothing, for use wherever a task is required.
 */
package unnamed;

class EmptyTask implements Runnable{

	@Override
	public void run() {
	}
	
}
