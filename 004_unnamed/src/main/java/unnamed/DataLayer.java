package unnamed;

public enum DataLayer {
	SCAN, SCANUHD, UHD;
}
