package unnamed;

public enum ChildTypes {
	DEFAULT
}
