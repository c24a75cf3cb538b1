package unnamed;

public enum NavigationMode {
    FLY,
    WALK,
    STATIONNARY,
    BIRDS_EYE
}
