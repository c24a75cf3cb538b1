package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

// asks for a row of whole numbers, each within its own bounds; the values come back on OK, null on cancel
class RangeDialog extends JDialog
{
	private final String message;
	private boolean accepted;

	RangeDialog(String title, boolean modal, String message, Frame owner)
	{
		super(owner, title, modal);
		this.message = message;
	}

	/**
	 * Shows the dialog and, when modal, blocks until it closes. values, minimums and maximums are
	 * read by index, so each needs at least labels.length entries. Each value must lie within its
	 * bounds, or SpinnerNumberModel throws IllegalArgumentException.
	 */
	Integer[] showDialog(String[] labels, Integer[] values, Integer[] minimums, Integer[] maximums)
	{
		JPanel fields = new JPanel(new GridLayout(labels.length, 2, 5, 5));
		JSpinner[] spinners = new JSpinner[labels.length];
		for (int i = 0; i < labels.length; i++)
		{
			spinners[i] = new JSpinner(new SpinnerNumberModel(values[i].intValue(), minimums[i].intValue(), maximums[i].intValue(), 1));
			fields.add(new JLabel(labels[i]));
			fields.add(spinners[i]);
		}

		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e ->
		{
			accepted = true;
			setVisible(false);
		});
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().setLayout(new BorderLayout(5, 5));
		if (message != null && !message.isEmpty())
		{
			getContentPane().add(new JLabel(message), BorderLayout.NORTH);
		}
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(getOwner());

		// Reset before showing, so a dialog shown again does not keep an earlier OK. Closing the
		// window hides it without OK, so the result is null.
		accepted = false;
		setVisible(true);
		dispose();
		if (!accepted)
		{
			return null;
		}
		Integer[] result = new Integer[spinners.length];
		for (int i = 0; i < spinners.length; i++)
		{
			// The models were built from int values, so each spinner value is an Integer.
			result[i] = (Integer) spinners[i].getValue();
		}
		return result;
	}
}
