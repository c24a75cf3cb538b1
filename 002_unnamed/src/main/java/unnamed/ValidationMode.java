package unnamed;

public enum ValidationMode {
    DEFAULT,
    VALIDATION,
    MANDATORYVALIDATION;

    /**
     * Any mode other than DEFAULT, including modes added later, counts as enabled.
     */
    public boolean isValidationEnabled() {
        return this != DEFAULT;
    }
}
