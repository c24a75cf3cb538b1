package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ValueSelector extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private final List<ActionListener> listeners = new ArrayList<>();

	public ValueSelector(String title, int min, int max, int value) {
		super(new BorderLayout(4, 0));
		label = new JLabel(title);
		model = new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1);
		spinner = new JSpinner(model);
		spinner.addChangeListener(e -> fireAction());
		add(label, BorderLayout.WEST);
		add(spinner, BorderLayout.CENTER);
	}

	public Integer getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(Math.max((Integer) model.getMinimum(), Math.min((Integer) model.getMaximum(), value)));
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
		for (ActionListener listener : new ArrayList<>(listeners)) {
			listener.actionPerformed(event);
		}
	}
}
