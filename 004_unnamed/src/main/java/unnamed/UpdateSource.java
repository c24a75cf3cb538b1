package unnamed;

public enum UpdateSource {
	SpinnerUpdate, ComboUpdate, GUIUpdate
}
