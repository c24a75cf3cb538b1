package unnamed;

public class FirstCheckListener {
	public UnitSettingsDialog unitSettingsDialog;
	public FirstCheckListener(UnitSettingsDialog unitSettingsDialog) {
		this.unitSettingsDialog = unitSettingsDialog;
	}
}
