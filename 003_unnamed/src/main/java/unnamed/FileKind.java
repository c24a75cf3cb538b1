package unnamed;

public enum FileKind {
    SECUREDLAUNCHFILE;

    public int getCode() {
        return ordinal();
    }
}
