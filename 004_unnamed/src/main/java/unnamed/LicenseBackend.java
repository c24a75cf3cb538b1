package unnamed;

public enum LicenseBackend {
	CRYPTLEX, LICENSE4J, UNDEFINED
}
