/*
 * Runnable whose run method does nothing when a task is required.
 */
package unnamed;

class NoOpRunnableThree implements Runnable {

  /**
   *
   * Does nothing.
   *
   */
  @Override
  public void run() {
  }
}
