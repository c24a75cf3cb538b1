package unnamed;

/**
 * Each constant's file name is its name in lower case, for example MYSURVEYADMIN gives
 * "mysurveyadmin".
 */
public enum ProductType {
    MYSURVEYAPPLICATION,
    MYSURVEYPROJECT,
    MYSURVEYADMIN;

    public String getFileBaseName() {
        return name().toLowerCase();
    }

    public String getFileName() {
        // No extension is added; the file name is the base name as it stands.
        return getFileBaseName();
    }
}
