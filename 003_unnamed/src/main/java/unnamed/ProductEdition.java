package unnamed;

public enum ProductEdition {
    MYSURVEYAPPLICATION,
    MYSURVEYPROJECT,
    MYSURVEYADMIN;

    public String getCode() {
        // The code is the constant's name in lower case, so renaming a constant changes its code.
        return name().toLowerCase();
    }
}
