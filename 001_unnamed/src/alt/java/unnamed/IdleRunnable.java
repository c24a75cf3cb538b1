/*
 * Runnable whose run method returns at once and does nothing.
 */
package unnamed;

class IdleRunnable implements Runnable {
    @Override public void run() {}
}
