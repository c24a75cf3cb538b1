/*
 * Holds one image's OpenCV keypoints and descriptors, together with an optional pyramid level,
 * scale, weights and scales. They are filled either by running a Feature2D detector or by loading
 * files that an earlier run saved. loadOrDetect joins both paths: it builds three file names from
 * strings[1], strings[3] and strings[4], each formatted with the model name and level. It loads
 * those files if all three exist, and otherwise detects and then saves. Every loading or detecting
 * path calls reset first, so no field keeps a value from an earlier image.
 */
package app;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

public class ImageFeatures {
    /**
     * -1 for level and scale marks a value that was never set; reset restores this marker.
     */
    int level = -1;
    double scale = -1;
    Mat image = null;
    double[] weights = null;
    Mat descriptors = new Mat();
    MatOfKeyPoint keyPoints = new MatOfKeyPoint();
    double[] scales = null;

    private static final String[] strings;

    static {
        // Decodes the string table; every chunk is preceded by its length.
        final int[] mask = {59, 109, 83, 5, 15, 16, 97};
        final String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '&';
        int position = -1;
        int key = 15;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0012';
            position = -1;
            key = 96;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Leaves image null, so getPixelCount throws a NullPointerException until an image is loaded
     * or detected.
     */
    ImageFeatures() {}

    ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keyPoints) {
        this.image = image;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
    }

    ImageFeatures(int level,
                  double scale,
                  Mat image,
                  Mat descriptors,
                  MatOfKeyPoint keyPoints,
                  double[] weights,
                  double[] scales) {
        this.level = level;
        this.scale = scale;
        this.image = image;
        this.weights = weights;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
        this.scales = scales;
    }

    ImageFeatures(int level, Path keyPoints, Path descriptors, Path image) {
        loadFromFiles(level, keyPoints, descriptors, image);
    }

    ImageFeatures(Path baseDir,
                  String modelName,
                  int level,
                  Mat image,
                  int channel,
                  Feature2D detector) {
        loadOrDetect(baseDir, modelName, level, image, channel, detector);
    }

    /**
     * Unlike detect, this skips reset and channel extraction and runs the detector on the full
     * image; scales stays null.
     */
    ImageFeatures(Mat image,
                  Feature2D detector,
                  int level,
                  double scale,
                  double[] weights) {
        this.level = level;
        this.scale = scale;
        this.image = image;
        this.weights = weights;
        detector.detectAndCompute(
                this.image,
                new Mat(),
                keyPoints,
                descriptors);
    }

    /**
     * Fresh Mat objects are made so that detectAndCompute and imread never write into Mats shared
     * with an earlier caller.
     */
    private void reset() {
        this.level = -1;
        this.scale = -1;
        this.image = null;
        this.weights = null;
        this.descriptors = new Mat();
        this.keyPoints = new MatOfKeyPoint();
        this.scales = null;
    }

    public void detect(Mat image, Feature2D detector, int channel) {
        reset();
        // Keypoints are found on the single channel returned by Flags4.extractChannel, and that
        // channel becomes the stored image that saveToFiles writes.
        this.image = Flags4.extractChannel(image, channel);
        // The empty Mat passed as mask places no limit on where keypoints are searched.
        detector.detectAndCompute(
                this.image,
                new Mat(),
                keyPoints,
                descriptors);
    }

    private void loadOrDetect(Path baseDir,
                                String modelName,
                                int level,
                                Mat image,
                                int channel,
                                Feature2D detector) {
        final String[] flags = Flags4.currentFlags();
        reset();

        Path kpFile = baseDir.resolve(String.format(strings[1], modelName, level));
        Path descriptorsFile = baseDir.resolve(String.format(strings[3], modelName, level));
        Path imageFile = baseDir.resolve(String.format(strings[4], modelName, level));
        if (Files.exists(kpFile) &&
                Files.exists(descriptorsFile) &&
                Files.exists(imageFile)) {
            loadFromFiles(level, kpFile, descriptorsFile, imageFile);
            // With null flags the cached files are used as they are; otherwise the code falls
            // through, detects again and overwrites the three files.
            if (flags == null) {
                return;
            }
        }
        detect(image, detector, channel);
        // detect() resets all fields, so the level is set afterwards
        this.level = level;
        saveToFiles(kpFile, descriptorsFile, imageFile);
        // Logs only when detection ran, not when cached files were used.
        Log.LOGGER.info(strings[0] + level + strings[2] + modelName);
    }

    private void loadFromFiles(int level, Path keyPoints, Path descriptors, Path imageFile) {
        reset();
        this.level = level;
        this.image = Imgcodecs.imread(imageFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
        // IMREAD_UNCHANGED keeps the saved depth and channel count, so the descriptor matrix is
        // read back in the form imwrite stored it.
        this.descriptors = Imgcodecs.imread(descriptors.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.keyPoints = Flags4.readKeyPoints(keyPoints.toString());
    }

    private void saveToFiles(Path keyPoints, Path descriptors, Path image) {
        Flags4.writeKeyPoints(keyPoints.toString(), this.keyPoints);
        Imgcodecs.imwrite(descriptors.toString(), this.descriptors);
        Imgcodecs.imwrite(image.toString(), this.image);
    }

    void setScales(double[] scales) {
        this.scales = scales;
    }

    /**
     * imageName is a format string that receives the level, and baseDir is joined by plain
     * concatenation, so it needs a trailing separator; "out/" with "img_%d.png" at level 2 gives
     * "out/img_2.png".
     */
    void writeImage(String baseDir, String imageName) {
        Imgcodecs.imwrite(baseDir + String.format(imageName, this.level), this.image);
    }

    int getPixelCount() {
        // Multiplies the first two dimensions, rows by columns; a 480 by 640 image gives 307200.
        return image.size(0) * image.size(1);
    }
}
