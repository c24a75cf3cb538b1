/*
 * Static helpers that size blur kernels from a row position, sample colors, render a point list
 * into a PNG with smaller copies, and compare two float images. renderAndSave builds a
 * BufferedImage, wraps it as a FloatImage and adds each point. It then saves the PNG and hands the
 * FloatImage to saveImage, which writes two downsized copies. compareImages computes a mean
 * per-pixel relative difference, and relativeDifference applies it to a DoubleImage and a
 * BaseImage2. All log text is taken by index from the strings table filled in the static block.
 */
package app.image;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.sqrt;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import annotations.Nullable;
import geometry.Interval;
import geometry.MutablePoint4f;
import geometry.Point3;
import unnamed.BusyState;
import unnamed.ColorSampler;
import unnamed.ImageCoords;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.ReportingWorker;

public class ImageUtils {

    protected ImageUtils() {
    }
    
    public static Point3 computeClampedSize(
            @SuppressWarnings("unused") int w, 
            int h, 
            int actualSize, int imageSize,
            double renderingRadius,
            double weight,
            int minSize, int maxSize) {

        // The cosine term peaks at row h = imageSize/2. Example: imageSize 1000, h 500, radius 1
        // and weight 1 give sigmaX = 2π ≈ 6.283 and sigmaY = π ≈ 3.142. With actualSize 2000 both
        // kernel sizes come to (int)(1000/6.283) = (int)(500/3.142) = 159. Near h = 0 the cosine
        // nears 0, so sigmaX becomes tiny and the int cast saturates at Integer.MAX_VALUE.
        double sigmaX = (2 * PI * (cos(PI * (imageSize / 2.0 - h) / imageSize) * renderingRadius)) / weight;
        double sigmaY = PI * renderingRadius / weight;
        
        int kernelWidth = (int) (0.5 * actualSize / sigmaX);
        int kernelHeight = (int) (0.5 * imageSize / sigmaY);
        
        // The max bounds are applied before the min bounds, so if minSize exceeds maxSize the
        // result is minSize. A negative size, from rows where the cosine is negative, also ends at
        // minSize.
        if (kernelWidth > maxSize) kernelWidth = maxSize;
        if (kernelHeight > maxSize) kernelHeight = maxSize;
        if (kernelWidth < minSize) kernelWidth = minSize;
        if (kernelHeight < minSize) kernelHeight = minSize;
        
        return new Point3(kernelWidth, kernelHeight);
    }


    public static Interval computeKernelParams(
            @SuppressWarnings("unused") int w, int h, 
            int actualSize, int imageSize,
            double renderingRadius) {

        // Same cosine formula as computeClampedSize, but divided by actualSize and imageSize
        // instead of weight. Example: imageSize 1000, h 500, radius 1 and actualSize 2000 give
        // sigmaX = 2π/2000 ≈ 0.00314 and sigmaY = π/1000.
        double sigmaX = (2 * PI * (cos(PI * (imageSize / 2.0 - h) / imageSize) * renderingRadius)) / actualSize;
        double sigmaY = PI * renderingRadius / imageSize;

        return new Interval(sigmaX, sigmaY);
    }
    
    public static int evaluateAt(float weight, FileFormat data, ColorProfile profile) {
        
        ColorSampler sampler = new ColorSampler(data, weight);
        
        // A major code above 1 returns 0 without sampling. Otherwise the color is taken at the
        // center point (0.5, 0.5).
        if (sampler.getMajorCode() > 1) return 0;
        
        return sampler.sample(0.5, 0.5, data, profile);
    }
    
    public static int evaluateDirection(float x, float y, float z, int imageWidth, int imageHeight, FileFormat data) {
        
        // The squares are summed in float arithmetic, and only the sqrt result is widened to
        // double.
        double hypLength = sqrt(x * x + y * y + z * z);
        
        Interval coords = ImageCoords.projectToPlane(x, y, z, imageWidth, imageHeight);
        
        return ColorSampler.sampleImage(data, hypLength, coords.x, coords.y, imageWidth, imageHeight);
    }
    
    public static void renderAndSave(ReportingWorker busy,
                                     float weight, 
                                     List<MutablePoint4f> randomPoints, 
                                     String template, String postfix, int width, 
                                     @SuppressWarnings("unused") boolean allBlack, 
                                     FileFormat format, 
                                     ColorProfile profile) {
        long started = Calendar.getInstance().getTimeInMillis();
        
        // Integer division keeps a 2:1 ratio, so width 1001 gives height 500.
        final int height = width / 2;
        
        // The alpha channel is kept only when the target format supports one.
        BufferedImage bi = format.hasAlpha() ? new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
                : new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        
        FloatImage fi = FloatImage.fromImage(bi, format);
        
        // A failed wrap logs an error and returns before any point is added or any file is
        // written.
        if (fi == null) {
            Log.LOGGER.error(strings[14]);
            return;
        }

        for (MutablePoint4f point : randomPoints) {
            fi.addPoint(point.x, point.y, point.z, profile);
        }
        
        String resultDir = template;
        
        // Removes a trailing suffix from the template before the name part and the PNG extension
        // are appended.
        if (resultDir.endsWith(strings[11])) {
            resultDir = resultDir.substring(0, resultDir.length() - strings[10].length());
        }

        String rez = resultDir + strings[4] + ImageFormat.PNG.getExtension();

        Path savePath = Paths.get(rez);

        ImageUtil.save(bi, savePath.toFile(), ImageFormat.PNG);
        
        // The elapsed time is reported before saveImage runs, so it excludes the downsized copies.
        BusyState.reportElapsed(strings[5], started);

        saveImage(fi, savePath);
    }
    
    public static void saveImage(@Nullable FloatImage fi, Path imagePath) {
        
        if (fi == null) {
            Log.LOGGER.error(strings[1]);
            return;
        }
        
        // Only a warning: images of width 2048 or less are still resized and saved.
        if (fi.getWidth() <= 2048) {
            Log.LOGGER.warn(strings[2] + imagePath + strings[12] + fi.getWidth());
        }

        int size = 2048;
        
        // Example: width 6000 gives copies of 4096 and then 2048, while width 3000 gives 2048 and
        // then 1024.
        if (fi.getWidth() > 5000) size *= 2;
        
        // String.replace changes every occurrence. If the path lacks the substring, the name stays
        // the same and this save writes over the file at imagePath.
        Path savePath = Paths.get(imagePath.toString().replace(strings[9], strings[3]));

        FloatImage out = FloatImage.resize(fi, size, false);
        
        ImageUtil.save(out.toBufferedImage(), savePath.toFile(), ImageFormat.PNG);
        
        Path savePath2 = Paths.get(savePath.toString().replace(strings[13], strings[15]));
        // The second copy is resized from the first copy, not from the full image.
        out = FloatImage.resize(out, size /2, false);
        
        ImageUtil.save(out.toBufferedImage(), savePath2.toFile(), ImageFormat.PNG);
    }
    
    // how far a depth image differs from the one the handle keeps: compareImages over both (GUESS: read as float
    // images of no particular format)
    public static double relativeDifference(DoubleImage first, BaseImage2 second) {
        return compareImages(FloatImage.fromImage(first.toImage(), FileFormat.UNDEFINED),
                FloatImage.fromImage(second.getImage(), FileFormat.UNDEFINED));
    }

    public static double compareImages(FloatImage fi1, FloatImage fi2) {

        // Widths are matched by shrinking the wider image to the narrower width. Heights are not
        // compared here.
        if (fi1.getWidth() != fi2.getWidth()) {
            
            Log.LOGGER.warn(strings[7]);

            if (fi1.getWidth() > fi2.getWidth()) fi1 = FloatImage.resize(fi1, fi2.getWidth(), true);
            if (fi2.getWidth() > fi1.getWidth()) fi2 = FloatImage.resize(fi2, fi1.getWidth(), true);
        }
                     
        float[][] diff = new float[fi1.getWidth()][fi1.getHeight()];
        
        Log.LOGGER.debug(String.format(strings[6], fi1.getWidth(), fi1.getHeight()));
        
        float epsilon = 0.0000000001f;
        
        float sumDelta = 0;

        float maxDelta = epsilon;
        
        int nValidPoints = 0;

        for (int x = 0; x < fi1.getWidth(); x++) {
            for (int y = 0; y < fi1.getHeight(); y++) {

                double c1 = fi1.getValue(x, y);
                double c2 = fi2.getValue(x, y);
                
                // Pixels where either value is zero are skipped: they neither add to the sum nor
                // count as valid, and they keep 0 in diff.
                if (c1 == 0 || c2 == 0) continue;
                
                // The relative error is taken against the first image. Example: c1 2.0 and c2 1.5
                // give 0.25.
                double delta = abs(c1 - c2) / c1;
                float floatDelta = (float) delta;

                sumDelta += floatDelta;
                maxDelta = max(maxDelta, floatDelta);
                
                diff[x][y] = floatDelta;
                nValidPoints++;
            }
        }
        
        // With no pixel nonzero in both images, an error is logged and 0 is returned, which is the
        // same value two identical images produce.
        if (nValidPoints == 0) {
            Log.LOGGER.error(strings[0]);
            return 0;
        }

        // A mean fraction, not a percent. It is multiplied by 100 only for the log line, next to
        // the share of valid pixels.
        double deltaPercent = sumDelta / nValidPoints;
        
        String mappedString = String.format(strings[8], 100 * deltaPercent, 100.0f * nValidPoints / fi1.getWidth() / fi1.getHeight());
        
        Log.LOGGER.debug(mappedString);

        float max = (float) deltaPercent;
        
        BufferedImage bi = new BufferedImage(fi1.getWidth(), fi1.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        
        for (int x = 0; x < fi1.getWidth(); x++) {
            for (int y = 0; y < fi1.getHeight(); y++) {
                
                // Each difference is divided by the mean, so a pixel at the average error maps to
                // 1.0 before ImageUtil.toColor.
                bi.setRGB(x, y, ImageUtil.toColor(diff[x][y] / max).getRGB()); 
            }
        }

        return deltaPercent;
    }
    
    /**
     * Log and format strings, read only by fixed index in the methods above.
     */
    private static final String[] strings;

    // Decodes the message table, stored as two length-prefixed, XOR-masked blocks with separate keys
    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '&';
        int pos = -1;
        int key = 2;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\b';
            pos = -1;
            key = 73;
        }
        strings = decoded;
    }
}
