package unnamed;

public enum ProductEdition {
    MYSURVEYAPPLICATION,
    MYSURVEYADMIN;

    public String getCode() {
        return name().toLowerCase();
    }
}
