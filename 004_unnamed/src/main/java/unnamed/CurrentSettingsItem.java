package unnamed;

public class CurrentSettingsItem {

}
