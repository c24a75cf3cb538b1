package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// a parameter slider of the scene control frame: the parameter follows the slider, starting at the slider's first value
// (as 002 ParamSliderListener does for the animation editor)
class SceneSliderListener implements ChangeListener {
	private final ParamRecord param;

	SceneSliderListener(int startValue, ParamRecord param) {
		this.param = param;
		// Set at construction, so the parameter holds the start value before the slider first
		// moves.
		param.value = startValue;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// Runs on every change, including while the slider is still being dragged.
		param.value = ((JSlider) event.getSource()).getValue();
	}
}
