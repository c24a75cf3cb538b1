package unnamed;

public enum FileValidator {
    CSV,
    MSZ,
    RVM,
    VSZ
}
