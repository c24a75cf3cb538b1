package app.restore;

/** Where the stitcher puts its result; the name, in lower case, is the command-line value. */
public enum OutputMode {
    /**
     * Renaming a constant changes the command-line value it is read from.
     */
    FOLDER,
    SINGLE_IMAGE,
    STITCHED_UHD_FOLDER
}
