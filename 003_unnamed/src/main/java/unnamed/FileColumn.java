package unnamed;

public enum FileColumn {
    FILETYPE,
    STATUS;
}
