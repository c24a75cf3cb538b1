/*
 * Builds and shows a ControlPanel with a null argument, and logs any exception's stack trace at
 * debug level.
 */
package unnamed;

/**
 * Opens a new ControlPanel window.
 */
class FrameLauncher2 implements Runnable {
    @Override
    public void run() {
        try {
            ControlPanel cp = new ControlPanel(null);
            cp.setVisible(true);
        } catch (Exception fe) {
            Log.LOGGER.debug(Log.stackTraceOf(fe));
        }
    }
}
