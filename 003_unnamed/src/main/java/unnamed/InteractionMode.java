package unnamed;

public enum InteractionMode {
    TRANSLATE
}
