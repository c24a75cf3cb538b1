/*
 * A titled, undecorated-by-default frame is bound to an AppContext5 model, with component, focus
 * and window listeners attached in the constructor. A static helper toggles the always-on-top flag
 * on any JFrame and logs a warning unless that path completes. The static initializer builds the
 * warning text through decode and creates the shared ResourceLocator before any instance exists.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class AlwaysOnTopFrame extends JFrame implements KeyListener, Pane {
	private static final long serialVersionUID = 1L;
	AppContext5 controller;    
    static ResourceLocator resources;
    private static final String ALWAYS_ON_TOP_WARNING;

    static {
        ALWAYS_ON_TOP_WARNING = decode("", 108);
        resources = new ResourceLocator();
    }

    /**
     * Each character is XORed with key ^ mask, where mask follows a fixed seven-entry cycle picked
     * by index % 7; for example, index 9 gives 9 % 7 = 2, so mask 11. The result is interned, so
     * equal outputs share one String instance.
     */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public AlwaysOnTopFrame(AppContext5 model, String title) {
        addComponentListener(new ComponentSyncListener(this, model));
        addWindowFocusListener(new FocusHandler3(this));
        setTitle(title);
        controller = model;
        initListeners();    
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl(true)));
        // With DO_NOTHING_ON_CLOSE the frame does not close on its own; any reaction is left to
        // window listeners such as the ExitListener added in initListeners.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * The flag is set and then cleared, so the frame ends up not pinned on top. The method returns
     * quietly only when the flag is supported and AppContext5.isAvailable() was true beforehand;
     * every other case logs the warning.
     */
    public static void keepOnTop(JFrame fr) {
        boolean available = AppContext5.isAvailable();
        if (fr.isAlwaysOnTopSupported()) {
            fr.setAlwaysOnTop(true);
            fr.setAlwaysOnTop(false);
            if (available) return;
        }
        Log.LOGGER.warn(ALWAYS_ON_TOP_WARNING);
    }

    private void initListeners() {
        addWindowListener(new ExitListener(this));
    }

    /**
     * All three KeyListener methods are empty, so key events have no effect here.
     */
    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

}
