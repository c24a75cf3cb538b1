/*
 * Sets the system look and feel, then shows a new BatchConverter frame; a failure in either step
 * skips the rest and is only logged.
 */
package unnamed;

class LookAndFeelStarter implements Runnable {
    public void run() {
        try {
            javax.swing.UIManager.setLookAndFeel(
                    javax.swing.UIManager.getSystemLookAndFeelClassName());
            new BatchConverter().frame.setVisible(true);
        } catch (final Exception e) {
            Log.logger.debug(Log.formatTrace(e));
        }
    }
}
