package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "messages";
	private static ResourceBundle resources;

	// how long a notification stays shown, in milliseconds (GUESS)
	public static final int DEFAULT_DURATION = 3000;
	public static final Messages EMPTY = new Messages("");
	public static final Messages NONE = EMPTY;
	public static final Messages DEFAULT = EMPTY;
	public static final Messages DEFAULT_STYLE = EMPTY;
	public static final Messages DEFAULT_LABEL = EMPTY;
	public static final Messages DEFAULT_GROUP = EMPTY;
	public static final Messages GROUP = EMPTY;
	public static final Messages BUNDLE = EMPTY;
	public static final Messages bundle = EMPTY;
	public static final Messages defaults = EMPTY;
	public static final Messages defaultTool = EMPTY;
	public static final Messages defaultMessage = EMPTY;
	public static final Messages positionLabel = EMPTY;
	public static final Messages instance = EMPTY;
	public static final Messages TITLE = EMPTY;
	public static final Messages DEFAULT_TITLE = EMPTY;
	public static final Messages ERROR = EMPTY;
	public static final Messages ERROR_TITLE = EMPTY;
	public static final Messages TOGGLE_GROUP = EMPTY;
	public static final Messages TOGGLE_ICON = EMPTY;
	public static final Messages ICON_GROUP = EMPTY;

	protected String value;
	private Object[] args;

	protected Messages() {
		this.value = "";
	}

	public Messages(String key, Object... args) {
		this.value = key == null ? "" : key;
		this.args = args;
	}

	public String getKey() {
		return value;
	}

	public Object[] getArgs() {
		return args;
	}

	public String getText() {
		return isPlain() ? value : get(value, args);
	}

	public Messages copy() {
		return new Messages(value, args);
	}

	public boolean isPlain() {
		return false;
	}

	public Messages resolve() {
		String text = getText();
		return new Messages(text) {
			@Override
			public boolean isPlain() {
				return true;
			}
		};
	}

	public boolean isEmpty() {
		return value == null || value.isEmpty();
	}

	public Messages getTooltip() {
		return this;
	}

	public Messages child(String name) {
		return new Messages(value + "." + name, args);
	}

	@Override
	public String toString() {
		return getText();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Messages m && java.util.Objects.equals(m.value, value);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(value);
	}

	private static synchronized ResourceBundle resources() {
		if (resources == null) {
			try {
				resources = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
			} catch (MissingResourceException e) {
				resources = new ResourceBundle() {
					@Override
					protected Object handleGetObject(String k) {
						return null;
					}

					@Override
					public java.util.Enumeration<String> getKeys() {
						return java.util.Collections.emptyEnumeration();
					}
				};
			}
		}
		return resources;
	}

	public static boolean hasKey(String key) {
		return key != null && resources().containsKey(key);
	}

	public static boolean isKey(String key) {
		return hasKey(key);
	}

	public static boolean exists(String key) {
		return hasKey(key);
	}

	public static boolean isValid(String key) {
		return hasKey(key);
	}

	public static String get(String key, Object... args) {
		if (key == null) {
			return "";
		}
		String text = hasKey(key) ? resources().getString(key) : key;
		if (args == null || args.length == 0) {
			return text;
		}
		try {
			return new MessageFormat(text, getLocale()).format(args);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	public static String format(String key, Object... args) {
		return get(key, args);
	}

	public static String getMessage(String key, Object... args) {
		return get(key, args);
	}

	public static String getString(String key, Object... args) {
		return get(key, args);
	}

	public static String getText(String key, Object... args) {
		return get(key, args);
	}

	public static String translate(String key, Object... args) {
		return get(key, args);
	}

	public static String lookup(String key, Object... args) {
		return get(key, args);
	}

	public static String of(String key, Object... args) {
		return get(key, args);
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	public static Locale current() {
		return getLocale();
	}

	public static Locale locale() {
		return getLocale();
	}
}
