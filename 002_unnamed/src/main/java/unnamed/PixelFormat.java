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
}
