package unnamed;

/**
 * The ordinals follow this order, so reordering changes any stored ordinals.
 */
public enum PathMode {
	APPLICATION,
	PROJECT,
	CUSTOM
}
