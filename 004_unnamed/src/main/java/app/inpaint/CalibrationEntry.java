package app.inpaint;

// the calibration of one camera of a panorama: the same record as the restore module's
public class CalibrationEntry extends app.restore.CalibrationEntry {

	/**
	 * The arguments pass unchanged to the restore record: video id, depth id, rotation and
	 * translation.
	 */
	public CalibrationEntry(int n, int n2, double[] doubles, double[] doubles2) {
		super(n, n2, doubles, doubles2);
	}
}
