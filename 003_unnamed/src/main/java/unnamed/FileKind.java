package unnamed;

public enum FileKind {
    SECUREDLAUNCHFILE
}
