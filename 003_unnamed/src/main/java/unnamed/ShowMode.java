package unnamed;

public enum ShowMode {
    HIDE
}
