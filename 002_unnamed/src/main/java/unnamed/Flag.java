package unnamed;

/**
 * An enum implementing this needs no body, because Enum.name() already fulfils the method.
 */
public interface Flag {

	// the unit's name, as UnitOption declares it (the units are enums)
	String name();
}
