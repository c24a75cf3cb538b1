package unnamed;

// the entry of the profile list that stands for the settings in use, not for a saved profile file
public class CurrentSettingsItem extends ComboItem {

	public CurrentSettingsItem(String name) {
		super(name, null);
	}
}
