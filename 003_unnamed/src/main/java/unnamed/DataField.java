package unnamed;

public enum DataField {
    EXTENSION,
    FILENAME,
    PATH
}
