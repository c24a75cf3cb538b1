package unnamed;

public enum Alignment {
	BASELINE,
	CENTER,
	DEFAULT,
	LEADING,
	NONE,
	TRAILING
}
