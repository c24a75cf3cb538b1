package unnamed;

import java.text.MessageFormat;

public final class ErrorMessages {
	private ErrorMessages() {
	}

	public static String format(String template, Object[] args) {
		// Without a template, the arguments are shown as array text, or nothing when they are null
		// too.
		if (template == null || template.isEmpty())
			return args == null ? "" : java.util.Arrays.toString(args);
		return MessageFormat.format(template, args);
	}

	public static String formatMessage(String template, Object[] args) {
		return format(template, args);
	}
}
