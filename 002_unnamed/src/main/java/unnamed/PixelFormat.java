package unnamed;

public enum PixelFormat {
    UNDEFINED,
    DEFAULT,
    FORMAT_V1,
    POI,
    UHD,
    PANO,
    PTX,
    PTXRGBBW,
    E57RGBBW;

    // whether the pixels carry an alpha channel: FORMAT_V1 does (as app.image.FileFormat has it), the others not
    public boolean hasAlpha() {
        return this == FORMAT_V1;
    }

    // the name the format is shown under: its own, as FileFormat.displayName
    public String getDisplayName() {
        return name();
    }

    // the part a tile file's name takes from its format: the format's name in lower case (GUESS: no table gives one)
    public String getSuffix() {
        // Locale.ROOT keeps the lower-casing the same under any default locale; PTXRGBBW gives
        // ptxrgbbw.
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
