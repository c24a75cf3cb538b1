package unnamed;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

// the status messages of the session: logged, and on request shown for a moment over the active window
public final class StatusLog {
    public static final StatusLog INSTANCE = new StatusLog();

    private static final int POPUP_MILLIS = 3000;

    private StatusLog() {
    }

    public static StatusLog getInstance() {
        return INSTANCE;
    }

    public static void write(String text) {
        INSTANCE.add(text);
    }

    /**
     * Null parts are skipped and the rest joined by single spaces: {"Saved", null, 3} gives "Saved
     * 3".
     */
    public String createAndAdd(Object[] parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        String entry = text.toString();
        add(entry);
        return entry;
    }

    public void warn(String message, Object detail) {
        String entry = detail == null ? message : message + " " + detail;
        // Warnings go to the logger at warn level only, not through add.
        Log.logger.warn(entry);
    }

    public void showPopup(String entry) {
        // The popup is built on the event dispatch thread, so this may be called from any thread.
        SwingUtilities.invokeLater(() -> {
            Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            JWindow popup = new JWindow(owner);
            JLabel label = new JLabel(entry);
            label.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
            popup.getContentPane().add(label, BorderLayout.CENTER);
            popup.pack();
            // With no active window the owner is null, and the popup is centred on the screen.
            popup.setLocationRelativeTo(owner);
            popup.setVisible(true);
            // A one-shot timer closes the popup after three seconds.
            Timer timer = new Timer(POPUP_MILLIS, e -> popup.dispose());
            timer.setRepeats(false);
            timer.start();
        });
    }

    private void add(String entry) {
        // Entries are only logged at info level; none are kept here.
        Log.logger.info(entry);
    }
}
