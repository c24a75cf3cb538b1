package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

// keeps the main frame of the program
public final class WindowManager {

    private static JFrame frame;

    private static final WindowListener CLOSER = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            // Closing any window this listener is added to disposes the main frame, whichever
            // window sent the event.
            JFrame f = frame;
            if (f != null) {
                f.dispose();
            }
        }
    };

    private WindowManager() {
    }

    public static synchronized JFrame getFrame() {
        return frame;
    }

    public static synchronized JFrame createFrame() {
        // The frame is made once and later calls return it. The method is synchronized so two
        // threads cannot make two frames.
        if (frame == null) {
            frame = new JFrame();
            frame.addWindowListener(CLOSER);
        }
        return frame;
    }

    /**
     * This and getWindowCloser return the same listener instance.
     */
    public static WindowListener getWindowListener() {
        return CLOSER;
    }

    public static WindowListener getWindowCloser() {
        return CLOSER;
    }
}
