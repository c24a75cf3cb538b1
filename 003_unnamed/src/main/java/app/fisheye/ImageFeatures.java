package app.fisheye;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

/**
 * Holds an image together with its index, scale, key points and descriptors.
 */
public class ImageFeatures 
{    
    /** The index of the image. */
    int index = -1;
    
    /** The scale of the image. */
    double scale = -1.0;
    
    /** The image itself. */
    Mat image = null;
    
    /** The bounds of this image. */
    double[] bounds = null;
    
    /** The computed features for this image. */
    Mat descriptors = new Mat();
    
    /** The key points to  match on. */
    MatOfKeyPoint keyPoints = new MatOfKeyPoint();
    
    /** The computed transformation (if any). */
    double[] transform = null;

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 26;
        int position = -1;
        int key = 84;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 18;
            position = -1;
            key = 83;
            secondBlock = true;
        }
        strings = decoded;
    }
    
    /** Instantiates a new image features. */
    ImageFeatures() {}
    
    /**
     * Instantiates a new image features.
     *
     * @param image the image
     * @param descriptors the descriptors
     * @param keyPoints the key points
     */
    ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keyPoints) {
        this.image = image;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
    }
    
    /**
     * Instantiates a new image features.
     *
     * @param index the index
     * @param scale the scale
     * @param image the image
     * @param descriptors the descriptors
     * @param keyPoints the key points
     * @param bounds the bounds
     * @param transform the transform
     */
    ImageFeatures(int index, double scale, Mat image, Mat descriptors, MatOfKeyPoint keyPoints, double[] bounds, double[] transform) {
        this.index = index;
        this.scale = scale;
        this.image = image;
        this.bounds = bounds;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
        this.transform = transform;
    }
    
    /**
     * Instantiates a new image features.
     *
     * @param index the index
     * @param keyPointsPath the key points path
     * @param descriptorsPath the descriptors path
     * @param imagePath the image path
     */
    ImageFeatures(int index, Path keyPointsPath, Path descriptorsPath, Path imagePath) {
        load(index, keyPointsPath, descriptorsPath, imagePath);
    }
    
    /**
     * Instantiates a new image features.
     *
     * @param dir the dir
     * @param prefix the prefix
     * @param index the index
     * @param image the image
     * @param largestSize the largest size
     * @param extractor the extractor
     */
    ImageFeatures(Path dir, String prefix, int index, Mat image, int largestSize, Feature2D extractor) {
        loadOrDetect(dir, prefix, index, image, largestSize, extractor);
    }

    /**
     * Instantiates a new image features.
     *
     * @param image the image
     * @param detector the detector
     * @param index the index
     * @param scale the scale
     * @param bounds the bounds
     */
    ImageFeatures(Mat image, Feature2D detector, int index, double scale, double[] bounds) {
        this.index = index;
        this.scale = scale;
        this.image = image;
        this.bounds = bounds;
        detector.detectAndCompute(this.image, new Mat(), this.keyPoints, this.descriptors);
    }
    
    /**
     * Clears all members of this object.
     */
    private void reset() {
        index = -1;
        scale = -1.0;
        image = null;
        bounds = null;
        descriptors = new Mat();
        keyPoints = new MatOfKeyPoint();
        transform = null;
    }
    
    /**
     * Detect.
     *
     * @param originalImage the image
     * @param extractor the extractor
     * @param largestSize the largest size
     */
    public void detect(Mat originalImage, Feature2D extractor, int largestSize) {
        reset();
        this.image = ImageUtils.scale(originalImage, largestSize);
        extractor.detectAndCompute(this.image, new Mat(), this.keyPoints, this.descriptors);
    }
    
    /**
     * Loads the features from the files in the directory if they all exist,
     * otherwise detects them and saves them there.
     *
     * @param dir the dir
     * @param prefix the prefix
     * @param index the index
     * @param image the image
     * @param largestSize the largest size
     * @param extractor the extractor
     */
    private void loadOrDetect(Path dir, String prefix, int index, Mat image, int largestSize, Feature2D extractor) {
        reset();
        Path keyPointsPath = dir.resolve(String.format(strings[4], prefix, index));
        Path descriptorsPath = dir.resolve(String.format(strings[3], prefix, index));
        int[] flags = ImageUtils.getFlags();
        Path imagePath = dir.resolve(String.format(strings[1], prefix, index));
        if (Files.exists(keyPointsPath) && Files.exists(descriptorsPath) && Files.exists(imagePath)) {
            load(index, keyPointsPath, descriptorsPath, imagePath);
            if (flags == null) {
                return;
            }
        }
        this.index = index;
        detect(image, extractor, largestSize);
        save(keyPointsPath, descriptorsPath, imagePath);
        Log.LOGGER.info(strings[2] + index + strings[0] + prefix);
    }
    
    /**
     * Load.
     *
     * @param index the index
     * @param keyPointsPath the key points path
     * @param descriptorsPath the descriptors path
     * @param imagePath the image path
     */
    private void load(int index, Path keyPointsPath, Path descriptorsPath, Path imagePath) {
        reset();
        this.index = index;
        image = Imgcodecs.imread(imagePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        descriptors = Imgcodecs.imread(descriptorsPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        keyPoints = ImageUtils.loadKeyPoints(keyPointsPath.toString());
    }
    
    /**
     * Save the image features to the provided paths.
     *
     * @param keyPointsPath the key points path
     * @param descriptorsPath the descriptors path
     * @param imagePath the image path
     */
    private void save(Path keyPointsPath, Path descriptorsPath, Path imagePath) {
        ImageUtils.saveKeyPoints(keyPointsPath.toString(), keyPoints);
        Imgcodecs.imwrite(descriptorsPath.toString(), descriptors);
        Imgcodecs.imwrite(imagePath.toString(), image);
    }
    
    /**
     * Sets the transform.
     *
     * @param newTransform the new transform
     */
    void setTransform(double[] newTransform) {
        this.transform = newTransform;
    }
    
    /**
     * Write image.
     *
     * @param prefix the prefix
     * @param extension the extension
     */
    void writeImage(String prefix, String extension) {
        Imgcodecs.imwrite(prefix + String.format(extension, index), image);
    }
    
    /**
     * Returns the areal pixel size of the image.
     *
     * @return the area of the image in square pixels.
     */
    int area() { return image.size(0) * image.size(1); }
}
