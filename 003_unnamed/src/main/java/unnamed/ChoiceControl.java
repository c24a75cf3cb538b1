package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// a labelled choice of an integer: a list of named entries (the value is the index chosen) or a number between two bounds
public class ChoiceControl extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JComboBox<String> combo;
	private final JSpinner spinner;
	/**
	 * Copy-on-write, so a listener may be added while an event is being delivered.
	 */
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * An out-of-range index keeps the box's own initial selection.
	 */
	public ChoiceControl(String label, String[] items, int selected) {
		combo = new JComboBox<>(items);
		if (selected >= 0 && selected < items.length)
			combo.setSelectedIndex(selected);
		spinner = null;
		combo.addActionListener(e -> fireValueChanged());
		build(label, combo);
	}

	public ChoiceControl(String label, int min, int max, int value) {
		combo = null;
		// SpinnerNumberModel rejects a start value outside its bounds, so it is clamped first: min
		// 1, max 10, value 15 starts at 10.
		spinner = new JSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1));
		spinner.addChangeListener(e -> fireValueChanged());
		build(label, spinner);
	}

	private void build(String label, JComponent field) {
		setLayout(new BorderLayout(5, 0));
		add(new JLabel(label), BorderLayout.CENTER);
		add(field, BorderLayout.EAST);
	}

	/**
	 * The index of the chosen entry (-1 when none) or the spinner's number.
	 */
	public Integer getValue() {
		if (combo != null)
			return combo.getSelectedIndex();
		return ((Number) spinner.getValue()).intValue();
	}

	/**
	 * Non-numbers are ignored. An index outside the list is ignored, but a number is clamped to
	 * the spinner's bounds. A change reaches the value listeners through the field's own listener.
	 */
	public void setValue(Object value) {
		if (!(value instanceof Number))
			return;
		int v = ((Number) value).intValue();
		if (combo != null) {
			if (v >= 0 && v < combo.getItemCount())
				combo.setSelectedIndex(v);
		} else {
			SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
			int min = ((Number) model.getMinimum()).intValue();
			int max = ((Number) model.getMaximum()).intValue();
			spinner.setValue(Math.max(min, Math.min(max, v)));
		}
	}

	/**
	 * Rounds half up: 2.5 becomes 3 and -2.5 becomes -2.
	 */
	public void applyValue(float value) {
		setValue(Math.round(value));
	}

	public void addValueListener(ActionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (combo != null)
			combo.setEnabled(enabled);
		else
			spinner.setEnabled(enabled);
	}

	private void fireValueChanged() {
		// The action command carries the new value as text, e.g. "3".
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(getValue()));
		for (ActionListener listener : listeners)
			listener.actionPerformed(event);
	}
}
