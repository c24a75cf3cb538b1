package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A settings entry that chooses one of a list of values for an option of a {@link CheckFactory}.
 */
public class OptionsModel<T> extends EditorConfig {
	private final Supplier<T[]> values;
	private final Function<T, String> formatter;

	public OptionsModel(Messages label, CheckItem option, CheckFactory host, Supplier<T[]> values,
			Function<T, String> formatter, LayoutBuilder layout) {
		super(label, option, host);
		this.values = values;
		this.formatter = formatter;
	}

	// the values to choose from
	public Object[] getOptions() {
		T[] options = values == null ? null : values.get();
		// A null supplier or a null array gives an empty array, never null.
		return options == null ? new Object[0] : options;
	}

	// a value as the list shows it
	public String format(T value) {
		if (value == null)
			return "";
		// Null shows as empty text, and without a formatter toString is used.
		return formatter != null ? formatter.apply(value) : value.toString();
	}
}
