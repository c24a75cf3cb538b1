package unnamed;

public enum ArcProperty {
	HEIGHT;
}
