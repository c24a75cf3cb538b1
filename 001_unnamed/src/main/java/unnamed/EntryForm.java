package unnamed;

import geometry2.Matrix;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EntryForm {
	public JLabel label;
	public String name;
	public boolean detailed;
	public Matrix matrix;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
	public JLabel xDiff;
	public JLabel yDiff;
	public JLabel zDiff;
}
