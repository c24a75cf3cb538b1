package unnamed;

public enum TextureMode {
    TRANSP,
    WHITE,
    ERROR
}
