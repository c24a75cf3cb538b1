package unnamed;

public interface BitFlag {
	
	int ordinal();
	
	default int bit() {
		return 1 << ordinal();
	}
	
	/**
	 * Combines the bit value of this item with those of a number of enum items to an integer value.
	 * @param items an arbitrary set of enum items (e.g. <code>A.A, A.B, A.C</code> or an array)
	 * @return the combined integer value
	 */
	default <T extends BitFlag> int combine(@SuppressWarnings("unchecked") T... items) {
		return bit() | orAll(items);
	}
	
	default boolean isSet(int flags) {
		return (flags & bit()) != 0;
	}
	
	default int with(int flags) {
		return flags | bit();
	}
	
	default int without(int flags) {
		return flags & ~bit();
	}
	
	default boolean anySet(int... flags) {
		for(int f : flags)
			if(isSet(f))
				return true;
		return false;
	}
	
	/**
	 * Combines the bit values of a number of enum items to an integer value.
	 * @param items an arbitrary set of enum items (e.g. <code>A.A, A.B, A.C</code> or an array)
	 * @return the combined integer value
	 */
	@SuppressWarnings("unchecked")
	static <T extends BitFlag> int orAll(@SuppressWarnings("unchecked") T... items) {
		int result = 0;
		for(BitFlag c : items) {
			result |= c.bit();
		}
		return result;
	}

}
