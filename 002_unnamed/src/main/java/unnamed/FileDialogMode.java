package unnamed;

public enum FileDialogMode {
	OPEN_MULTIPLE
}
