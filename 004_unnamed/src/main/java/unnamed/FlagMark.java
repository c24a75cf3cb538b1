package unnamed;

public class FlagMark {

	private static FlagMark[] marks;

	public static FlagMark[] current() {
		return marks;
	}

	/**
	 * setAll, update and mark all replace the one shared array in the same way.
	 */
	public static void setAll(FlagMark[] value) {
		marks = value;
	}

	public static void update(FlagMark[] value) {
		marks = value;
	}

	public static void mark(FlagMark[] value) {
		marks = value;
	}
}
