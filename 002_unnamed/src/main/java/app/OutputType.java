package app;

public enum OutputType {
    /**
     * ordinal() follows declaration order, so reordering changes each constant's ordinal.
     */
    FOLDER, SINGLE_IMAGE, STITCHED_UHD_FOLDER
}
