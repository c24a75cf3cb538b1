package unnamed;

public enum FadeKind {
	FADE_IN,
	FADE_OUT
}
