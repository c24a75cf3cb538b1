package unnamed;

/**
 * CENTER is the only key of this property set.
 */
public enum PositionProperty implements PropertyKey3 {
	CENTER
}
