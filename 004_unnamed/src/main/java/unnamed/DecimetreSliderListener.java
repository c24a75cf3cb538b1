package unnamed;

public class DecimetreSliderListener {
	public UnitSettingsDialog unitSettingsDialog;
	public DecimetreSliderListener(UnitSettingsDialog unitSettingsDialog) {
		this.unitSettingsDialog = unitSettingsDialog;
	}
}
