package app.patch;

/**
 * Values are compared by constant, in declaration order.
 */
public enum GlyphKind {
	VIRTUAL,
	DEMO_PATCH,
	DEMO_HQ_FLATTEN,
	AUGMENT,
	DISABLED
}
