package unnamed;

import java.awt.Component;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

class HideTask extends TimerTask {
    final StyledLabel owner;
    private final Component target;

    HideTask(StyledLabel owner, Component target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        // The timer runs this off the event thread, so the visibility change is handed to the
        // Swing event thread.
        SwingUtilities.invokeLater(() -> target.setVisible(false));
    }
}
