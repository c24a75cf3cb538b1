package unnamed;

import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Hides a message label once its display time is over.
 */
class TimeoutTask extends TimerTask {

    private final OutlinedLabel owner;
    private final JComponent target;

    TimeoutTask(OutlinedLabel owner, JComponent target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer thread, so the Swing changes are posted to the event thread.
        SwingUtilities.invokeLater(() -> {
            target.setVisible(false);
            // The text is cleared after the label is hidden.
            owner.setText("");
        });
    }
}
