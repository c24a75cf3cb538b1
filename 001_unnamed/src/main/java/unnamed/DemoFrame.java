/*
 * Shows a fixed demo window: main queues DemoLauncher2 on the Swing event thread, which constructs
 * this class, and the constructor builds and shows a frame with a label, a text field and a
 * ValueSlider at absolute positions.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class DemoFrame
{
	private static final String title = "".intern();

	public DemoFrame()
	{
		buildUi();
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new DemoLauncher2());
	}

	private void buildUi()
	{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(500, 400));
		// With no layout manager each child appears only where setBounds puts it, and pack sizes
		// the frame from the panel's 500 by 400 preferred size.
		panel.setLayout(null);
		JLabel titleLabel = new JLabel(title);
		titleLabel.setBounds(28, 31, 61, 14);
		panel.add(titleLabel);
		frame.getContentPane().add(panel);
		JTextField titleTextField = new JTextField();
		titleTextField.setBounds(103, 23, 87, 31);
		panel.add(titleTextField);
		titleTextField.setColumns(10);
		ValueSlider panel_1 = new ValueSlider(1, 100, 1, false, true, false);
		panel_1.setBounds(208, 169, 166, 20);
		panel.add(panel_1);
		panel_1.setHighlightColor(new Color(145, 168, 172, 100));
		frame.pack();
		frame.setVisible(true);
	}
}
