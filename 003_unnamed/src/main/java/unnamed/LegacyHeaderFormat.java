package unnamed;

public enum LegacyHeaderFormat {
    DEFAULT
}
