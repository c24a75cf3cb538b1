package unnamed;

/** Holds the display mode chosen in the settings menu until the menu is hidden. */
class StateRef
{
	StateRef(final UnitSettingsDialog owner)
	{
		this.owner = owner;
	}

	/**
	 * Null until a mode is chosen, so "no choice" stays distinct from false.
	 */
	Boolean value;

	final UnitSettingsDialog owner;
}
