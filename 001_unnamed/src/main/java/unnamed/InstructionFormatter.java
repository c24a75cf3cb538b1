package unnamed;

import java.text.MessageFormat;

// fills a message's {0}, {1}, ... with the values it was made with; a line break ends the text where asked
public class InstructionFormatter {
	private final Object[] values;

	public InstructionFormatter(Object... values) {
		this.values = values;
	}

	public String format(String message, boolean newLine) {
		String text = MessageFormat.format(message, values);
		return newLine ? text + "\n" : text;
	}
}
