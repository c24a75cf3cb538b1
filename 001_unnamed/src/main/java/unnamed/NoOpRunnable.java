/*
 * A Runnable whose run does nothing, for use where a task is required.
 */
package unnamed;

class NoOpRunnable implements Runnable {
   NoOpRunnable() {
   }

   public void run() {
   }
}
