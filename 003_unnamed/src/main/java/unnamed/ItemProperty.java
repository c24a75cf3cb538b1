package unnamed;

public enum ItemProperty {
    MATRIX
}
