package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

// the window of the schedule's clock: the time being played, and a slider to move to another time; closing it stops
// the clock
public class TimerWindow extends JDialog {
    /**
     * 1000 slider positions over the range, each 0.1% of it.
     */
    private static final int STEPS = 1000;

    private final TimerController controller;
    private final JLabel timeLabel = new JLabel("", SwingConstants.CENTER);
    private final JSlider slider = new JSlider(0, STEPS, 0);
    private boolean updating;

    public TimerWindow(TimerController controller) {
        // No owner and not modal, so the rest of the program stays usable while it is open.
        super((Frame) null, false);
        this.controller = controller;
        // windowClosing runs before the dispose, so the clock is stopped first.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(timeLabel, BorderLayout.NORTH);
        getContentPane().add(slider, BorderLayout.CENTER);
        slider.addChangeListener(e -> {
            // Changes made by showTime are skipped, so showing the time doesn't seek again.
            if (!updating) {
                controller.seek((double) slider.getValue() / STEPS);
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                controller.stop();
            }
        });
        pack();
    }

    void showTime(Calendar time, double fraction) {
        updating = true;
        try {
            timeLabel.setText(time == null ? "" : DurationFormatter.formatDateTime(time));
            // Fraction to position: 0.25 gives 250. JSlider's model clamps values outside 0..1000.
            slider.setValue((int) Math.round(fraction * STEPS));
        } finally {
            // Cleared in finally, so a throw from formatting doesn't leave the slider unable to
            // seek.
            updating = false;
        }
    }
}
