/*
 * Runnable that does nothing when run and returns straight away.
 */
package unnamed;

class NoopTask implements Runnable {
    @Override public void run() {}
}
