package unnamed;

/**
 * HEIGHT is the only key here, at ordinal 0.
 */
public enum ArcProperty implements PropertyKey3 {
	HEIGHT;
}
