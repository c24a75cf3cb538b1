package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Matrix4d;

/**
 * One row of x, y and z fields showing the translation of a transform, with an optional label per axis
 * for the change from the transform's value. Rows can be linked so that moving one moves the other.
 */
public class DateRangeDialog {

	JLabel label;
	String unit;
	boolean showDelta;
	Matrix4d transform;
	JTextField xField, yField, zField;
	JLabel xDeltaLabel, yDeltaLabel, zDeltaLabel;

	/**
	 * The last accepted value per axis; deltas are measured against it.
	 */
	private final float[] values = new float[3];
	private boolean autoCommit;
	private boolean linked;
	private boolean compact;
	private boolean expanded = true;
	private DateRangeDialog linkedRow;

	private JTextField[] fields() {
		return new JTextField[] {xField, yField, zField};
	}

	private JLabel[] deltaLabels() {
		return new JLabel[] {xDeltaLabel, yDeltaLabel, zDeltaLabel};
	}

	/** Puts the transform's translation back into the fields. */
	public void reset() {
		if (transform == null) {
			return;
		}
		double[] t = {transform.m03, transform.m13, transform.m23};
		JTextField[] f = fields();
		for (int i = 0; i < 3; i++) {
			// The field shows the truncated value, the same as a shifted value would.
			values[i] = MoneyFormat.truncate(t[i]);
			if (f[i] != null) {
				f[i].setText("" + values[i]);
			}
		}
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
		updateDeltaVisibility();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		updateDeltaVisibility();
	}

	private void updateDeltaVisibility() {
		for (JLabel l : deltaLabels()) {
			if (l != null) {
				// Delta labels show only when enabled, expanded and not compact; any one of these
				// being false hides them.
				l.setVisible(showDelta && expanded && !compact);
			}
		}
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	public void linkTo(DateRangeDialog other) {
		this.linkedRow = other;
	}

	/** Called once the row is laid out: takes the shown values and follows edits of the fields. */
	public void finish() {
		JTextField[] f = fields();
		for (int i = 0; i < 3; i++) {
			if (f[i] == null) {
				continue;
			}
			// Takes what the field shows; text that cannot be read keeps the value from reset.
			values[i] = parse(f[i], values[i]);
			final int axis = i;
			// Both Enter and focus loss report an edit. A repeated report of an unchanged value
			// gives a zero delta and does nothing.
			f[i].addActionListener(e -> edited(axis));
			f[i].addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					edited(axis);
				}
			});
		}
	}

	private void edited(int axis) {
		JTextField field = fields()[axis];
		// Text that cannot be read falls back to the last value, which gives a delta of 0.
		float value = parse(field, values[axis]);
		float delta = value - values[axis];
		values[axis] = value;
		// An unchanged value neither moves the linked row nor commits.
		if (delta == 0f) {
			return;
		}
		if (linked && linkedRow != null) {
			// The linked row moves by the same delta: x going from 1.5 to 2.0 moves its x up by
			// 0.5. shift does not pass the change on, so rows linked both ways do not loop.
			linkedRow.shift(axis, delta);
		}
		if (autoCommit) {
			commit();
		}
	}

	private void shift(int axis, float delta) {
		JTextField field = fields()[axis];
		values[axis] = MoneyFormat.truncate(values[axis] + delta);
		if (field != null) {
			field.setText("" + values[axis]);
		}
		if (autoCommit) {
			commit();
		}
	}

	private void commit() {
		if (transform == null) {
			return;
		}
		// Only the translation column is written; the rest of the matrix is kept.
		transform.m03 = values[0];
		transform.m13 = values[1];
		transform.m23 = values[2];
	}

	/**
	 * Text that is not a number gives the fallback instead of an exception.
	 */
	private static float parse(JTextField field, float fallback) {
		try {
			return Float.parseFloat(field.getText().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
