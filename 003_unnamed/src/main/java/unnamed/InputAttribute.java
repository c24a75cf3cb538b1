package unnamed;

public enum InputAttribute {
    INFILENAME,
    LOC_ID,
    LOC_STATUS,
    UHD_SOURCE
}
