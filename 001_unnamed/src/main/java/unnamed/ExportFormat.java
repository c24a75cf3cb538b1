package unnamed;

public enum ExportFormat {
    XYZ, PTS, OBJ, E57, MSO, PTX
}
