package app.fisheye;

public class CalibrationUtil {
}
