/*
 * Installs a key dispatcher tied to a MainWindow5 window as soon as the hook is built;
 * registration failures are logged with a prefix decoded at class load rather than thrown.
 */
package unnamed;

import java.awt.KeyboardFocusManager;

public class KeyboardHook {

    MainWindow5 handler;
    private static final String logPrefix = decode("");

    public KeyboardHook(MainWindow5 parent) {
        // handler is set before registering so it is already in place when the dispatcher receives
        // this object.
        handler = parent;
        registerDispatcher();
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            // Each char is XORed with key 104 and a 7-step position mask.
            chars[index] ^= 104 ^ mask(index);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 125;
            case 1:
                return 75;
            case 2:
                return 104;
            case 3:
                return 39;
            case 4:
                return 34;
            case 5:
                return 87;
            default:
                return 56;
        }
    }

    private void registerDispatcher() {
        try {
            KeyboardFocusManager kfm0 = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            // Added to the current focus manager, the dispatcher sees key events for every
            // component that manager handles, not only this window.
            kfm0.addKeyEventDispatcher(new NavigationKeyDispatcher(this));
        } catch (Exception ee) {
            Logging.logger.error(logPrefix + Logging.stackTrace(ee));
        }
    }
}
