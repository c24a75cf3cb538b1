package unnamed;

public enum PickOptions {
	PICK_PRECISE
}
