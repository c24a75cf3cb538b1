package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// a parameter slider of the animation editor: the parameter follows the slider, starting at the slider's first value
class ParamSliderListener implements ChangeListener {
	final AnimationEditorFrame owner;
	private final ParamValue param;

	ParamSliderListener(AnimationEditorFrame owner, int startValue, ParamValue param) {
		this.owner = owner;
		this.param = param;
		// The parameter takes the start value at once, before any slider change is seen.
		param.value = startValue;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// The source must be a JSlider. Its integer value is stored in the double field.
		param.value = ((JSlider) event.getSource()).getValue();
	}
}
