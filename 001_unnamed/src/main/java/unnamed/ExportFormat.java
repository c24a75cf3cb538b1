package unnamed;

public enum ExportFormat {
    XYZ, PTS, OBJ
}
