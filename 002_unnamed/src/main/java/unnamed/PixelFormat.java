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
    E57RGBBW
}
