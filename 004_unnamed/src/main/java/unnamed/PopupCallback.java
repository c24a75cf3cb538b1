package unnamed;

public enum PopupCallback {
	DEFAULT, TRANSLATE, ROTATE;

	private static int[] flags;
	private static int[] slots;

	public static int[] controlFlags() {
		return flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static int[] getSlots() {
		return slots;
	}

	/**
	 * The caller's array itself is kept, so later changes to it show through getSlots.
	 */
	public static void setSlots(int[] newSlots) {
		slots = newSlots;
	}
}
