/*
 * Constructs MainFrame6 when run, logging any exception it throws at debug level.
 */
package unnamed;

class AppLauncher3 implements Runnable {
    public void run() {
        try
        {
            new MainFrame6();
        }catch (final Exception e)
        {
            Log.logger.debug(Log.formatTrace(e));
        }
    }
}
