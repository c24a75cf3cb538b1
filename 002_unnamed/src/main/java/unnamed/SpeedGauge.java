package unnamed;

import java.awt.Component;

import javax.swing.JLabel;

// shows a duration given in milliseconds
public class SpeedGauge extends JLabel {

	private static final long serialVersionUID = 1L;

	public SpeedGauge(Component owner) {
		// The owner is not kept.
		super("", CENTER);
	}

	public void setValue(long millis) {
		// Milliseconds are cut to whole seconds, so 1999 ms is passed as 1.
		setText(TimeUtils.formatDuration(millis / 1000L));
	}
}
