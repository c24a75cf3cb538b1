package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public class ConversionException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;
	/**
	 * One tag for the whole program, shared by all threads; the last setTag wins.
	 */
	private static final AtomicReference<String> TAG = new AtomicReference<>();

	public ConversionException(String message) {
		super(message);
	}

	public static String getTag() {
		return TAG.get();
	}

	public static void setTag(String tag) {
		TAG.set(tag);
	}
}
