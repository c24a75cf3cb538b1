package unnamed;

public enum ElementScope {
	SCENE
}
