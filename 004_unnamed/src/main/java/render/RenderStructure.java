package render;

public enum RenderStructure {
	STANDARD
}
