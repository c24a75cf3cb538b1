package unnamed;

public enum FileKind {
    SECUREDLAUNCHFILE;

    // 0 is a plain settings file
    public int getCode() {
        // Codes start at 1, so SECUREDLAUNCHFILE gives 1.
        return ordinal() + 1;
    }
}
