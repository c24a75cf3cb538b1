package unnamed;

public enum ExportFormat {
    XYZ, PTS, OBJ, E57, MSO, PTX;

    // the name the format is shown under: its own
    public String getDisplayName() {
        return name();
    }

    // the format's file extension: its name in lower case
    public String getExtension() {
        // For example, E57 gives "e57".
        return name().toLowerCase();
    }

    /**
     * A new FileType is built on each call from the lower-case extension.
     */
    public FileType getFileType() {
        return new FileType(getExtension());
    }

    // the format's file type (its extension with the dot), as the exports name their files
    public FileType getType() {
        return getFileType();
    }

    /**
     * A new object is built on each call, from the same extension as getFileType.
     */
    public DefaultFileExtension getDefaultExtension() {
        return new DefaultFileExtension(getExtension());
    }
}
