package unnamed;

public enum LocQuality {
    /**
     * This is the only constant, so a LocQuality is either this value or null.
     */
    LOC_QUALITY_NONE
}
