package unnamed;

public enum ValidationMode {
    DEFAULT,
    VALIDATION,
    MANDATORYVALIDATION
}
