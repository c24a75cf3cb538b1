package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// a parameter slider of the control panel: its value becomes the parameter's value (the default until moved)
class ParamChangeListener implements ChangeListener {
	final ControlPanelFrame owner;
	private final int defaultValue;
	private final ParamRecord param;

	ParamChangeListener(final ControlPanelFrame owner, final int defaultValue, final ParamRecord param) {
		this.owner = owner;
		this.defaultValue = defaultValue;
		this.param = param;
	}

	@Override
	public void stateChanged(final ChangeEvent changeEvent) {
		// An event from anything but a JSlider sets the default value rather than failing.
		final int value = changeEvent.getSource() instanceof JSlider slider ? slider.getValue() : defaultValue;
		owner.setParamValue(param, value);
	}
}
