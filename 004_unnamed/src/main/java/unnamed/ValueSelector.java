package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class ValueSelector extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel label;
	private final SpinnerModel model;
	// the choices of a list selector; null for a number selector
	private final String[] options;
	private final JSpinner spinner;
	private final List<ActionListener> listeners = new ArrayList<>();

	public ValueSelector(String title, int min, int max, int value) {
		super(new BorderLayout(4, 0));
		label = new JLabel(title);
		options = null;
		// SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max, so the
		// start value is clamped first; min > max still throws.
		model = new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1);
		spinner = new JSpinner(model);
		// Fires on every value change, including ones made through setValue.
		spinner.addChangeListener(e -> fireAction());
		add(label, BorderLayout.WEST);
		add(spinner, BorderLayout.CENTER);
	}

	// a selector of one of the given choices; its value is the index of the chosen one
	public ValueSelector(String title, String[] choices, int index) {
		super(new BorderLayout(4, 0));
		label = new JLabel(title);
		// Copied so later changes to the caller's array leave the choices alone.
		options = choices.clone();
		model = new SpinnerListModel(options);
		// An out-of-range index picks the nearest end; an empty array throws here.
		model.setValue(options[Math.max(0, Math.min(options.length - 1, index))]);
		spinner = new JSpinner(model);
		spinner.addChangeListener(e -> fireAction());
		add(label, BorderLayout.WEST);
		add(spinner, BorderLayout.CENTER);
	}

	public Integer getValue() {
		if (options != null) {
			// indexOf compares with equals, so duplicate choices report the first index.
			return Arrays.asList(options).indexOf(model.getValue());
		}
		return ((SpinnerNumberModel) model).getNumber().intValue();
	}

	public void setValue(int value) {
		if (options != null) {
			model.setValue(options[Math.max(0, Math.min(options.length - 1, value))]);
			return;
		}
		SpinnerNumberModel numbers = (SpinnerNumberModel) model;
		numbers.setValue(Math.max((Integer) numbers.getMinimum(), Math.min((Integer) numbers.getMaximum(), value)));
	}

	public void setSelectedIndex(int index) {
		setValue(index);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	private void fireAction() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label.getText());
		// Iterates a copy so a listener may add listeners while being notified.
		for (ActionListener listener : new ArrayList<>(listeners)) {
			listener.actionPerformed(event);
		}
	}
}
