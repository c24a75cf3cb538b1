package unnamed;

public enum LegacyHeaderFormat {
    DEFAULT;

    // the comment marker of exported text headers, as TextHeader gives it
    public String prefix() {
        return TextHeader.valueOf(name()).prefix();
    }
}
