package unnamed;

public enum DocumentKeys {
	MODE
}
