package unnamed;

/**
 * METRE2 and PIVOT are the only units here, at ordinals 0 and 1.
 */
public enum AreaUnit implements UnitOption {
	METRE2, PIVOT;
}
