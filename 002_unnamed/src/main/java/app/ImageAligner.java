/*
 * Measures how well images align against a set of reference camera poses. runPipeline reads the
 * reference poses through loadPoses and aligns images one at a time with Flags0.alignImage under a
 * fisheye camera model. It gathers pose estimates until Flags0.findConsensus reports at least five
 * results with error below 0.6. From that consensus it derives a uniform scale and a global
 * alignment transform. A second pass aligns every image again and logs rotation and translation
 * error against the reference pose mapped through that alignment.
 */
package app;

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
import app.restore.FisheyeCamera;
import geometry.Transform;
import unnamed.CollectionUtil;
import unnamed.Document2;
import unnamed.FeatureType;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.MatrixFactory;

public class ImageAligner {
    /**
     * Text table filled once by the static initializer and read by fixed index throughout the
     * class, so the order of segments decides every lookup.
     */
    private static final String[] STRINGS;

    // Decodes the string table from two encoded blocks of length-prefixed segments
    static {
        final String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each segment's length is stored as a char; the first length is set here and each later
        // one is read from the character just after the previous segment.
        char segmentLength = '(';
        int offset = -1;
        int key = 64;
        boolean lastBlock = false;
        while (true) {
            // The pre-increment skips the length character; since offset starts at -1, the first
            // segment begins at index 0.
            final char[] chars = data.substring(++offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by position, and each character is XORed
                // with key XOR mask, so applying the same XOR again restores the input.
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal strings share one instance.
            decoded[count++] = new String(chars).intern();

            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                segmentLength = '\u001d';
                offset = -1;
                key = 79;
                lastBlock = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public static void runPipeline() {
        ImageUtil.init();
        final Path POSES_FILE = Paths.get(STRINGS[20]);
        final Map<Integer, CameraPose> poses = loadPoses(POSES_FILE);
        // Returns without output when the file could not be read (loadPoses gives null) or no
        // poses matched.
        if (CollectionUtil.isNullOrEmpty(poses)) {
            return;
        }

        // Images are visited in a fixed pseudo-random order
        final List<Integer> imageIds = new ArrayList<>(poses.keySet());
        // The fixed seed makes the shuffle the same on every run, so the same images reach
        // consensus each time.
        Collections.shuffle(imageIds, new Random(0L));

        final Path EXPORT_DIR = Paths.get(STRINGS[28]);
        final String pattern = STRINGS[23];
        final Path IMAGE_DIR = Paths.get(STRINGS[11]);
        final String EXTENSION = ImageFormat.JPG.getExtension();
        final String FILE_NAME_FORMAT = STRINGS[29] + EXTENSION;

        // Four coefficients, the count the OpenCV fisheye model uses.
        final MatOfFloat DISTORTION_COEFFICIENTS = new MatOfFloat(0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f);

        final Mat cameraMatrix = new Mat(3, 3, CvType.CV_32F);
        final float K = 847f;
        // Row-major 3x3 intrinsics: focal length 847 on both axes and principal point (959.5,
        // 719.5).
        cameraMatrix.put(0,0, new float[]{K,0,959.5f,0,K,719.5f,0,0,1});
        final FisheyeCamera distortion = new FisheyeCamera(cameraMatrix, DISTORTION_COEFFICIENTS, CameraType.FISHEYE);
        final int[] FEATURE_DETECT_FACTORS = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        final float[] RESOLUTIONS = new float[]{1.0f, 2.0f, 4.0f};

        final Feature2D DETECTOR = Flags0.createDetector(FeatureType.SIFT);
        final DescriptorMatcher MATCHER = Flags0.createMatcher(FeatureType.SIFT);

        // These two lists are kept parallel: the entry at each index in both describes the same
        // image, holding the aligned pose and the pose relative to the reference.
        final List<QualityResult> firstLevelPoses = new ArrayList<>();
        final List<QualityResult> firstLevelExcessPoses = new ArrayList<>();

        // Align images until at least five results agree well enough
        Set<Integer> sparseIndices = null;
        for (final int i : imageIds) {
            final QualityResult qualityResult = Flags0.alignImage(EXPORT_DIR, pattern, FEATURE_DETECT_FACTORS, DETECTOR, MATCHER,
                    Flags0.resolveImage(IMAGE_DIR, String.format(FILE_NAME_FORMAT, i), i), distortion, RESOLUTIONS);

            // The build index chosen by alignment selects which exported build document to load;
            // its transform anchors the aligned pose.
            final Path buildPath = EXPORT_DIR.resolve(String.format(STRINGS[7], qualityResult.getBuild0Index()));

            final Document2 qualityBuildProject = new Document2(buildPath);

            qualityBuildProject.load(null, null, null);

            // Images that fail this check are only logged and add nothing to either list.
            if (!qualityResult.isAligned(5, -1.0)) {
                Log.logger.info(STRINGS[5] + i + STRINGS[1]);
            } else {
                final Transform proj = qualityResult.getTransform();
                // alignedPose = buildTransform * inverse(proj).
                final Transform alignedPose = MatrixFactory.multiply(new Transform[]{qualityBuildProject.getTransform(), MatrixFactory.invert(proj)});

                final Transform prog3d = new QualityResult(poses.get(i).getTransform()).getTransform();
                // relativePose = alignedPose * inverse(reference); when alignments agree up to one
                // common frame change, these relative poses are close to one another, which is
                // what the consensus measures.
                final Transform relativePose = MatrixFactory.multiply(new Transform[]{alignedPose, MatrixFactory.invert(prog3d)});

                Log.logger.info(STRINGS[17] + i + STRINGS[8] + qualityResult.getBuild0Index() + STRINGS[4] + qualityResult.getMatchCount() + STRINGS[6] + relativePose);

                final QualityResult qualityResult2 = new QualityResult(alignedPose);
                qualityResult2.setBuild0Index(i);
                qualityResult2.setMatchCount(qualityResult.getMatchCount());
                final QualityResult qualityResult3 = new QualityResult(relativePose);
                qualityResult3.setBuild0Index(i);
                qualityResult3.setMatchCount(qualityResult.getMatchCount());
                firstLevelPoses.add(qualityResult2);
                firstLevelExcessPoses.add(qualityResult3);
            }

            // Consensus is only attempted once at least five relative poses exist.
            if (firstLevelExcessPoses.size() < 5) {
                continue;
            }

            final InlierSet alignmentSecurityGuard = Flags0.findConsensus(firstLevelExcessPoses, 5);
            Log.logger.info(STRINGS[0] + alignmentSecurityGuard.error);
            // The negated comparison also rejects a NaN error, so only a real error below 0.6 ends
            // the search.
            if (!(alignmentSecurityGuard.error < 0.6)) {
                continue;
            }
            sparseIndices = alignmentSecurityGuard.inlierIds;
            break;
        }

        final List<QualityResult> alignedPoses = new ArrayList<>();
        final List<QualityResult> alignedExcessPoses = new ArrayList<>();
        // Keeps only entries whose image id is among the inliers, filtering both lists together so
        // they stay parallel.
        for (int index = 0; index < firstLevelExcessPoses.size(); index++) {
            if (sparseIndices.contains(firstLevelExcessPoses.get(index).getBuild0Index())) {
                alignedPoses.add(firstLevelPoses.get(index));
                alignedExcessPoses.add(firstLevelExcessPoses.get(index));
            }
        }

        // The returned indices point into both filtered lists, because they share ordering.
        final int[] pair = Flags0.findBestPair(alignedExcessPoses);
        final int firstId = alignedExcessPoses.get(pair[0]).getBuild0Index();
        final int secondId = alignedExcessPoses.get(pair[1]).getBuild0Index();
        final QualityResult first = alignedPoses.get(pair[0]);
        final QualityResult second = alignedPoses.get(pair[1]);
        final QualityResult firstReference = new QualityResult(poses.get(firstId).getTransform());
        final QualityResult secondReference = new QualityResult(poses.get(secondId).getTransform());

        // Scale between the aligned frame and the reference poses
        final double referenceDistance = Flags0.distance(firstReference, secondReference, -1);
        // Ratio of the pair's distance in the aligned frame to its distance among reference poses;
        // e.g. 3.0 apart aligned and 1.5 apart in reference gives scale 2.0.
        final double scale = Flags0.distance(first, second, -1) / referenceDistance;
        // Row-major 4x4 with scale on the first three diagonal entries, 1 in the last and zero
        // translation.
        final Transform scaling = new Transform(new double[]{scale, 0.0, 0.0, 0.0, 0.0, scale, 0.0, 0.0, 0.0, 0.0, scale, 0.0, 0.0, 0.0,
                0.0, 1.0});

        final Transform firstReferenceTransform = firstReference.getTransform();
        final Transform secondReferenceTransform = secondReference.getTransform();
        // Each estimate = aligned * scaling * inverse(reference); the two are averaged into the
        // global alignment.
        final Transform firstAligned = MatrixFactory.multiply(new Transform[]{first.getTransform(), scaling, MatrixFactory.invert(firstReferenceTransform)});
        final Transform secondAligned = MatrixFactory.multiply(new Transform[]{second.getTransform(), scaling, MatrixFactory.invert(secondReferenceTransform)});
        final Transform globalAlignment = QualityResult.average(firstAligned, secondAligned);

        final QualityResult firstResult = new QualityResult(firstAligned);
        final QualityResult secondResult = new QualityResult(secondAligned);
        final QualityResult globalResult = new QualityResult(globalAlignment);
        Log.logger.info(STRINGS[13] + firstId + STRINGS[2] + firstResult.describe());
        Log.logger.info(STRINGS[21] + secondId + STRINGS[14] + secondResult.describe());
        Log.logger.info(STRINGS[18] + globalResult.describe());

        // Compare every aligned image against its reference pose in the global frame
        for (final int i : poses.keySet()) {
            final QualityResult qualityResult = Flags0.alignImage(EXPORT_DIR, pattern, FEATURE_DETECT_FACTORS, DETECTOR, MATCHER,
                    Flags0.resolveImage(IMAGE_DIR, String.format(FILE_NAME_FORMAT, i), i), distortion, RESOLUTIONS);

            final Path buildPath = EXPORT_DIR.resolve(String.format(STRINGS[9], qualityResult.getBuild0Index()));

            final Document2 qualityBuildProject = new Document2(buildPath);

            qualityBuildProject.load(null, null, null);

            if (qualityResult.isAligned(5, -1.0)) {
                final Transform proj = qualityResult.getTransform();
                final Transform measured = MatrixFactory.multiply(new Transform[]{qualityBuildProject.getTransform(), MatrixFactory.invert(proj)});
                final Transform prog3d = new QualityResult(poses.get(i).getTransform()).getTransform();
                // expected = global * reference * inverse(scaling) predicts the measured pose from
                // the reference, so the errors show how far the measurement deviates.
                final Transform expected = MatrixFactory.multiply(new Transform[]{globalAlignment, prog3d, MatrixFactory.invert(scaling)});
                final double rotationError = Flags0.rotationError(measured, expected);
                final double translationError = Flags0.translationError(measured, expected);
                Log.logger.info(STRINGS[25] + i + STRINGS[10] + qualityResult.getBuild0Index() + STRINGS[19] + qualityResult.getMatchCount()
                        + STRINGS[22] + rotationError + STRINGS[24] + translationError);
            } else {
                // Failed alignments are logged with build index and match count but no error
                // values.
                Log.logger.info(STRINGS[12] + i + STRINGS[10] + qualityResult.getBuild0Index() + STRINGS[19] + qualityResult.getMatchCount() + STRINGS[26]);
            }
        }
    }

    /**
     * Reads the whole file, replaces one separator with newlines, then matches pose records: group
     * 1 is the id, groups 2 to 10 the nine rotation values and groups 11 to 13 the position. A
     * second pattern built around the id supplies P from its group 2. Returns null on read failure
     * and an empty map when nothing matches.
     */
    private static Map<Integer, CameraPose> loadPoses(final Path posesFile) {
        final TreeMap<Integer, CameraPose> poses = new TreeMap<>();

        String data = null;
        try {
            // Decoded with the platform default charset.
            data = new String(Files.readAllBytes(posesFile));
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        data = data.replace(STRINGS[27], "\n");

        for (final Matcher matcher = Pattern.compile(STRINGS[16]).matcher(data); matcher.find();) {
            final int ID = Integer.parseInt(matcher.group(1));

            final double[] rotation = new double[9];
            for (int i = 0; i < rotation.length; i++) {
                rotation[i] = Double.parseDouble(matcher.group(2+i));
            }

            final double[] position = new double[3];
            for (int i = 0; i < position.length; i++) {
                // 0xb is 11, so the position groups follow directly after the nine rotation
                // groups.
                position[i] = Double.parseDouble(matcher.group(0xb+i));
            }

            final Matcher matcherP = Pattern.compile(STRINGS[15]+ID+STRINGS[3]).matcher(data);
            matcherP.find();
            // P comes from the first match of the id-specific pattern in the whole text.
            final int P = Integer.parseInt(matcherP.group(2));

            final CameraPose pose = new CameraPose(ID, P, rotation, position);
            // Keyed by P rather than ID, so runPipeline's image ids and file names use P; a
            // repeated P replaces the earlier pose.
            poses.put(P, pose);
        }
        return poses;
    }
}
