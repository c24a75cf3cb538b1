package unnamed;

import geometry2.Matrix;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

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
	public JLabel xOffsetLabel;
	public JLabel yOffsetLabel;
	public JLabel zOffsetLabel;

	// the offset labels of the row are its difference labels (a detailed row has them)
	public void setupFields() {
		xOffsetLabel = xDiff;
		yOffsetLabel = yDiff;
		zOffsetLabel = zDiff;
	}

	public void setEditable(boolean editable) {
		for (JTextField field : new JTextField[] { xField, yField, zField }) {
			if (field != null)
				field.setEditable(editable);
		}
	}

	public void setShowOffset(boolean show) {
		for (JLabel offset : new JLabel[] { xOffsetLabel, yOffsetLabel, zOffsetLabel }) {
			if (offset != null)
				offset.setVisible(show);
		}
	}

	// editing this row's fields moves the linked row's fields by as much, so their difference stays (GUESS: the offset
	// row follows the position row)
	public void linkTo(EntryForm other) {
		link(xField, other.xField);
		link(yField, other.yField);
		link(zField, other.zField);
	}

	private static void link(JTextField from, JTextField to) {
		if (from == null || to == null)
			return;
		double[] last = { parse(from.getText()) };
		from.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				follow();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				follow();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				follow();
			}

			private void follow() {
				double now = parse(from.getText());
				double there = parse(to.getText());
				if (!Double.isNaN(now) && !Double.isNaN(last[0]) && !Double.isNaN(there))
					to.setText(String.valueOf(there + now - last[0]));
				if (!Double.isNaN(now))
					last[0] = now;
			}
		});
	}

	private static double parse(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}
}
