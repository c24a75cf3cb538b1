package unnamed;

import javax.swing.SwingUtilities;

class BlinkThread extends Thread {
    private final StyledLabel label;

    BlinkThread(StyledLabel label) {
        this.label = label;
        setDaemon(true);
    }

    @Override
    public void run() {
        // The loop also ends once the label has started another blink thread or stopped blinking.
        while (label.blinking && label.blinkThread == this) {
            // Each step toggles visibility: even step counts hide the label, odd ones show it.
            final boolean visible = label.blinkStep++ % 2 != 0;
            SwingUtilities.invokeLater(() -> label.setVisible(visible));
            try {
                // Math.max keeps a zero or negative period from making sleep throw or spin.
                Thread.sleep(Math.max(1, label.blinkPeriod));
            } catch (InterruptedException e) {
                break;
            }
        }
        // However the loop ends, the label is left visible.
        SwingUtilities.invokeLater(() -> label.setVisible(true));
    }
}
