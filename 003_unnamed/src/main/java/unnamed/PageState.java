package unnamed;

public enum PageState {
    UNCONVERTED,
    PUBLISHED,
    LOC_RAW,
    DE,
    PATCH
}
