package unnamed;

import geometry2.Matrix;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JPanel;

public class FormUtils extends DurationFormat {
	// a number's text cut to three decimals, as truncate(double); other text as it is
	public static String truncate(String value) {
		try {
			// e.g. "1.23456" gives "1.234".
			return String.valueOf(truncate(Double.parseDouble(value)));
		} catch (NumberFormatException | NullPointerException e) {
			return value;
		}
	}

	public static EntryForm addRowDetailed(final JPanel panel, final String format, final String name, final Matrix matrix, final AtomicInteger row, final boolean editable) {
		// Passes the same arguments straight to addRow.
		return addRow(panel, format, name, matrix, row, editable);
	}

	public static CheckBoxFieldGroup addCheckRowDetailed(final JPanel panel, final String text, final int n, final String text2, final String text3, final String text4, final boolean selected, final boolean selected2) {
		// Passes the same arguments straight to addCheckRow.
		return addCheckRow(panel, text, n, text2, text3, text4, selected, selected2);
	}
}
