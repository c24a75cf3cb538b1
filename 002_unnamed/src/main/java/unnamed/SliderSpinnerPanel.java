package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SliderSpinnerPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JSlider slider;
	private JSpinner spinner;
	private JLabel label;
	private boolean syncing;
	private boolean externalUpdate;
	private int value;
	private JComboBox<String> comboBox;
	private JComponent control;

	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	public SliderSpinnerPanel(String text, final int min, final int max, int value) {
		initSlider(text, min, max, value);

		SpinnerNumberModel model = new SpinnerNumberModel(this.value, min, max, 1);
		spinner = new JSpinner(model);
		spinner.addChangeListener(e -> {
			int n = (Integer) spinner.getValue();
			if ( n > max || n < min )
				return;
			if ( !externalUpdate ) {
				syncing = true;
				slider.setValue(n);
				syncing = false;
			}
		});
		spinner.setAlignmentY(0.5f);

		comboBox = null;
		add(spinner, strings[1]);
		this.control = spinner;
	}

	public SliderSpinnerPanel(String text, final String[] items, int value) {
		final String[] strings2 = items;

		initSlider(text, 0, items.length - 1, value);

		comboBox = new JComboBox<String>(items);
		comboBox.setSelectedIndex(value);
		comboBox.addActionListener(e -> {
			int index = comboBox.getSelectedIndex();
			if ( index >= strings2.length || index < 0 )
				return;
			if ( !syncing ) {
				externalUpdate = true;
				slider.setValue(index);
				externalUpdate = false;
			}

		});
		String maxorij = "";
		for (String key : items) {
			if ( key.length() > maxorij.length() ) {
				maxorij = key;
			}
		}
		comboBox.setPrototypeDisplayValue(maxorij + strings[2]);

		spinner = null;
		add(comboBox, strings[3]);
		this.control = comboBox;
	}

	private void initSlider(String text, int min, final int max, int value) {
		if ( value > max )
			value = max;
		if ( value < min )
			value = min;
		this.value = value;

		slider = new JSlider(min, max, value);
		slider.addChangeListener(e -> {
			int n = slider.getValue();
			if ( !syncing ) {
				syncing = true;
				if ( spinner != null )
					spinner.setValue(n);
				if ( comboBox != null )
					comboBox.setSelectedIndex(n);
				syncing = false;
			}
			if ( !externalUpdate ) {
				if ( n != this.value ) {
					this.value = n;
					if ( listeners.size() > 0 ) {
						ActionEvent evt = new ActionEvent(this, 0, strings[6], n);
						for (ActionListener actionListener : listeners) {
							actionListener.actionPerformed(evt);
						}
					}
				}
			}
		});

		final JLabel label = new JLabel(text);
		setLayout(new ChoiceGroupInfo(strings[7], strings[0], strings[5]).createLayout());
		this.label = label;

		add(label);
		add(slider, strings[4]);
	}

	@Override
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		control.setEnabled(flag);
		slider.setEnabled(flag);
		label.setEnabled(flag);
	}

	public Integer getMaximum() {
		return slider.getMaximum();
	}

	public Integer getMinimum() {
		return slider.getMinimum();
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(int n) {
		externalUpdate = true;
		if ( spinner != null )
			spinner.setValue(n);
		if ( comboBox != null )
			comboBox.setSelectedIndex(n);
		slider.setValue(n);
		externalUpdate = false;
	}

	public void setSliderValue(int v) {
		this.slider.setValue(v);
	}

	public void setMaximum(int max) {
		slider.setMaximum(max);
	}

	public void setMinimum(int min) {
		slider.setMinimum(min);
	}

	public void addActionListener(ActionListener actionListener) {
		if ( !listeners.contains(actionListener) )
			listeners.add(actionListener);
	}

	public void removeActionListener(ActionListener actionListener) {
		listeners.remove(actionListener);
	}

	private static final String[] strings;
	static {
		// Decodes the string table: every encoded entry is preceded by its length,
		// the first block uses key 30, the second block key 122
		String[] stringArray = new String[8];
		int strIdx = 0;
		String word = "";
		int wordLength = "".length();
		char partLength = '\u000f';
		int base = -1;
		int key = 30;
		boolean secondBlock = false;
		while (true) {
			String part = word.substring(++base, base + partLength);
			char[] chars = part.toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 123;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			stringArray[strIdx++] = new String(chars).intern();
			if ( (base += partLength) < wordLength ) {
				partLength = word.charAt(base);
				continue;
			}
			if ( secondBlock )
				break;
			word = "";
			wordLength = "".length();
			partLength = '\u000b';
			base = -1;
			key = 122;
			secondBlock = true;
		}
		strings = stringArray;
	}
}
