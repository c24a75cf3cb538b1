package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Cancels the running progress of its panel and closes the panel's window.
class ProgressButtonAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final StatusProgressPanel panel;

    ProgressButtonAction(StatusProgressPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The flag is set first, so it is already recorded when the controls hide and the window
        // closes.
        panel.cancelled = true;
        panel.setControlsVisible(false);
        panel.closeWindow();
    }
}
