/*
 * Matches each incoming image against the keyframes stored so far, using a SIFT detector and
 * matcher built once in the constructor, and returns the matches that are both accepted and
 * refined. Keyframes build up across calls in list order, and annotate saves every stored one.
 */
package app.restore;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

public class FrameTracker
{
	List<ImageFeatures> keyframes;
	Feature2D featureDetector;
	DescriptorMatcher matcher;
	
	FrameTracker()
	{
		featureDetector = null;
		matcher = null;
		keyframes = new ArrayList<ImageFeatures>();
		DetectorType type = DetectorType.SIFT;
		this.featureDetector = FeatureFactory.createDetector(type);
		this.matcher = FeatureFactory.createMatcher(type);
	}
	
	public List<FrameMatch> findMatches(Mat img, int sequence, double time)
	{
		List<FrameMatch> matches = new ArrayList<FrameMatch>();
		if (FeatureFactory.isEmpty(img)) return matches;
		// img.clone() gives the stored features their own copy of the pixels, so later changes to
		// the caller's Mat do not affect them.
		ImageFeatures feature = new ImageFeatures(img.clone(), this.featureDetector, sequence, time);
		int n = keyframes.size();
		
		// Walks the keyframes from newest to oldest; the first match that is not accepted ends the
		// search, so older keyframes are tried only while every newer one was accepted.
		while (n-->0)
		{
			ImageFeatures other = keyframes.get(n);
			FrameMatch match = new FrameMatch(other, feature, matcher);
			if (match.accepted)
			{
				MatOfFloat cameraCoeffs = new MatOfFloat(
						/* k1, k2, p1, p2 */
						0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f);
						/* Camera Matrix
						[  fx   0   cx ]
						[  0   fy   cy ]
						[  0   0   1 ]
						*/
						float[] calibrationValues = new float[] 
						{
							620,		0,		959.500000f,
							0,      620,    719.500000f,
							0,      0,   1
						};
						// put at 0,0 fills the 3x3 CV_32F matrix row by row from the nine values;
						// the matrix is rebuilt for every accepted match.
						Mat cameraMatrix = new Mat(3,3, CvType.CV_32F);
						cameraMatrix.put(0, 0, calibrationValues);
				if (match.refine(cameraMatrix, cameraCoeffs)) matches.add(match);
			}
			else break;
		}
		// The new frame becomes a keyframe when the list is empty, when any match was refined, or
		// when the last keyframe's quality is below time minus one; for example, time 5.0 with
		// quality 3.5 adds it.
		if (keyframes.size()==0||matches.size()>0||keyframes.get(keyframes.size()-1).quality < time - 1.0)
		{
			keyframes.add(feature);
		}
		return matches;
	}
	
	public void annotate(String dirname, String root)
	{
		for (ImageFeatures feature : keyframes)
		{
			feature.saveImage(dirname,root);
		}
	}
}
