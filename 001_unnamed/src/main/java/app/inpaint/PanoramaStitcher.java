/*
 * Estimates a pose for each calibrated camera's fisheye image, relates it to the calibration read
 * from a text file, and logs how far the two agree. stitchSequence first reads the calibration
 * through parseCalibration. It then visits camera ids in a fixed shuffled order until five or more
 * accepted poses reach a consensus with deviation below 0.6. From the consensus members it picks
 * one pair, derives a uniform scale and a transform linking the calibration frame to the estimated
 * frame, then re-estimates every calibrated camera to log rotation and translation differences.
 * All literal text, such as paths, file-name formats, patterns and log fragments, comes from the
 * strings table filled once by the static initializer.
 */
package app.inpaint;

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

import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import app.Flags0;
import app.restore.CameraType;
import app.restore.FisheyeCamera;
import geometry2.Matrix4Buffer;
import unnamed.ActionCommand;
import unnamed.ActionInfo;
import unnamed.Angles;
import unnamed.CollectionUtils;
import unnamed.CopyJob;
import unnamed.FeatureType;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.Style2;

/**
 * {@link PanoramaStitcher} estimates camera poses from fisheye source images,
 * aligns them with the calibration entries read from a calibration file and
 * logs how well the estimated poses agree with the calibration.
 */
public class PanoramaStitcher {
    /**
     * Table read by position throughout the class; the static initializer fills it before any
     * method can run.
     */
    private static final String[] strings;

    static {
        // Room for 30 entries; the highest index read elsewhere in the class is 29.
        String[] decoded = new String[30];
        int count = 0;
        // Each blob holds length-prefixed chunks, XOR-decoded with the blob key and a position mask.
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 18;
        int offset = -1;
        int key = 35;
        boolean lastBlob = false;
        while (true) {
            // Steps past the length character that precedes each chunk; starting offset at -1
            // makes the first chunk begin at position 0.
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters within a chunk and is XORed with the blob
                // key, so position 7 uses the same mask as position 0.
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded entries share one String instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < blobLength) {
                // The character right after a chunk gives the next chunk's length as its numeric
                // value.
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // The second blob has its own key and starting chunk length; lastBlob makes the loop
            // end once this blob is used up.
            blob = "";
            blobLength = blob.length();
            chunkLength = 4;
            offset = -1;
            key = 43;
            lastBlob = true;
        }
        strings = decoded;
    }

    public static void stitchSequence() {
        ImageUtil.initialize();
        final Path calibrationFile = Paths.get(strings[6]);
        // The calibration must be read before anything else, because its keys decide which cameras
        // are estimated; an empty result stops the method.
        final Map<Integer, CalibrationEntry> calibration = parseCalibration(calibrationFile);
        if (CollectionUtils.isEmpty(calibration)) {
            return;
        }
        final List<Integer> shuffledKeys = new ArrayList<Integer>(calibration.keySet());
        // Seed 0 gives the same visiting order on every run, instead of the ascending key order of
        // the TreeMap.
        Collections.shuffle(shuffledKeys, new Random(0));
        final Path destination = Paths.get(strings[11]);
        final String projectionMatrixFileNameFormat = strings[13];
        final Path sourceImageFolder = Paths.get(strings[23]);
        // A format with a placeholder that is later filled with the camera id.
        final String sourceFileNameFormat = strings[15] + ImageFormat.JPG.getExtension();
        final MatOfFloat distortion = new MatOfFloat(new float[]{0.054477718F, 0.023057126F, -0.021910382F, 0.0056422194F});
        // Type 5 is OpenCV's single-channel 32-bit float, matching the float array put at (0,0);
        // values are row-major, with focal lengths 847 and principal point (959.5, 719.5).
        final Mat cameraIntrinsic = new Mat(3, 3, 5);
        cameraIntrinsic.put(0, 0, new float[]{847, 0, 959.5f, 0, 847, 719.5f, 0, 0, 1});
        final FisheyeCamera model = new FisheyeCamera(cameraIntrinsic, distortion, CameraType.FISHEYE);
        final int[] cameraIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        final float[] scales = new float[]{1, 2, 4};
        final FeatureType descriptorType = FeatureType.SIFT;
        final Feature2D featureDetector = Flags0.createDetector(descriptorType);
        final DescriptorMatcher descriptorMatcher = Flags0.createMatcher(descriptorType);
        // Parallel lists: each accepted camera is added to both in the same iteration, so index i
        // in one names the same camera as index i in the other.
        final List<QualityResult> translations = new ArrayList<QualityResult>();
        final List<QualityResult> rotations = new ArrayList<QualityResult>();
        Set<Integer> pruneIds = null;
        for (int cameraId : shuffledKeys) {
            QualityResult qualityResult = Pipeline.estimatePose(destination, projectionMatrixFileNameFormat, cameraIds, featureDetector,
                    descriptorMatcher, Flags0.resolveImage(sourceImageFolder, String.format(sourceFileNameFormat, cameraId), cameraId),
                    model, scales);
            Path projectionMatrix = destination.resolve(String.format(strings[26], qualityResult.getIndex()));
            CopyJob job = new CopyJob(projectionMatrix);
            ActionInfo info = null;
            ActionCommand command = null;
            Style2 style = null;
            job.execute(info, command, style);
            // Poses failing the check with arguments 5 and -1.0 are only logged, but the consensus
            // test below still runs for that iteration.
            if (!qualityResult.isAcceptable(5, -1.0)) {
                Log.logger.info(strings[0] + cameraId + strings[17]);
            } else {
                Matrix4Buffer cameraMatrix = qualityResult.toMatrix();
                // Combines the matrix held by the job with the inverse of the estimated pose,
                // placing the camera in the frame of the matched projection.
                Matrix4Buffer cameraWorldTransf = Angles.multiply(new Matrix4Buffer[]{job.getMatrix(), Angles.invert(cameraMatrix)});
                Matrix4Buffer relativeToWorldZero = new QualityResult(calibration.get(cameraId).getMatrix()).toMatrix();
                // Removing the calibration pose leaves a transform that should be alike for every
                // camera when estimate and calibration agree; these results feed the consensus.
                Matrix4Buffer mappedProjectionMatrix = Angles.multiply(new Matrix4Buffer[]{cameraWorldTransf, Angles.invert(relativeToWorldZero)});
                Log.logger.info(strings[8] + cameraId + strings[1] + qualityResult.getIndex() + strings[5] + qualityResult.getScore()
                        + strings[29] + mappedProjectionMatrix.toString());
                QualityResult projectionResut = new QualityResult(cameraWorldTransf);
                projectionResut.setIndex(cameraId);
                projectionResut.setScore(qualityResult.getScore());
                QualityResult mappedResult = new QualityResult(mappedProjectionMatrix);
                mappedResult.setIndex(cameraId);
                mappedResult.setScore(qualityResult.getScore());
                rotations.add(projectionResut);
                translations.add(mappedResult);
            }
            // Consensus is tried once five or more poses are accepted and again after every
            // further camera; the first deviation below 0.6 ends the loop, otherwise pruneIds
            // stays null and the method returns.
            if (translations.size() >= 5) {
                Consensus consensus = Pipeline.findConsensus(translations, 5);
                Log.logger.info(strings[2] + consensus.deviation);
                if (consensus.deviation < 0.6) {
                    pruneIds = consensus.memberIds;
                    break;
                }
            }
        }
        if (pruneIds == null) {
            return;
        }
        final List<QualityResult> translationSift = new ArrayList<QualityResult>();
        final List<QualityResult> rotationSift = new ArrayList<QualityResult>();
        // Keeps only consensus members and preserves the index pairing; translationSift receives
        // the camera-in-world results and rotationSift the mapped ones.
        for (int i = 0; i < translations.size(); i++) {
            if (pruneIds.contains(translations.get(i).getIndex())) {
                translationSift.add(rotations.get(i));
                rotationSift.add(translations.get(i));
            }
        }
        // The two returned positions index both sift lists, since they share order.
        final int[] pruneIds2 = Pipeline.selectBestPair(rotationSift);
        final int cam1Id = rotationSift.get(pruneIds2[0]).getIndex();
        final int cam2Id = rotationSift.get(pruneIds2[1]).getIndex();
        final QualityResult cam1InWorld = translationSift.get(pruneIds2[0]);
        final QualityResult cam2InWorld = translationSift.get(pruneIds2[1]);
        final QualityResult origin1 = new QualityResult(calibration.get(cam1Id).getMatrix());
        final QualityResult origin2 = new QualityResult(calibration.get(cam2Id).getMatrix());
        double scale1Length = Pipeline.distance(origin1, origin2, -1);
        double scale2Length = Pipeline.distance(cam1InWorld, cam2InWorld, -1);
        // Ratio of estimated baseline to calibrated baseline; for example a calibrated distance of
        // 2.0 and an estimated distance of 0.5 give 0.25, and a zero calibrated distance yields an
        // infinite or NaN factor under double division.
        double scaleFactor = scale2Length / scale1Length;
        // Uniform scaling between the calibration frame and the estimated frame
        final Matrix4Buffer projectionRotation = new Matrix4Buffer(new double[]{scaleFactor, 0, 0, 0, 0, scaleFactor, 0, 0, 0, 0, scaleFactor, 0, 0, 0, 0, 1});
        final Matrix4Buffer cam1Origin = origin1.toMatrix();
        final Matrix4Buffer cam2Origin = origin2.toMatrix();
        final Matrix4Buffer cam1InWorldMatrix = cam1InWorld.toMatrix();
        final Matrix4Buffer cam2InWorldMatrix = cam2InWorld.toMatrix();
        // Each product maps the calibration frame into the estimated frame through one camera of
        // the pair; both are then passed to QualityResult.combine to form projectionToWorld.
        final Matrix4Buffer cam1InProjection = Angles.multiply(new Matrix4Buffer[]{cam1InWorldMatrix, projectionRotation, Angles.invert(cam1Origin)});
        final Matrix4Buffer cam2InProjection = Angles.multiply(new Matrix4Buffer[]{cam2InWorldMatrix, projectionRotation, Angles.invert(cam2Origin)});
        final Matrix4Buffer projectionToWorld = QualityResult.combine(cam1InProjection, cam2InProjection);
        final QualityResult worldInProjection = new QualityResult(cam1InProjection);
        final QualityResult worldInProjection2 = new QualityResult(cam2InProjection);
        final QualityResult projectionToWorld2 = new QualityResult(projectionToWorld);
        Log.logger.info(strings[10] + cam1Id + strings[9] + worldInProjection.describe());
        Log.logger.info(strings[16] + cam2Id + strings[28] + worldInProjection2.describe());
        Log.logger.info(strings[18] + projectionToWorld2.describe());
        // Visits every calibrated id in ascending order, including ids outside the consensus, and
        // estimates each pose again.
        for (int id : calibration.keySet()) {
            QualityResult cameraInWorld = Pipeline.estimatePose(destination, projectionMatrixFileNameFormat, cameraIds, featureDetector,
                    descriptorMatcher, Flags0.resolveImage(sourceImageFolder, String.format(sourceFileNameFormat, id), id),
                    model, scales);
            Path projectionMatrix2 = destination.resolve(String.format(strings[20], cameraInWorld.getIndex()));
            CopyJob job2 = new CopyJob(projectionMatrix2);
            job2.execute((ActionInfo) null, (ActionCommand) null, (Style2) null);
            if (cameraInWorld.isAcceptable(5, -1.0)) {
                Matrix4Buffer m1 = cameraInWorld.toMatrix();
                Matrix4Buffer m1InProjection = Angles.multiply(new Matrix4Buffer[]{job2.getMatrix(), Angles.invert(m1)});
                Matrix4Buffer m2 = new QualityResult(calibration.get(id).getMatrix()).toMatrix();
                // The calibration pose is carried into the estimated frame through
                // projectionToWorld, and the scale is undone with the inverse of
                // projectionRotation, so it can be compared with m1InProjection.
                Matrix4Buffer m2InProjection = Angles.multiply(new Matrix4Buffer[]{projectionToWorld, m2, Angles.invert(projectionRotation)});
                double rotationDiff = Pipeline.rotationDifference(m1InProjection, m2InProjection);
                double translationDiff = Pipeline.translationDifference(m1InProjection, m2InProjection);
                Log.logger.info(strings[24] + id + strings[21] + cameraInWorld.getIndex() + strings[27] + cameraInWorld.getScore()
                        + strings[22] + rotationDiff + strings[4] + translationDiff);
            } else {
                // Rejected poses are logged with their index and score but without differences.
                Log.logger.info(strings[7] + id + strings[21] + cameraInWorld.getIndex() + strings[27] + cameraInWorld.getScore() + strings[3]);
            }
        }
    }

    /**
     * Reads the calibration text and builds one entry per match of the main pattern, keyed by the
     * sequence id found through a second pattern.
     */
    private static Map<Integer, CalibrationEntry> parseCalibration(Path calibrationFile) {
        final Map<Integer, CalibrationEntry> calibration = new TreeMap<Integer, CalibrationEntry>();
        String calibrationContent;
        try {
            // Bytes are decoded with the platform default charset.
            calibrationContent = new String(Files.readAllBytes(calibrationFile));
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            // A read failure yields null rather than an empty map.
            return null;
        }
        // Turns one separator sequence into newlines before any pattern is applied.
        calibrationContent = calibrationContent.replace(strings[19], "\n");
        Pattern pattern = Pattern.compile(strings[25]);
        Matcher matcher = pattern.matcher(calibrationContent);
        while (matcher.find()) {
            // Group 1 is the projection id, groups 2 to 10 the nine projection values in order,
            // and groups 11 to 13 the translation; a non-numeric group throws
            // NumberFormatException.
            int projectionId = Integer.parseInt(matcher.group(1));
            double[] projection = new double[9];
            for (int i = 0; i < 9; i++) {
                projection[i] = Double.parseDouble(matcher.group(i + 2));
            }
            double[] translation = new double[3];
            for (int i = 0; i < 3; i++) {
                translation[i] = Double.parseDouble(matcher.group(i + 2 + 9));
            }
            // The second pattern is built around this projection id, and its group 2 supplies the
            // sequence id.
            Pattern pattern2 = Pattern.compile(strings[14] + projectionId + strings[12]);
            Matcher matcher2 = pattern2.matcher(calibrationContent);
            matcher2.find();
            int sequenceId = Integer.parseInt(matcher2.group(2));
            // Keyed by sequence id, so a repeated sequence id replaces the earlier entry; the
            // TreeMap keeps keys ascending.
            calibration.put(sequenceId, new CalibrationEntry(projectionId, sequenceId, projection, translation));
        }
        return calibration;
    }
}
