package app.core;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import unnamed.PixelFormat;

import annotations.Nullable;
import geometry.FloatPoint4;
import geometry.Point22;
import geometry.Point3;
import unnamed.BackgroundTask2;
import unnamed.Clock;
import unnamed.EquirectProjection;
import unnamed.Guard2;
import unnamed.ImageFormat;
import unnamed.ImageWriter;
import unnamed.Log;

/**
 * Helper methods for working with textures.
 */
public class ImageUtils {

    private static final String[] stringTable;

    // Decodes the packed string table: two packed strings, each split into length-prefixed chunks.
    static {
        String[] strings = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int index = -1;
        int xorKey = 25;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (xorKey ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The remaining entries come from a second packed string with its own key.
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001a';
            index = -1;
            xorKey = 110;
            secondPart = true;
        }
        stringTable = strings;
    }

    /**
     * Computes the sample counts along width and height from the projection distortion.
     *
     * @param x          the x screen offset
     * @param y          the y screen offset
     * @param width      the graphics view width
     * @param height     the graphics view height
     * @param radius     the projection radius
     * @param samples    the total sample size
     * @param minSamples the minimum sample size
     * @param maxSamples the maximum sample size
     * @return the width and height in samples
     */
    public static Point3 computeSize(int x, int y, int width, int height, double radius, double samples, int minSamples, int maxSamples) {
        double dx = 2 * Math.PI * (Math.cos(Math.PI * (height / 2.0 - y) / height) * radius) / samples;
        double dy = Math.PI * radius / samples;
        int widthInSamples = (int) (0.5 * width / dx);
        int heightInSamples = (int) (0.5 * height / dy);

        if (widthInSamples > maxSamples) widthInSamples = maxSamples;
        if (heightInSamples > maxSamples) heightInSamples = maxSamples;
        if (widthInSamples < minSamples) widthInSamples = minSamples;
        if (heightInSamples < minSamples) heightInSamples = minSamples;

        return new Point3(widthInSamples, heightInSamples);
    }

    /**
     * Computes the sample spacing along width and height from the projection distortion.
     *
     * @param x      the x screen offset
     * @param y      the y screen offset
     * @param width  the graphics view width
     * @param height the graphics view height
     * @param radius the projection radius
     * @return the horizontal and vertical spacing
     */
    public static Point22 computeScale(int x, int y, int width, int height, double radius) {
        double dx = 2 * Math.PI * (Math.cos(Math.PI * (height / 2.0 - y) / height) * radius) / width;
        double dy = Math.PI * radius / height;

        return new Point22(dx, dy);
    }

    /**
     * Interpolate color from the image.
     *
     * @param theta   the sample parameter
     * @param format  the image format
     * @param monitor the operation monitor
     * @return the interpolated color as a packed integer, or 0 when more than one sample is found
     */
    public static int sampleAt(float theta, PixelFormat format, ProgressListener monitor) {
        DepthColor sample = new DepthColor(format, theta);
        if (sample.count() > 1) return 0;

        return sample.sample(0.5, 0.5, format, monitor);
    }

    /**
     * Interpolate color from the image.
     *
     * @param theta  the first direction component
     * @param lat    the second direction component
     * @param z      the third direction component
     * @param width  the image width
     * @param height the image height
     * @param format the image format
     */
    public static int sampleColor(float theta, float lat, float z, int width, int height, PixelFormat format) {
        double radius = Math.sqrt(theta * theta + lat * lat + z * z);
        Point22 p = EquirectProjection.directionToMapPointDirect(theta, lat, z, width, height);

        return DepthColor.colorAt(format, radius, p.x, p.y, width, height);
    }

    /**
     * Splat the points into an image of the given width and half that height, save it,
     * then save the resized copies.
     *
     * @param manager     the watchable context
     * @param radius      the sphere radius
     * @param images      the points to splat
     * @param folderPath  the folder path
     * @param filename    the file name
     * @param outputWidth the result width
     * @param applyGamma  the gamma flag
     * @param format      the source image format
     * @param listener    the operation monitor
     */
    public static void renderAndSave(BackgroundTask2 manager, float radius,
                                     List<FloatPoint4> images, String folderPath, String filename, int outputWidth, boolean applyGamma, PixelFormat format, ProgressListener listener) {
        long startMillis = Calendar.getInstance().getTimeInMillis();

        Guard2[] guards = Guard2.getGuards();

        int outputHeight = outputWidth / 2;

        BufferedImage image;
        if (format.hasAlpha())
            image = guards != null ? new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_ARGB)
                    : new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_RGB);
        else
            image = new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_RGB);

        FloatImage result = FloatImage.fromImage(image, format);
        if (result == null) {
            Log.logger.error(stringTable[8]);
            return;
        }

        for (FloatPoint4 point : images) {
            result.splat(point.x, point.y, point.z, listener);
        }

        if (folderPath.endsWith(stringTable[3])) {
            folderPath = folderPath.substring(0, folderPath.length() - stringTable[15].length());
        }

        Path target = Paths.get(folderPath + stringTable[13] + ImageFormat.PNG.getExtension());

        ImageWriter.write(image, target.toFile(), ImageFormat.PNG);

        Clock.record(stringTable[14], startMillis);

        saveImages(result, target);
    }

    /**
     * Save a resized copy of the float image and a half-size preview.
     *
     * @param fullView the full view float image
     * @param target   the target path
     */
    public static void saveImages(@Nullable FloatImage fullView, Path target) {
        Guard2[] guards = Guard2.getGuards();

        if (fullView == null) {
            Log.logger.error(stringTable[7]);
            return;
        }

        if (fullView.getWidth() <= 2048) {
            Log.logger.warn(stringTable[9] + target + stringTable[6] + fullView.getWidth());
        }

        int width = fullView.getWidth() <= 5000 ? 2048 : guards != null ? 4096 : 2048;
        Path savedPath = Paths.get(target.toString().replace(stringTable[11], stringTable[10]));
        FloatImage image = FloatImage.resize(fullView, width, false);
        ImageWriter.write(image.toImage(), savedPath.toFile(), ImageFormat.PNG);

        int previewSize = width / 2;
        FloatImage preview = FloatImage.resize(image, previewSize, false);
        Path previewPath = Paths.get(savedPath.toString().replace(stringTable[1], stringTable[5]));

        ImageWriter.write(preview.toImage(), previewPath.toFile(), ImageFormat.PNG);
    }

    /**
     * Compare the images and return the average relative pixel difference.
     *
     * @param image1 the first image
     * @param image2 the second image
     */
    public static double compareImages(FloatImage image1, FloatImage image2) {
        Guard2[] guards = Guard2.getGuards();

        if (image1.getWidth() != image2.getWidth()) {
            Log.logger.warn(stringTable[12]);
            if (image1.getWidth() > image2.getWidth()) image1 = FloatImage.resize(image1, image2.getWidth(), true);
            if (image2.getWidth() > image1.getWidth()) image2 = FloatImage.resize(image2, image1.getWidth(), true);
        }

        float[][] difference = new float[image1.getWidth()][image1.getHeight()];
        Log.logger.debug(String.format(stringTable[0], image1.getWidth(), image1.getHeight()));

        int same = 0;
        float sum = 0;
        float max = 0.0000000001f;

        for (int i = 0; i < image1.getWidth(); i++) {
            for (int j = 0; j < image1.getHeight(); j++) {
                double f = image1.valueAt(i, j);
                double g = image2.valueAt(i, j);

                if (f == 0 || (g == 0 && guards != null)) continue;

                double diff = Math.abs(f - g) / f;
                sum += (float) diff;
                max = Math.max(max, (float) diff);
                difference[i][j] = (float) diff;

                same++;
            }
        }

        if (same == 0) {
            Log.logger.error(stringTable[2]);
            return 0;
        }

        double avg = sum / same;

        Log.logger.debug(String.format(stringTable[4], 100 * avg, (float) 100 * same / image1.getWidth() / image1.getHeight()));

        BufferedImage comparison = new BufferedImage(image1.getWidth(), image1.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

        for (int i = 0; i < image1.getWidth(); i++) {
            for (int j = 0; j < image1.getHeight(); j++) {
                comparison.setRGB(i, j, ImageWriter.colorMap(difference[i][j] / (float) avg).getRGB());
            }
        }

        return avg;
    }

    protected ImageUtils() {
    }

}
