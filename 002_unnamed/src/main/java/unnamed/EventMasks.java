package unnamed;

public final class EventMasks {

	private EventMasks() {
	}

	public static int combine(ItemEventType... types) {
		int mask = 0;
		// One bit per ordinal, e.g. ordinals 0 and 2 give 5; int shifts past 31 wrap around.
		for (ItemEventType type : types)
			mask |= 1 << type.ordinal();
		return mask;
	}
}
