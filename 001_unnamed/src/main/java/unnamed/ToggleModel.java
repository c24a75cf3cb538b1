package unnamed;

/**
 * A settings entry that shows one option of a {@link CheckFactory} and, for a yes/no option, switches it.
 */
class ToggleModel extends EditorConfig {

	ToggleModel(Messages label, CheckItem option, CheckFactory host) {
		super(label, option, host);
		// Only a stored Boolean.TRUE starts checked; null or a non-Boolean value starts unchecked.
		setChecked(Boolean.TRUE.equals(getStoredValue()));
	}

	@Override
	public boolean isCheckable() {
		return getStoredValue() instanceof Boolean;
	}

	@Override
	public Runnable getAction() {
		// Non-Boolean options give no action, so such an entry cannot be switched.
		return isCheckable() ? this::toggle : null;
	}

	private void toggle() {
		// A stored false becomes true, and a stored true becomes false.
		boolean value = !Boolean.TRUE.equals(getStoredValue());
		factory.setValue(key, value);
		setChecked(value);
	}
}
