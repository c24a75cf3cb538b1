/*
 * Runnable with an empty run method, so running it has no effect.
 */
package unnamed;

class EmptyTask2 implements Runnable {
    @Override public void run() {}
}
