package unnamed;

import java.io.DataOutputStream;

import javax.swing.JPanel;

public class FormUtil extends DurationFormat
{
	/**
	 * Writes the same as writeHeader and passes its result through.
	 */
	public static boolean writeSignature(final DataOutputStream dataOutputStream) {
		return writeHeader(dataOutputStream);
	}

	// the option rows are built, read and filled by MoneyFormat
	public static OptionRow addOptionRow(JPanel panel, String name, int row, String min, String max, String steps, boolean active, boolean detail) {
		return MoneyFormat.addOptionRow(panel, name, row, min, max, steps, active, detail);
	}

	public static void readOptionRow(OptionRow row, ParamRecord record) {
		MoneyFormat.readOptionRow(row, record);
	}

	public static void writeOptionRow(ParamRecord record, OptionRow row) {
		MoneyFormat.writeOptionRow(record, row);
	}

	// a flag as a table cell shows it: a check mark when set, empty otherwise
	public static String formatFlag(boolean flag) {
		// The mark is the check-mark character U+2713.
		return flag ? "\u2713" : "";
	}

	// takes whether the row's option is switched on
	public static void copySelection(OptionRow row, EntrySettings.Option option) {
		// A missing row or a missing check box counts as switched off.
		option.value = row != null && row.activeBox != null && row.activeBox.isSelected();
	}

}
