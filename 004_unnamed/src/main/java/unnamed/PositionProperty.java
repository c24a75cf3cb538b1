package unnamed;

public enum PositionProperty {
	CENTER
}
