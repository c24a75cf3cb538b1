package unnamed;

public enum Phase {
	DETECT, TEXTURING, Pending, Validated
}
