package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * One option's widgets: the active and detail boxes and the min, max and steps fields.
 */
public class OptionRow {
	public String name;
	public JCheckBox activeBox;
	public JCheckBox detailBox;
	public JTextField minField;
	public JTextField maxField;
	public JTextField stepsField;
}
