package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the time slider of the animation editor: its value is the number of seconds after the track's start
class TimeSliderListener implements ChangeListener {
	final AnimationEditorFrame owner;
	private final long startTime;

	TimeSliderListener(AnimationEditorFrame owner, long startTime) {
		this.owner = owner;
		this.startTime = startTime;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		int value = ((JSlider) event.getSource()).getValue();
		// The slider counts seconds; the long literal keeps the product in long. For example,
		// value 5 with start 1000 seeks to 6000.
		owner.track.seek(0L, value * 1000L + startTime, null, false);
	}
}
