package unnamed;

public enum Coverage {
	EXCLUDED, INCLUDED, PARTIALLY, UNKNOWN;
}
