/*
 * Runnable whose run method does nothing when invoked.
 */
package unnamed;

class NoOpRunnable implements Runnable {
    public void run() {}
}
