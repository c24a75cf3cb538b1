package unnamed;

/**
 * The constant order fixes ordinal() and values(); append new kinds to keep existing ordinals.
 */
public enum QuantityKind {
	LENGTH, SURFACE, VOLUME, TIME, ANGLE
}
