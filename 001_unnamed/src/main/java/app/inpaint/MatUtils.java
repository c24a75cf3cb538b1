package app.inpaint;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

// conversions between double rows (rows[y][x]) and single-channel double matrices
public class MatUtils {

    private MatUtils() {
    }

    public static Mat fromArray(double[][] rows) {
        int height = rows.length;
        // An empty array gives a 0x0 matrix; every row must be as long as the first.
        int width = height == 0 ? 0 : rows[0].length;
        Mat m = new Mat(height, width, CvType.CV_64FC1);
        for (int y = 0; y < height; y++) {
            m.put(y, 0, rows[y]);
        }
        return m;
    }

    public static double[][] toArray(Mat m) {
        Mat doubles = m;
        // Other types are converted first so that get can fill the double rows; the caller's
        // matrix is left unchanged.
        if (m.type() != CvType.CV_64FC1) {
            doubles = new Mat();
            m.convertTo(doubles, CvType.CV_64FC1);
        }
        double[][] rows = new double[doubles.rows()][doubles.cols()];
        for (int y = 0; y < rows.length; y++) {
            doubles.get(y, 0, rows[y]);
        }
        return rows;
    }
}
