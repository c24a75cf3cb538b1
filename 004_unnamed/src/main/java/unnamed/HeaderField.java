package unnamed;

public enum HeaderField {
	;
}
