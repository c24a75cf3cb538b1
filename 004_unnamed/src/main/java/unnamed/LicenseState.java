package unnamed;

public enum LicenseState {
	DISTRIB, EDFAVANCEE, EDFSTANDARD, UNDEFINED
}
