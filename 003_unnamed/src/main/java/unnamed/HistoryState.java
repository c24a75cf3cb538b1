package unnamed;

public enum HistoryState {
    EMPTY,
    ORIGINAL,
    PREVIEW,
    ROOT,
    TILE
}
