package unnamed;

public enum ShareMode {
	USER, VALIDATION, UNDEFINED
}
