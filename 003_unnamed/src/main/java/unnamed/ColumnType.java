package unnamed;

public enum ColumnType {
    DIAMETER,
    LENGTH;
}
