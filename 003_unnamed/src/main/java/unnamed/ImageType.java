package unnamed;

public enum ImageType {
    E57RGBBW,
    PANO,
    POI,
    UHD,
    VIRTUAL
}
