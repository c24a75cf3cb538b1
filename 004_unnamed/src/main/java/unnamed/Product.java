package unnamed;

public enum Product {
	MYSURVEYAPPLICATION, MYSURVEYPROJECT, MYSURVEYADMIN;

	public String getFileBaseName() {
		// The base name is the constant's name in lower case, for example mysurveyadmin.
		return name().toLowerCase();
	}
}
