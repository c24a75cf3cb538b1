package app.restore;

import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;

public class FrameMatch {
	public boolean accepted;
	public ImageFeatures imageFeatures;
	public ImageFeatures imageFeatures2;
	public DescriptorMatcher descriptorMatcher;

	public FrameMatch(ImageFeatures imageFeatures, ImageFeatures imageFeatures2, DescriptorMatcher descriptorMatcher) {
		this.imageFeatures = imageFeatures;
		this.imageFeatures2 = imageFeatures2;
		this.descriptorMatcher = descriptorMatcher;
	}

	public Object refine(Mat mat, MatOfFloat matOfFloat) {
		return null;
	}
}
