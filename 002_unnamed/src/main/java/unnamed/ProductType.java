package unnamed;

public enum ProductType {
    MYSURVEYAPPLICATION,
    MYSURVEYPROJECT
}
