package unnamed;

public enum ImportGroup {
	;
}
