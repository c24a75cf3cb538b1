package unnamed;

public enum PointProperty implements CheckItem {
    EXTRACT, IMPORT, CLEAR, IMPORTED_FILE, HIDE_SOURCE_POINTS, PREFER_IMPORTED, NUM_POINTS
}
