package unnamed;

public enum EditModes {
    DEFAULT
}
