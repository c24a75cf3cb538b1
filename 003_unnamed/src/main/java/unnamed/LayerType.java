package unnamed;

public enum LayerType {
    ORIG
}
