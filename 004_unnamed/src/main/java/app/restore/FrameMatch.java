package app.restore;

import java.util.ArrayList;
import java.util.List;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.features2d.DescriptorMatcher;

/**
 * Matches the second image's descriptors against the first and keeps the pairs that pass a ratio
 * test; the match counts as accepted when at least MIN_MATCHES pairs pass.
 */
public class FrameMatch {
	private static final float RATIO = 0.75f;
	private static final int MIN_MATCHES = 10;

	public boolean accepted;
	public ImageFeatures imageFeatures;
	public ImageFeatures imageFeatures2;
	public DescriptorMatcher descriptorMatcher;
	private final List<DMatch> goodMatches = new ArrayList<>();
	private Mat homography;

	public FrameMatch(ImageFeatures imageFeatures, ImageFeatures imageFeatures2, DescriptorMatcher descriptorMatcher) {
		this.imageFeatures = imageFeatures;
		this.imageFeatures2 = imageFeatures2;
		this.descriptorMatcher = descriptorMatcher;
		// When either descriptor set is empty no pairs are kept, so accepted ends up false.
		if (!imageFeatures.descriptors.empty() && !imageFeatures2.descriptors.empty()) {
			List<MatOfDMatch> knn = new ArrayList<>();
			// imageFeatures2 is the query set and imageFeatures the train set. refine depends on
			// this: queryIdx indexes imageFeatures2's keypoints and trainIdx indexes
			// imageFeatures'. k is 2 so the ratio test has a second neighbour.
			descriptorMatcher.knnMatch(imageFeatures2.descriptors, imageFeatures.descriptors, knn, 2);
			for (MatOfDMatch pair : knn) {
				DMatch[] m = pair.toArray();
				// Example: a best distance of 30 against a second of 50 passes (30 < 37.5), but 40
				// against 50 does not. Entries with fewer than two neighbours are dropped.
				if (m.length >= 2 && m[0].distance < RATIO * m[1].distance) {
					goodMatches.add(m[0]);
				}
			}
		}
		this.accepted = goodMatches.size() >= MIN_MATCHES;
	}

	public boolean refine(Mat cameraMatrix, MatOfFloat distortion) {
		if (!accepted) {
			return false;
		}
		KeyPoint[] query = imageFeatures2.keypoints.toArray();
		KeyPoint[] train = imageFeatures.keypoints.toArray();
		Point[] from = new Point[goodMatches.size()];
		Point[] to = new Point[goodMatches.size()];
		for (int i = 0; i < goodMatches.size(); i++) {
			from[i] = query[goodMatches.get(i).queryIdx].pt;
			to[i] = train[goodMatches.get(i).trainIdx].pt;
		}
		// The camera matrix is passed again as the new projection, so the points stay in pixel
		// units and the 3.0 RANSAC threshold is in pixels.
		MatOfPoint2f src = undistort(new MatOfPoint2f(from), cameraMatrix, distortion);
		MatOfPoint2f dst = undistort(new MatOfPoint2f(to), cameraMatrix, distortion);
		Mat inliers = new Mat();
		homography = Calib3d.findHomography(src, dst, Calib3d.RANSAC, 3.0, inliers);
		// Passing the ratio test is not enough; at least MIN_MATCHES RANSAC inliers are also
		// needed.
		if (homography.empty() || Core.countNonZero(inliers) < MIN_MATCHES) {
			return false;
		}
		double[] h = new double[9];
		// The 3x3 matrix is copied row by row into nine doubles, and it is stored only on success.
		homography.get(0, 0, h);
		imageFeatures2.homography = h;
		return true;
	}

	private static MatOfPoint2f undistort(MatOfPoint2f points, Mat cameraMatrix, MatOfFloat distortion) {
		MatOfPoint2f result = new MatOfPoint2f();
		Calib3d.undistortPoints(points, result, cameraMatrix, distortion, new Mat(), cameraMatrix);
		return result;
	}
}
