package unnamed;

public enum FillStyle {
    FILLED,
    FILLED_AND_HEDGE
}
