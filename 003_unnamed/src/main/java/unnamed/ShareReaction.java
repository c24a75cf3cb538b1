package unnamed;

public enum ShareReaction {
    IGNORE
}
