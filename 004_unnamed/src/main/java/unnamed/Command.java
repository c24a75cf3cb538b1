package unnamed;

import java.util.Locale;

public enum Command {
	UNDEFINED, ALIAS, IMPORT, VERSION;

	public static Command fromString(String text) {
		if (text != null) {
			for (Command command : values()) {
				// UNDEFINED is skipped so its token never matches, and unknown or null text gives
				// UNDEFINED.
				if (command != UNDEFINED && command.getToken().equalsIgnoreCase(text)) {
					return command;
				}
			}
		}
		return UNDEFINED;
	}

	public String getName() {
		return name();
	}

	public String getToken() {
		return name().toLowerCase(Locale.ROOT);
	}

	public static Command of(String text) {
		return fromString(text);
	}
}
