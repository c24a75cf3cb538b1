package unnamed;

import geometry2.Matrix;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One row of x, y and z fields over the matrix's translation column: m03, m13 and m23.
 */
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
	// the text kept with the row (a ledger entry's text; GUESS: the row lays out no field for it)
	public JTextField textField = new JTextField();
	private boolean dirty, required;

	// the offset labels of the row are its difference labels (a detailed row has them)
	public void setupFields() {
		// This must run after the difference labels are set. Run earlier, the offset labels stay
		// null and setShowOffset skips them.
		xOffsetLabel = xDiff;
		yOffsetLabel = yDiff;
		zOffsetLabel = zDiff;
	}

	// the fields show the matrix's translation again and the text is emptied
	public void reset() {
		if (matrix != null) {
			setText(xField, matrix.m03);
			setText(yField, matrix.m13);
			setText(zField, matrix.m23);
		}
		textField.setText("");
	}

	private static void setText(JTextField field, double value) {
		if (field != null)
			field.setText("" + DurationFormat.truncate(value));
	}

	// a dirty row writes what is typed into its fields back into its matrix
	public void setDirty(boolean dirty) {
		// Listeners are added on each change from clean to dirty while a matrix is set. They stay
		// after the row turns clean again, and apply ignores edits while the row is not dirty.
		if (dirty && !this.dirty && matrix != null) {
			follow(xField, 0);
			follow(yField, 1);
			follow(zField, 2);
		}
		this.dirty = dirty;
	}

	// a required field left empty keeps the matrix's value; an optional one sets it to 0
	public void setRequired(boolean required) {
		this.required = required;
	}

	private void follow(JTextField field, int axis) {
		if (field == null)
			return;
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				apply();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				apply();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				apply();
			}

			private void apply() {
				double value = parse(field.getText());
				// Text that doesn't parse leaves the matrix untouched in a required row. In an
				// optional row it counts as 0.
				if (!dirty || Double.isNaN(value) && required)
					return;
				value = Double.isNaN(value) ? 0 : value;
				if (axis == 0)
					matrix.m03 = value;
				else if (axis == 1)
					matrix.m13 = value;
				else
					matrix.m23 = value;
			}
		});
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
		// last holds the previous number in the source field. For example, if the source goes from
		// 2 to 5 while the linked field shows 10, the linked field becomes 13.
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
				// Any unparsable value skips the move, and last only advances on a number. So
				// going from 2 to "" and then to "7" moves the linked field by 5.
				if (!Double.isNaN(now) && !Double.isNaN(last[0]) && !Double.isNaN(there))
					to.setText(String.valueOf(there + now - last[0]));
				if (!Double.isNaN(now))
					last[0] = now;
			}
		});
	}

	private static double parse(String text) {
		try {
			// Null text and non-numbers both give NaN, since NullPointerException and
			// NumberFormatException are runtime exceptions.
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}
}
