package unnamed;

public enum PageState {
    UNCONVERTED,
    PUBLISHED,
    LOC_RAW,
    DE,
    PATCH,
    UNKNOWN,
    LOC_EXTERNAL,
    PUBLISHING
}
