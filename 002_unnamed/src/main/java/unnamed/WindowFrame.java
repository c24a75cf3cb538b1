/*
 * Provides a frame tied to a FrameModel: the constructor attaches component, focus and window
 * listeners that receive the frame and its model, sets the title and default icon, and ignores
 * close requests so those listeners decide what happens. The key handler methods are empty, so key
 * events have no effect here. keepOnTop brings a frame to the front by turning always-on-top on
 * and then off. A static initializer builds the warning text and a shared resource locator.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

/**
 * Frame bound to a {@link FrameModel} that ignores key input.
 */
public class WindowFrame extends JFrame implements KeyListener {

    private static final long serialVersionUID = 1L;

    /**
     * Package-visible so code in the same package can reach the bound model.
     */
    FrameModel model;
    static ResourceLocator resourceLoader;

    private final static String warningText;

    public WindowFrame(FrameModel appModel, String title) {
        super();

        addComponentListener(new WindowFrameComponentListener(this, appModel));
        addWindowFocusListener(new WindowFrameFocusListener(this));

        setTitle(title);
        model = appModel;

        registerWindowListener();

        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultIconUrl()));

        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    private void registerWindowListener() {
        addWindowListener(new WindowFrameWindowListener(this));
    }

    public static void keepOnTop(JFrame frame) {

    	// Read before the support check, but only tested when always-on-top is supported.
    	int[] states = FrameModel.stateTable();

        boolean supported = frame.isAlwaysOnTopSupported();
        // Returns quietly only when always-on-top is supported and the state table is null; every
        // other path logs the warning.
        if (supported) {
            frame.setAlwaysOnTop(true);
            frame.setAlwaysOnTop(false);

            if (states == null)  {
                return;
            }
        }

        Log.logger.warn(warningText);

    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    // Decodes the packed warning text.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // Each character is XORed with 115 XOR a key that repeats every seven positions;
            // applying the same step twice restores the input.
            chars[i] = (char) (chars[i] ^ (115 ^ keyAt(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 76;
            case 1:
                return 45;
            case 2:
                return 19;
            case 3:
                return 96;
            case 4:
                return 20;
            case 5:
                return 104;
            default:
                return 39;
        }
    }

    static {
        warningText = decode("");
        resourceLoader = new ResourceLocator();
    }
}
