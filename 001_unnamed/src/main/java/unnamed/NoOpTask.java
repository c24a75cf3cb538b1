/*
 * A Runnable whose run does nothing, for use where a task is required.
 */
package unnamed;

class NoOpTask implements Runnable {
   NoOpTask() {
   }

   public void run() {
   }
}
