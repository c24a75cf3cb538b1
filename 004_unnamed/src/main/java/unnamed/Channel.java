package unnamed;

public enum Channel {
	BLUE, DEFAULT, GREEN, LENGTH_SMALL, OPEN, RED
}
