package unnamed;

public enum FadeMode {
    /**
     * A fade-in clears from black; a fade-out darkens to black.
     */
    FADE_IN,
    FADE_OUT
}
