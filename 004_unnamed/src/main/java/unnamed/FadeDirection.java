package unnamed;

public enum FadeDirection {
	FADE_IN, FADE_OUT;
}
