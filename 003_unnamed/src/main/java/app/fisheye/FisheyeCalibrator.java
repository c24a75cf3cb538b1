/*
 * Estimates where a fisheye camera sits relative to scene nodes read from a calibration file, then
 * checks that estimate against every node. calibrate locates each shuffled frame with
 * CalibrationUtil and turns each valid result into a candidate extrinsic transform. Once a
 * consensus over these candidates scores well enough, it picks one pair of accepted scenes to
 * derive a scale factor and a reference difference transform. A second pass over all nodes then
 * logs how far each located pose is from the one that difference predicts. Every path and message
 * comes from the strings table, which the static initializer fills before calibrate can run.
 */
package app.fisheye;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import app.restore.CameraType;
import app.restore.DetectorType;
import app.restore.FeatureFactory;
import app.restore.FisheyeCamera;
import geom.Transform;
import unnamed.CollectionUtil;
import unnamed.Gfx;
import unnamed.ImageFormat;
import unnamed.Locator;
import unnamed.Log;
import unnamed.MatrixUtil;

public class FisheyeCalibrator 
{
	private static final String[] strings;

	public static void calibrate() 
	{
		Gfx.init();
		
		Path path = Paths.get(strings[16]);
		Map<Integer, SceneNode> nodes = parseCalibration(path);
		if (CollectionUtil.isEmpty(nodes)) return;
		
		List<Integer> indices = new ArrayList<>(nodes.keySet());
		// A fixed seed of 0 keeps the shuffled order the same on every run, so the consensus stage
		// sees the same scenes first.
		Collections.shuffle(indices, new Random(0));
		
		Path resultRoot = Paths.get(strings[11]);
		String resultPrefix = strings[3];
		
		Path frameRoot = Paths.get(strings[19]);
		// framePrefix is a format string; each scene number is put into it with String.format to
		// name that scene's frame.
		String framePrefix = strings[1] + ImageFormat.JPG.getExtension();
		
		MatOfFloat distortionCoefficients = new MatOfFloat(0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f);
		Mat cameraMatrix = new Mat(3, 3, CvType.CV_32F);
		// Row-major 3x3 intrinsic matrix, with the focal lengths on the diagonal and the principal
		// point in the last column.
		float[] matrix = new float[] {
				847.000000f, 0.000000f, 959.500000f, 
				0.000000f, 847.000000f, 719.500000f, 
				0.000000f, 0.000000f, 1.000000f};
		cameraMatrix.put(0, 0, matrix);
		FisheyeCamera fisheyeCamera = new FisheyeCamera(cameraMatrix, distortionCoefficients, CameraType.FISHEYE);		
		
		int[] allPoints = new int[] {
				1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 
				11, 12, 13, 14, 15, 16, 17, 18 
		};
		float[] diagonals = new float[] {1.0f, 2.0f, 4.0f};
		
		DetectorType crit = DetectorType.SIFT;
		
		Feature2D detector = FeatureFactory.createDetector(crit);
		DescriptorMatcher matcher = FeatureFactory.createMatcher(crit);
		
		// Both lists are filled together, so index i in each refers to the same scene:
		// rotationAverages holds the world transforms and extrinsicsAverages holds the extrinsics.
		List<Pose> rotationAverages = new ArrayList<>();
		List<Pose> extrinsicsAverages = new ArrayList<>();
		Set<Integer> accepteds = null;
		
		for (int index : indices) 
		{
			int scene = index;
			Path sceneInRoot = frameRoot;
			String sceneInPrefix = String.format(framePrefix, scene);
			Path sceneOutRoot = resultRoot;
			String sceneOutPrefix = resultPrefix;
			
			Pose worker = CalibrationUtil.locate(sceneOutRoot, sceneOutPrefix, allPoints, detector, matcher, 
					CalibrationUtil.loadScene(sceneInRoot, sceneInPrefix, scene), fisheyeCamera, diagonals);
			{
				String locatorFile = String.format(strings[7], worker.getScene());
				Path mapPath = sceneOutRoot.resolve(locatorFile);
				Locator worldInImage = new Locator(mapPath);
				worldInImage.load(null, null, null);
				if(worker.isValid(5, -1.0)) 
				{
					Transform transform = worker.toTransform();
					// The world transform from the locator file is composed with the inverse of
					// the located pose.
					Transform worldTransform = MatrixUtil.multiply(new Transform[] {worldInImage.getWorldTransform(), MatrixUtil.invert(transform)});
					
					SceneNode imageNode = nodes.get(scene);
					Pose nodeInFile = new Pose(imageNode.getTransform());
					Transform imageTransform = nodeInFile.toTransform();
					// Removing the node's own transform from the file leaves the candidate
					// extrinsics for this scene.
					Transform extrinsics = MatrixUtil.multiply(new Transform[] {worldTransform, MatrixUtil.invert(imageTransform)});
					Log.logger.info(strings[17] + scene + strings[20] + worker.getScene() + strings[22] + worker.getWeight() + strings[24] + extrinsics);
					
					Pose inv = new Pose(worldTransform);
					inv.setScene(scene);
					inv.setWeight(worker.getWeight());
					
					Pose rotationAverage = new Pose(extrinsics);
					rotationAverage.setScene(scene);
					rotationAverage.setWeight(worker.getWeight());
					extrinsicsAverages.add(rotationAverage);
					
					rotationAverages.add(inv);
				} 
				else
				{
					Log.logger.info(strings[18] + scene + strings[10]);
				}
			}
			
			// Consensus is tried only once at least 5 candidates exist, and again after each new
			// one. The first score below 0.6 stops the loop and keeps that result's inliers, which
			// are scene numbers.
			if (extrinsicsAverages.size() < 5) continue;
			MatchResult match = CalibrationUtil.findConsensus(extrinsicsAverages, 5);
			Log.logger.info(strings[8] + match.score);
			if (match.score < 0.6) 
			{
				accepteds = match.inliers;
				break;
			}
		}
		
		List<Pose> acceptedRotations = new ArrayList<>();
		List<Pose> acceptedExtrinsics = new ArrayList<>();
		// Candidates are filtered by scene number, and both lists are filtered in the same step so
		// they keep matching indices.
		for (int i = 0; i < extrinsicsAverages.size(); ++i) 
		{
			Pose worker = extrinsicsAverages.get(i);
			if (!accepteds.contains(worker.getScene())) continue;
			acceptedRotations.add(rotationAverages.get(i));
			acceptedExtrinsics.add(extrinsicsAverages.get(i));
		}
		// The two indices from selectPair point into acceptedExtrinsics, and they are also used on
		// acceptedRotations because those lists stay aligned.
		int[] winners = CalibrationUtil.selectPair(acceptedExtrinsics);
		int sceneA = acceptedExtrinsics.get(winners[0]).getScene();
		int sceneB = acceptedExtrinsics.get(winners[1]).getScene();
		Pose bestExtrinsics1 = acceptedRotations.get(winners[0]);
		Pose bestExtrinsics2 = acceptedRotations.get(winners[1]);
		Pose imageToNode1 = new Pose(nodes.get(sceneA).getTransform());
		Pose imageToNode2 = new Pose(nodes.get(sceneB).getTransform());
		
		// Scale is the ratio of the pair's distance in world terms to their distance in file
		// terms. For example, nodes 2.0 apart whose world transforms lie 4.0 apart give a
		// multiplier of 2.0.
		double scale1 = CalibrationUtil.distance(imageToNode1, imageToNode2, -1);
		double scale2 = CalibrationUtil.distance(bestExtrinsics1, bestExtrinsics2, -1);
		double multiplier = scale2 / scale1;
		// This diagonal matrix scales all three axes by the multiplier and leaves the homogeneous
		// term at 1.
		Transform multiplyTransform = new Transform(new double[] {
				multiplier, 0, 0, 0, 
				0, multiplier, 0, 0, 
				0, 0, multiplier, 0, 
				0, 0, 0, 1});
		
		Transform trans1 = imageToNode1.toTransform();
		Transform trans2 = imageToNode2.toTransform();
		// Each scene's transform is its world transform, then the scale, then its inverse node
		// transform. diff then measures how far the two results disagree.
		trans1 = MatrixUtil.multiply(new Transform[] {bestExtrinsics1.toTransform(), multiplyTransform, MatrixUtil.invert(trans1)});
		trans2 = MatrixUtil.multiply(new Transform[] {bestExtrinsics2.toTransform(), multiplyTransform, MatrixUtil.invert(trans2)});
		Transform diff = Pose.difference(trans1, trans2);
		
		Pose aTrans = new Pose(trans1);
		Pose bTrans = new Pose(trans2);
		Pose diffTrans = new Pose(diff);
		Log.logger.info(strings[27] + sceneA + strings[28] + aTrans.describe());
		Log.logger.info(strings[25] + sceneB + strings[0] + bTrans.describe());
		Log.logger.info(strings[26] + diffTrans.describe());
		
		// The second pass covers every parsed node in ascending image-ID order, not only the
		// accepted scenes, and it locates each frame again.
		for (int sceneNode : nodes.keySet()) 
		{
			SceneNode imageNode = nodes.get(sceneNode);
			Path sceneInRoot = frameRoot;
			String sceneInPrefix = String.format(framePrefix, sceneNode);
			Path sceneOutRoot = resultRoot;
			String sceneOutPrefix = resultPrefix;			
			
			Pose worker = CalibrationUtil.locate(sceneOutRoot, sceneOutPrefix, allPoints, detector, matcher, 
					CalibrationUtil.loadScene(sceneInRoot, sceneInPrefix, sceneNode), fisheyeCamera, diagonals);
			{
				String locatorFile = String.format(strings[13], worker.getScene());
				Path mapPath = sceneOutRoot.resolve(locatorFile);
				Locator worldInImage = new Locator(mapPath);
				worldInImage.load(null, null, null);
				if(worker.isValid(5, -1.0)) 
				{
					Transform transform = worker.toTransform();
					Transform transform1 = MatrixUtil.multiply(new Transform[] {worldInImage.getWorldTransform(), MatrixUtil.invert(transform)});
					
					Pose imageToNode = new Pose(imageNode.getTransform());
					Transform currentT = imageToNode.toTransform();
					// The prediction applies diff to the node transform and undoes the scale. The
					// plain and the mirrored deviation from the located transform are only logged.
					Transform suggestedMirrored = MatrixUtil.multiply(new Transform[] {diff, currentT, MatrixUtil.invert(multiplyTransform)});
					
					double diffID = CalibrationUtil.deviation(transform1, suggestedMirrored);
					double mirrorID = CalibrationUtil.mirroredDeviation(transform1, suggestedMirrored);
					Log.logger.info(strings[29] + sceneNode + strings[2] + worker.getScene() + strings[5] + worker.getWeight() + strings[21] + diffID + strings[4] + mirrorID);
				} 
				else
				{
					Log.logger.info(strings[23] + sceneNode + strings[2] + worker.getScene() + strings[5] + worker.getWeight() + strings[12]);
				}
			}
		}
	}
	
	/**
	 * Reads the whole file and logs and returns null on an IOException. Otherwise, each match of
	 * the main pattern gives a node ID in group 1, nine values in groups 2 to 10 and three offsets
	 * in groups 11 to 13.
	 */
	private static Map<Integer, SceneNode> parseCalibration(Path path) 
	{
		String contents = null;
		try {
			contents = new String(Files.readAllBytes(path));
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
			return null;
		}
		
		Map<Integer, SceneNode> nodes = null;
		{
			nodes = new TreeMap<>();
			
			// Replacing this separator with newlines happens before any pattern is applied, so
			// both patterns run on the rewritten text.
			contents = contents.replace(strings[9], "\n");
			Pattern pattern = Pattern.compile(strings[15]);
			Matcher matcher = pattern.matcher(contents);
			while(matcher.find()) 
			{
				int id = Integer.parseInt(matcher.group(1));
				double[] values = new double[9];
				for (int i = 0; i < values.length; ++i) {
					values[i] = Double.parseDouble(matcher.group(i + 2));
				}
				
				double[] offsets = new double[3];
				for (int i = 0; i < offsets.length; ++i) {
					offsets[i] = Double.parseDouble(matcher.group(i + 11));
				}
				
				// A second pattern built around the node ID finds that node's image ID in group 2
				// of its first match in the text.
				pattern = Pattern.compile(strings[14] + id + strings[6]);
				Matcher idMatcher = pattern.matcher(contents);
				idMatcher.find();
				int imageID = Integer.parseInt(idMatcher.group(2));
				
				// The map is keyed by image ID, so a later node with the same image ID replaces
				// the earlier one.
				nodes.put(imageID, new SceneNode(id, imageID, values, offsets));
			}
		}
		return nodes;
	}

	static {
		// decodes the string table: two packed blocks of length-prefixed, XOR-masked parts
		String[] decoded = new String[30];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 4;
		int pos = -1;
		int key = 9;
		boolean secondBlock = false;
		// Each pass decodes one part. pos is moved past the length character, the part is XORed,
		// and the character right after the part gives the next part's length.
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask cycles through seven values by the character's position within the
				// part, and each mask is combined with the block key.
				switch (i % 7) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 69;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Decoded parts fill the array in order across both blocks, so the second block
			// continues at the index where the first one stopped.
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// When the first block runs out, the loop resets its position and part length and
			// switches to the second block and key 12. It stops when the second block runs out.
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 4;
			pos = -1;
			key = 12;
			secondBlock = true;
		}
		strings = decoded;
	}
}
