package app.restore;

public class DetectorType {
	public static DetectorType SIFT;
}
