package app.restore;

public class DetectorType {
}
