/*
 * Estimates a pose for each calibrated video by matching a representative frame against a frame
 * sequence, then derives a scale between calibrated extrinsics and matched poses and reports
 * per-video errors. loadCalibration parses a text file into a sorted map of CalibrationEntry
 * objects. stitchSequence walks that map's keys in a seeded shuffle and gathers registrations
 * until an estimate over at least five of them scores below the threshold. It then fits a scale
 * from two of the inliers and compares predicted and observed poses for every entry. All paths,
 * templates, patterns and log texts come by index from the shared STRINGS table, which the static
 * initializer fills once.
 */
package app.restore;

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

import org.apache.logging.log4j.Logger;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import geometry.DoubleMatrix4;
import unnamed.ImageWriter;
import unnamed.CollectionUtils;
import unnamed.Matrices;
import unnamed.Log;
import unnamed.Context;
import unnamed.KeyedTextStore;
import unnamed.Attributes2;
import unnamed.ImageFormat;
import unnamed.ClashContext;
import app.fisheye.MatchResult;

public class FisheyeStitcher {
	/**
	 * Filled once at class load and only read afterwards; every path, format template, regex and
	 * log text below is looked up here by index, up to index 29.
	 */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[30];
		int count = 0;
		count = decodeBlock(decoded, count, "", '\t', 69);
		// The second block writes starting at the count returned by the first, so both blocks
		// share one array without overlap.
		decodeBlock(decoded, count, "", '?', 75);
		STRINGS = decoded;
	}

	// Splits a block into length-prefixed segments and decodes each one
	private static int decodeBlock(
			String[] decoded, int count, String data, int firstLength, int key) {
		// Each char is XORed with key ^ masks[j % 7], so the mask cycles every seven chars and
		// restarts at the start of each segment.
		int[] masks = new int[] { 92, 13, 59, 69, 44, 19, 101, };
		int length = data.length();
		// Only the first segment's length comes from the caller; each later length is read from
		// the single char stored right after the previous segment.
		int segmentLength = firstLength;
		// Starting at -1 makes the increment at the loop top land on 0 the first time and later
		// step past the length char. For example, with a first length of 9, chars 0–8 form segment
		// one. If char 9 holds 4, the next segment is chars 10–13.
		int offset = -1;
		while (true) {
			offset++;
			char[] chars =
				data.substring(offset, offset + segmentLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
			}
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			// Returns the updated count so the next block appends after this one.
			if (offset >= length) {
				return count;
			}
			segmentLength = data.charAt(offset);
		}
	}

	public static void stitchSequence() {
		FeatureFactory.init();
		ImageWriter.init();
		String[] strings = STRINGS;

		Path calibrationPath = Paths.get(strings[10]);
		Map<Integer, CalibrationEntry> calibration =
			loadCalibration(calibrationPath);
		if (CollectionUtils.isEmpty(calibration)) return;

		List<Integer> keys =
			new ArrayList<Integer>(calibration.keySet());
		// Seed 0 gives the same order on every run, so the videos that fill the first five
		// registrations are reproducible.
		Collections.shuffle(keys, new Random(0));

		Path sequenceRoot = Paths.get(strings[26]);
		String projectPrefix =
			strings[27];
		Path imagePath = Paths.get(strings[9]);
		String imageExtension = ImageFormat.JPG.extension();
		// The template from entry 12 plus the JPG extension is formatted with each video id to
		// name its representative image.
		String imageTemplate =
			strings[12] +
			imageExtension;
		// Four fisheye distortion coefficients, plus intrinsics with focal length 847 px and
		// principal point (959.5, 719.5). That point is the centre of a 1920×1440 image, since
		// (1920−1)/2 = 959.5.
		MatOfFloat rsfCoeff =
			new MatOfFloat(
				0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f);
		Mat rsfIntrinsics = new Mat(3, 3, CvType.CV_32F);
		rsfIntrinsics.put(0, 0, new float[] {
			847f, 0f, 959.5f,
			0f, 847f, 719.5f,
			0f, 0f, 1f,
		});
		FisheyeCamera rsfCamera =
			new FisheyeCamera(rsfIntrinsics, rsfCoeff, CameraType.FISHEYE);
		// Frame numbers 1 to 18 are searched for the best match to each representative image.
		int[] frameRange = new int[] {
			1, 2, 3, 4, 5, 6, 7, 8, 9,
			10, 11, 12, 13, 14, 15, 16, 17, 18,
		};

		// maxIterations goes to both isValid and estimate, and 0.6 is the score an estimate must
		// stay under to end the first pass.
		int maxIterations = 5;
		double relativeReprojectionErrorMax = 0.6;
		float diskRadius[] = new float[] { 1f, 2f, 4f, };

		DetectorType detectorType = DetectorType.SIFT;
		Feature2D detector = FeatureFactory.createDetector(detectorType);
		DescriptorMatcher matcher = FeatureFactory.createMatcher(detectorType);

		List<Registration> absoluteRegistrations =
			new ArrayList<Registration>();
		List<Registration> relativeRegistrations =
			new ArrayList<Registration>();

		// Stays null unless an estimate meets the threshold; in that case the method returns at
		// the check after the loop.
		Set<Integer> bestFeatures = null;
		// For each calibration
		for (int videoId : keys) {
			// Load representative frame
			Mat baseImage = FeatureFactory.loadImage(
				imagePath, String.format(imageTemplate, videoId), videoId);
			Registration kinectRegistration =
				FeatureFactory.matchFrames(
					sequenceRoot, projectPrefix, frameRange, detector, matcher,
					baseImage, rsfCamera, diskRadius);

			// Load the context of the matched frame
			Path contextPath = sequenceRoot.resolve(
				String.format(strings[16], kinectRegistration.getId()));
			Context context = new Context(contextPath);
			// The context is initialised with all three arguments null before its base transform
			// is read.
			context.init((KeyedTextStore) null, (ClashContext) null, (Attributes2) null);

			if (kinectRegistration.isValid(maxIterations, -1.0)) {
				DoubleMatrix4 kinectMatrixDMatrix =
					kinectRegistration.toMatrix();

				// Combine the context base with the inverse registration
				DoubleMatrix4 worldToKinectMatrix =
					Matrices.combine(
						context.getBase(),
						Matrices.invert(kinectMatrixDMatrix));

				DoubleMatrix4 kinectExtrinsicsXdepth =
					new Registration(calibration.get(videoId).getMatrix()).toMatrix();

				// Multiply in the inverse calibration matrix
				DoubleMatrix4 absoluteMatrix =
					Matrices.combine(
						worldToKinectMatrix,
						Matrices.invert(kinectExtrinsicsXdepth));

				Logger log = Log.logger;
				String [] logArgs =
					new String [] {
						strings[4],
						strings[8],
						strings[19],
						strings[14],
					};
				log.info(
					logArgs[0] +
					videoId +
					logArgs[1] +
					kinectRegistration.getId() +
					logArgs[2] +
					kinectRegistration.getCount() +
					logArgs[3] +
					absoluteMatrix);

				// Both lists grow together for each valid video, so index i names the same video
				// in each. The filtering after the loop relies on this.
				Registration absoluteRegistration =
					new Registration(worldToKinectMatrix);
				absoluteRegistration.setId(videoId);
				absoluteRegistration.setCount(kinectRegistration.getCount());
				absoluteRegistrations.add(absoluteRegistration);

				Registration relativeRegistration =
					new Registration(absoluteMatrix);
				relativeRegistration.setId(videoId);
				relativeRegistration.setCount(kinectRegistration.getCount());
				relativeRegistrations.add(relativeRegistration);
			} else {
				Logger log = Log.logger;
				log.info(strings[20] + videoId + strings[22]);
			}

			// Estimation starts only once five valid registrations exist; after that every further
			// video reruns it over all registrations gathered so far.
			if (relativeRegistrations.size() < 5) {
				continue;
			}

			MatchResult matchResult =
				FeatureFactory.estimate(
					relativeRegistrations, maxIterations);
			Logger log = Log.logger;
			String[] logArgs = new String[] {
				strings[21],
			};
			log.info(logArgs[0] + matchResult.score);
			// The first estimate under 0.6 ends the pass, and its inlier set holds video ids that
			// are compared with getId below.
			if (matchResult.score < relativeReprojectionErrorMax) {
				bestFeatures = matchResult.inliers;
				break;
			}
		}
		if (bestFeatures == null) return;

		List<Registration> absoluteSubRegistrations =
			new ArrayList<Registration>();
		List<Registration> relativeSubRegistrations =
			new ArrayList<Registration>();

		// Filtering both lists by the same index keeps absolute and relative entries aligned.
		for (int i = 0; i < relativeRegistrations.size(); ++ i) {
			if (bestFeatures.contains(relativeRegistrations.get(i).getId())) {
				absoluteSubRegistrations.add(absoluteRegistrations.get(i));
				relativeSubRegistrations.add(relativeRegistrations.get(i));
			}
		}
		// pickPair returns two indices into the filtered lists, and the same indices select from
		// both lists.
		int[] minMaxPair =
			FeatureFactory.pickPair(relativeSubRegistrations);
		int minId =
			relativeSubRegistrations.get(minMaxPair[0]).getId();
		int maxId =
			relativeSubRegistrations.get(minMaxPair[1]).getId();
		Registration minAbsoluteSubRegistration =
			absoluteSubRegistrations.get(minMaxPair[0]);
		Registration maxAbsoluteSubRegistration =
			absoluteSubRegistrations.get(minMaxPair[1]);
		Registration minCalibration =
			new Registration(calibration.get(minId).getMatrix());
		Registration maxCalibration =
			new Registration(calibration.get(maxId).getMatrix());
		double depthDistance =
			FeatureFactory.distance(minCalibration, maxCalibration, -1);
		double kinectDistance =
			FeatureFactory.distance(
				minAbsoluteSubRegistration, maxAbsoluteSubRegistration, -1);
		// The scale is the ratio of matched distance to calibrated distance; for example, 1.5 over
		// 0.5 gives 3. The matrix applies that scale to x, y and z and leaves the homogeneous term
		// at 1.
		double scale = kinectDistance / depthDistance;
		DoubleMatrix4 scaleMatrix =
			new DoubleMatrix4(new double [] {
				scale, 0.0, 0.0, 0.0,
				0.0, scale, 0.0, 0.0,
				0.0, 0.0, scale, 0.0,
				0.0, 0.0, 0.0, 1.0 });
		DoubleMatrix4 minExtrinsicsMatrix =
			minCalibration.toMatrix();
		DoubleMatrix4 maxExtrinsicsMatrix =
			maxCalibration.toMatrix();
		// Each endpoint's absolute pose is its registration, then the scale, then the inverse of
		// its calibration extrinsics.
		DoubleMatrix4 absoluteMinMatrix =
			Matrices.combine(
				minAbsoluteSubRegistration.toMatrix(),
				scaleMatrix,
				Matrices.invert(minExtrinsicsMatrix));
		DoubleMatrix4 absoluteMaxMatrix =
			Matrices.combine(
				maxAbsoluteSubRegistration.toMatrix(),
				scaleMatrix,
				Matrices.invert(maxExtrinsicsMatrix));
		// The relative transform between the two endpoints serves as the single estimate applied
		// to every video in the second pass.
		DoubleMatrix4 relativeAbsoluteMaxMatrix =
			Registration.combine(absoluteMinMatrix, absoluteMaxMatrix);
		// The scale matrix stands in as the camera extrinsics, so inverting it at the prediction
		// step undoes the scale.
		DoubleMatrix4 kinectExtrinsicsMatrix = scaleMatrix;
		Registration minRegistration =
			new Registration(absoluteMinMatrix);
		Registration maxRegistration =
			new Registration(absoluteMaxMatrix);
		Registration estimateRegistration =
			new Registration(relativeAbsoluteMaxMatrix);
		Logger log = Log.logger;
		String [] logArgs = new String [] {
			strings[28],
			strings[1],
			strings[2],
			strings[15],
			strings[29],
		};
		log.info(
			logArgs[0] +
			minId +
			logArgs[1] +
			minRegistration.toText());

		log.info(
			logArgs[2] +
			maxId +
			logArgs[3] +
			maxRegistration.toText());

		log.info(
			logArgs[4] +
			estimateRegistration.toText());

		// The second pass visits every calibration key in ascending TreeMap order, including
		// videos that were not inliers.
		for (int videoId : calibration.keySet()) {
			// Load representative frame
			Mat baseImage = FeatureFactory.loadImage(
				imagePath, String.format(imageTemplate, videoId), videoId);
			Registration kinectRegistration =
				FeatureFactory.matchFrames(
					sequenceRoot, projectPrefix, frameRange, detector, matcher,
					baseImage, rsfCamera, diskRadius);

			// Load the context of the matched frame
			Path contextPath = sequenceRoot.resolve(
				String.format(strings[18], kinectRegistration.getId()));
			Context context = new Context(contextPath);
			context.init((KeyedTextStore) null, (ClashContext) null, (Attributes2) null);
			// Videos whose match fails validation are logged with their match id and count, then
			// skipped.
			if (!kinectRegistration.isValid(maxIterations, -1.0)) {
				Logger log1 = Log.logger;
				String [] log1Args =
					new String [] {
						strings[13],
						strings[6],
						strings[11],
						strings[23],
					};
				log1.info(
					log1Args[0] +
					videoId +
					log1Args[1] +
					kinectRegistration.getId() +
					log1Args[2] +
					kinectRegistration.getCount() +
					log1Args[3]);
				continue;
			}
			DoubleMatrix4 kinectMatrix =
				kinectRegistration.toMatrix();

			// Combine the context base with the inverse registration
			DoubleMatrix4 worldToKinectMatrix =
				Matrices.combine(
					context.getBase(),
					Matrices.invert(kinectMatrix));

			DoubleMatrix4 depthExtrinsicsXdepth =
				new Registration(calibration.get(videoId).getMatrix())
				.toMatrix();

			// The predicted pose is the relative estimate, then the video's calibration
			// extrinsics, then the inverse scale. error and errorAngle measure it against the
			// observed pose.
			DoubleMatrix4 intermediate = Matrices.combine(
				relativeAbsoluteMaxMatrix,
				depthExtrinsicsXdepth,
				Matrices.invert(kinectExtrinsicsMatrix));

			double inlierError = FeatureFactory.error(
				worldToKinectMatrix, intermediate);
			double inlierAngleError = FeatureFactory.errorAngle(
				worldToKinectMatrix, intermediate);

			Logger log1 = Log.logger;
			String [] log1Args =
				new String [] {
					strings[17],
					strings[6],
					strings[11],
					strings[3],
					strings[0],
				};
			log1.info(
				log1Args[0] +
				videoId +
				log1Args[1] +
				kinectRegistration.getId() +
				log1Args[2] +
				kinectRegistration.getCount() +
				log1Args[3] +
				inlierError +
				log1Args[4] +
				inlierAngleError);
		}
	}

	private static Map<Integer, CalibrationEntry> loadCalibration(Path path) {
		FeatureFactory.init();

		Map<Integer, CalibrationEntry> result =
			new TreeMap<Integer, CalibrationEntry>();

		String semiRegistration;
		try {
			// Reads the whole file and decodes it with the platform default charset.
			semiRegistration = new String(Files.readAllBytes(path));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			// On a read failure the stack trace is logged and null is returned instead of a map.
			return null;
		}
		String [] strings = STRINGS;
		// Every occurrence of entry 7 becomes a newline before the pattern in entry 25 is applied.
		semiRegistration =
			semiRegistration.replace(strings[7], "\n");
		// Entry 25 must capture the id in group 1, nine rotation values in groups 2–10 and three
		// translation values in groups 11–13.
		Matcher matcher = Pattern.compile(strings[25]).matcher(
			semiRegistration);

		while (matcher.find()) {
			int videoId = Integer.parseInt(matcher.group(1));

			double rotation [] = new double [9];
			for (int j = 0; j < rotation.length; j++) {
				String value = matcher.group(2 + j);
				rotation[j] = Double.parseDouble(value);
			}
			double translation [] = new double [3];
			for (int j = 0; j < translation.length; j++) {
				String value = matcher.group(11 + j);
				translation[j] = Double.parseDouble(value);
			}

			// A per-entry pattern splices the id from group 1 between entries 5 and 24, and group
			// 2 of its first match gives depthId.
			Pattern imagePattern =
				Pattern.compile(
					strings[5] + videoId + strings[24]);
			Matcher imageMatcher = imagePattern.matcher(semiRegistration);
			imageMatcher.find();
			int depthId = Integer.parseInt(imageMatcher.group(2));

			CalibrationEntry calibrationEntry =
				new CalibrationEntry(videoId, depthId, rotation, translation);
			// Entries are keyed by depthId, not by the group-1 id. A repeated depthId keeps the
			// last entry, and the TreeMap keeps keys in ascending order.
			result.put(depthId, calibrationEntry);
		}

		return result;
	}
}
