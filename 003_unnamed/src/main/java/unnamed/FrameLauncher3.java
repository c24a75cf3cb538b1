/*
 * Opens a ModeSelector built with no player and empty maps; any exception is logged at debug
 * level.
 */
package unnamed;

import java.util.HashMap;

class FrameLauncher3 implements Runnable {
    public void run() { try {new ModeSelector(null, "", new HashMap<String,String>(), new HashMap<String,String>()).setVisible(true);} catch (Exception exception){Log.logger.debug(Log.describe(exception));}}
}
