package unnamed;

public enum ProductEdition {
    MYSURVEYAPPLICATION
}
