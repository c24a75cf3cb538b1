package unnamed;

public enum GeometryElement {
	NONE
}
