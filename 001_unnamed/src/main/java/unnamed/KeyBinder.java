/*
 * Constructing a KeyBinder stores the given frame and immediately adds a KeyBinderDispatcher,
 * built from this instance, to the current keyboard focus manager. Any exception during
 * registration is logged with a prefix built when the class loads, not thrown to the caller.
 */
package unnamed;

import java.awt.KeyboardFocusManager;

/**
 * Registers a key event dispatcher for MainFrame6.
 */
public class KeyBinder {
    /**
     * This is set before registerDispatcher runs, so the dispatcher can already reach the frame
     * through this binder.
     */
    MainFrame6 handler = null;

    private static final String errorPrefix;

    static {
        char[] chars = "".toCharArray();
        // Same position-cycled XOR with seven masks, here with key 1.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (1 ^ mask));
        }
        errorPrefix = new String(chars).intern();
    }

    public KeyBinder(MainFrame6 handler) {
        this.handler = handler;
        registerDispatcher();
    }

    private void registerDispatcher() {
        try { KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyBinderDispatcher(this));
        } catch (Exception e) {
            Log.logger.error(errorPrefix + Log.stackTraceOf(e));
        }
    }
}
