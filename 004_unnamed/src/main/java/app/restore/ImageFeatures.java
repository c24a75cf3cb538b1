/*
 * Holds the features of one image: the image itself, its keypoints, its descriptors, and optional
 * index, quality, transform and homography. They are filled either by running a caller-supplied
 * OpenCV Feature2D on an image, or by reading three files from a match folder. loadOrDetect links
 * the two paths: it reads those files when all three exist and otherwise detects and writes them
 * back. reset restores every field to its initial state before either path fills it, so nothing
 * from an earlier image carries over.
 */
package app.restore;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

public class ImageFeatures {
    ImageFeatures() {}

    /**
     * Stores the given references as they are; index and quality stay at -1 and transform and
     * homography stay null.
     */
    ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keypoints) {
        this.image = image;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
    }

    ImageFeatures(int index, double quality, Mat image, Mat descriptors, MatOfKeyPoint keypoints, double[] transform, double[] homography) {
        this.index = index;
        this.quality = quality;

        this.image = image;
        this.transform = transform;
        this.descriptors = descriptors;
        this.keypoints = keypoints;

        this.homography = homography;
    }

    ImageFeatures(int index, Path keypointsFile, Path descriptorsFile, Path imageFile) {
        loadFromFiles(index, keypointsFile, descriptorsFile, imageFile);
    }

    /**
     * Fills the object from the cache files for tag and index in matchFolder, or by detection, as
     * loadOrDetect decides.
     */
    ImageFeatures(Path matchFolder, String tag, int index, Mat image, int maxSize, Feature2D featureDetector){
        loadOrDetect(matchFolder, tag, index, image, maxSize, featureDetector);
    }

    ImageFeatures(Mat rawImage, Feature2D featureDetector, int index, double quality){
        this(rawImage, featureDetector, index, quality, null);
    }

    /**
     * The image is used at its given size, unlike detect, which resizes it first.
     */
    ImageFeatures(Mat rawImage, Feature2D featureDetector, int index, double quality, double[] transform){
        this.index = index;
        this.quality = quality;

        this.image = rawImage;
        this.transform = transform;

        // Field initializers have already run, so keypoints and descriptors are the fresh empty
        // containers, and detectAndCompute fills them in place; the empty Mat means no mask is
        // applied.
        featureDetector.detectAndCompute(image, new Mat(), keypoints, descriptors);
    }

    /**
     * Puts every field back to its initial value and gives new empty keypoint and descriptor
     * containers, so reused objects are never shared with an earlier result.
     */
    private void reset() {
        index = -1;
        quality = -1;
        image = null;
        transform = null;

        descriptors = new Mat();
        keypoints = new MatOfKeyPoint();

        homography = null;
    }

    /**
     * Clears index, quality, transform and homography along with the old features; callers that
     * need an index must set it again afterwards.
     */
    public void detect(Mat rawImage, Feature2D featureDetector, int maxSize){
        reset();

        image = FeatureFactory.resize(rawImage, maxSize);
        featureDetector.detectAndCompute(image, new Mat(), keypoints, descriptors);
    }

    private void loadOrDetect(Path matchFolder, String tag, int index, Mat rawImage, int maxSize, Feature2D featureDetector){
        String[] strings = FeatureFactory.getFlags();
        reset();

        Path keypointsFile = matchFolder.resolve(String.format(fileNamePatterns[0], tag, index));
        Path descriptorsFile = matchFolder.resolve(String.format(fileNamePatterns[3], tag, index));
        Path imageFile = matchFolder.resolve(String.format(fileNamePatterns[4], tag, index));

        // Loads from the cache only when all three files exist; if any one is missing, everything
        // is detected again and all three files are rewritten.
        if (Files.exists(keypointsFile) && Files.exists(descriptorsFile) && Files.exists(imageFile)) {
            loadFromFiles(index, keypointsFile, descriptorsFile, imageFile);
            // Returns with the loaded data only if getFlags gave a non-null result; if it gave
            // null, the loaded data is replaced by a fresh detection below.
            if (strings != null) {
                return;
            }
        }
        detect(rawImage, featureDetector, maxSize);
        // Must follow detect, because detect calls reset and sets index back to -1.
        this.index = index;
        saveToFiles(keypointsFile, descriptorsFile, imageFile);

        Log.logger.info(fileNamePatterns[1] + index + fileNamePatterns[2] + tag);
    }

    private void loadFromFiles(int index, Path keypointsFile, Path descriptorsFile, Path imageFile) {
        reset();

        this.index = index;
        // With IMREAD_UNCHANGED, the image and descriptors keep the channel count and depth they
        // were written with.
        image = Imgcodecs.imread(imageFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
        descriptors = Imgcodecs.imread(descriptorsFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
        keypoints = FeatureFactory.loadKeyPoints(keypointsFile.toString());
    }

    /**
     * Writes the same three paths that loadOrDetect checks, so the next call with the same tag and
     * index can load them.
     */
    private void saveToFiles(Path keypointsFile, Path descriptorsFile, Path imageFile) {
        FeatureFactory.saveKeyPoints(keypointsFile.toString(), keypoints);
        Imgcodecs.imwrite(descriptorsFile.toString(), descriptors);
        Imgcodecs.imwrite(imageFile.toString(), image);
    }

    /**
     * Stays -1 until an index is given; saveImage formats this value into the file name.
     */
    int index = -1;
    double quality = -1;

    Mat image = null;
    double[] transform = null;

    Mat descriptors = new Mat();
    MatOfKeyPoint keypoints = new MatOfKeyPoint();

    /**
     * Null until setHomography is called or a constructor supplies one; reset clears it again.
     */
    double[] homography = null;

    /**
     * Five entries: 0, 3 and 4 are name formats taking tag and index for the keypoint, descriptor
     * and image files, and 1 and 2 are the text pieces of the detection log line.
     */
    private static final String[] fileNamePatterns;

    static {
        // Decodes the string table, first with key 7, then with key 127.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0012';
        int pos = -1;
        nextPart:
        while (true) {
            int key = 7;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 47;
                            break;
                        case 1:
                            mask = 51;
                            break;
                        case 2:
                            mask = 98;
                            break;
                        case 3:
                            mask = 47;
                            break;
                        case 4:
                            mask = 76;
                            break;
                        case 5:
                            mask = 52;
                            break;
                        default:
                            mask = 87;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        break nextPart;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            continue nextPart;
                        }
                        data = "";
                        dataLength = data.length();
                        partLength = '\u0012';
                        pos = -1;
                        break;
                }
                key = 127;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        fileNamePatterns = decoded;
    }

    void setHomography(double[] homography) {
        this.homography = homography;
    }

    /**
     * The pattern must have one integer placeholder for index, and its result is appended directly
     * to file with no separator added.
     */
    void saveImage(String file, String fileNamePattern) {
        Imgcodecs.imwrite(file + String.format(fileNamePattern, index), image);
    }

    /**
     * Multiplies the sizes of dimensions 0 and 1, that is rows by columns; a 480 by 640 image
     * gives 307200. An empty Mat, as imread returns when a file cannot be read, gives 0.
     */
    int pixelCount() {
        return image.size(0) * image.size(1);
    }

}
