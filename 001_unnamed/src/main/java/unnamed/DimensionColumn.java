package unnamed;

public enum DimensionColumn implements CheckItem {
    DIAMETER, LENGTH
}
