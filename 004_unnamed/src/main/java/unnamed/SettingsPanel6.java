package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the tuning values in Constants; nothing is written there until the button is pressed.
 */
public class SettingsPanel6 extends JPanel {

	private static final long serialVersionUID = 1L;

	public SettingsPanel6() {
		super();

		setLayout(new MigLayout("", strings[13], strings[5]));

		JLabel population_limit_label = new JLabel(Localizer.translate(strings[10]));
		// SpinnerNumberModel throws when its start value lies outside its range, so
		// Constants.populationLimit must be within 3..10 when this panel is built.
		SpinnerNumberModel population_limit_model = new SpinnerNumberModel(Constants.populationLimit, 3, 10, 1);
		JSpinner population_limit_spinner = new JSpinner();
		population_limit_spinner.setModel(population_limit_model);
		add(population_limit_label, strings[8]);
		add(population_limit_spinner, strings[16]);

		JLabel delta_label = new JLabel(Localizer.translate(strings[18]));
		// A double model, so getValue returns a Double. Constants.delta must be within 0.05..1.0
		// here.
		SpinnerNumberModel delta_model = new SpinnerNumberModel(Constants.delta, 0.05, 1.0, 0.05);
		JSpinner delta_spinner = new JSpinner();
		delta_spinner.setModel(delta_model);
		add(delta_label, strings[15]);
		add(delta_spinner, strings[9]);

		JLabel n_label = new JLabel(Localizer.translate(strings[11]));
		JSpinner n_spinner = new JSpinner();
		n_spinner.setModel(new SpinnerNumberModel(Constants.fraction, 0.1, 1.0, 0.05));
		add(n_label, strings[14]);
		add(n_spinner, strings[2]);

		JLabel s_label = new JLabel(Localizer.translate(strings[6]));
		JSpinner s_spinner = new JSpinner();
		s_spinner.setModel(new SpinnerNumberModel(Constants.steps, 1, 50, 1));
		add(s_label, strings[4]);
		add(s_spinner, strings[12]);

		// The spinner shows the weight scaled by 1000
		JLabel w_label = new JLabel(Localizer.translate(strings[0]));
		JSpinner w_spinner = new JSpinner();
		// Example: a weight of 0.0025 shows as 2.5, so the spinner covers real weights from 0 to
		// 0.01.
		w_spinner.setModel(new SpinnerNumberModel(Constants.weight * 1000.0, 0.0, 10.0, 0.5));
		add(w_label, strings[7]);
		add(w_spinner, strings[17]);

		JButton set_button = new JButton(Localizer.translate(strings[1]));
		set_button.addActionListener(ev -> {
			int population_limit_value = (Integer) population_limit_spinner.getValue();
			double delta_value = (Double) delta_spinner.getValue();
			double n_value = (Double) n_spinner.getValue();
			int s_value = (Integer) s_spinner.getValue();
			// Scaled back down, so 2.5 on the spinner stores 0.0025.
			double w_value = (Double) w_spinner.getValue() / 1000f;

			Constants.populationLimit = population_limit_value;
			Constants.delta = (float) delta_value;
			Constants.fraction = (float) n_value;
			Constants.weight = (float) w_value;
		});
		add(set_button, strings[3]);
	}

	private static final String[] strings;

	// Decodes the obfuscated string table
	static {
		// 19 entries; the code above uses every strings index from 0 to 18.
		int n = 19;
		String[] t = new String[n];
		int idx = 0;
		String s = "";
		int i = s.length();
		char c = 36;
		int p = -1;
		int o = 67;
		int mode = -1;
		by: while (true) {
			p++;
			String u = s.substring(p, p + c);
			char[] v = u.toCharArray();
			int length = v.length;
			int x = 0;
			do {
				char k = v[x];
				int j = x % 7;
				k ^= o ^ (j == 0 ? 36 : j == 1 ? 46 : j == 2 ? 11 : j == 3 ? 58 : j == 4 ? 19 : j == 5 ? 117 : 95);
				v[x] = k;
				x++;
			} while (x < length);
			u = new String(v).intern();
			t[idx++] = u;
			if ((p += c) < i) {
				c = s.charAt(p);
				continue by;
			}
			if (mode == 0) {
				break by;
			}
			s = "";
			i = s.length();
			c = 8;
			p = -1;
			o = 11;
			mode = 0;
		}
		strings = t;
	}
}
