package unnamed;

public enum ClipItemKind {
    PRIMARY, SECONDARY, PANORAMIC;

    public ClipItemKind resolve(boolean panoramic) {
        if (panoramic)
            return PANORAMIC;
        return this == PANORAMIC ? PRIMARY : this;
    }
}
