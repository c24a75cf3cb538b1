package unnamed;

public class FlagCheckListener {
	public UnitSettingsDialog unitSettingsDialog;
	public FlagCheckListener(UnitSettingsDialog unitSettingsDialog) {
		this.unitSettingsDialog = unitSettingsDialog;
	}
}
