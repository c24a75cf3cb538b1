package unnamed;

/**
 * These are four states. PARTIALLY lies between EXCLUDED and INCLUDED, and UNKNOWN is none of
 * them.
 */
public enum Inclusion {
	EXCLUDED,
	INCLUDED,
	PARTIALLY,
	UNKNOWN
}
