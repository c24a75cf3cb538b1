/*
 * Builds per-pixel surface-normal images from a surface grid and reads them back, using one of
 * three pixel encodings chosen by RenderMode. renderOcclusion fits a plane to grid points around
 * each output pixel and writes the oriented normal with a precision value. renderNormals reads
 * such an image back, refits a direction from neighbouring stored normals, can drop pixels that
 * disagree with their neighbours, and writes a new image. The writers and encodePixel pair with
 * the readers and decodePixel for each mode, and readPixel and readPixelVector dispatch on the
 * mode. main chains these steps on image files, so a file written by one step is the input a later
 * step reads.
 */
package unnamed;

import annotations.Nullable;

import app.image.ExportMode;
import app.image.Grid;

import geometry.FloatVector3;
import geometry.Interval;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageRenderer {

    public static final RenderMode defaultMode;
    /**
     * The three bit widths add up to 32, so an INT-mode pixel fills the whole ARGB word: 15 bits
     * of longitude, 14 of latitude and 3 of precision.
     */
    private static final int lonBits = 15;
    private static final int latBits = 14;
    private static final int alphaBits = 3;

    /**
     * Quantization levels per field, 2 raised to its bit width: 32768, 16384 and 8, set in the
     * static block.
     */
    private static final int lonSteps;
    private static final int latSteps;
    private static final int alphaSteps;
    /**
     * Each mask equals its step count minus one and keeps only that field after shifting.
     */
    private static final int lonMask = 32767;
    private static final int latMask = 16383;
    private static final int alphaMask = 7;
    public static final int colorScale = 65536;
    private static final String[] strings;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int position = -1;
        int key = 48;
        // Each chunk of the packed text is followed by the length of the next chunk.
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop handles two packed texts in turn; reaching the end of the second one,
            // marked by key 8, ends it.
            if (key == 8) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 24;
            position = -1;
            key = 8;
        }
        strings = decoded;
        defaultMode = RenderMode.INT;
        lonSteps = (int) Math.pow(2, lonBits);
        latSteps = (int) Math.pow(2, latBits);
        alphaSteps = (int) Math.pow(2, alphaBits);
    }

    public ImageRenderer() {
    }

    /**
     * Each character is XORed with the key combined with one of seven constants, picked by the
     * character's position modulo 7, so applying the same call twice gives back the input.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) throws IOException {
        // Every file path below is path + dim + one entry of the decoded table.
        String path = strings[12];
        int[] switchMap = PickResult2.getSwitchMap();
        String dim = strings[0];

        Log.info(path);

        String action = strings[1];

        // The action picks where the chain starts; an action matching none of the three entries
        // returns without reading or writing anything.
        int step;
        if (action.equals(strings[3])) {
            step = 0;
        } else if (action.equals(strings[13])) {
            step = 1;
        } else if (action.equals(strings[2])) {
            step = 2;
        } else {
            return;
        }

        BufferedImage image;
        Grid grid;

        // Without a switch map only the chosen step runs; with one, the later steps follow it.
        switch (step) {

            case 0:
                image = ImageUtil
                        .readImage(path + dim + strings[15]);
                grid = Grid.from(image, ExportMode.STANDARD);
                // Arguments: 1024-pixel output width, 0.001 as the largest accepted fit error,
                // sample ratio 0.15, a 3-pixel kernel, debug logging on, FULL encoding.
                image = renderOcclusion(
                        grid, 1024, .001, .15, 3, true, RenderMode.FULL);

                ImageUtil
                        .writeImage(image, path + dim + strings[4],
                                ImageFormat.PNG);
                if (switchMap == null) {
                    break;
                }

            case 1:
                image = ImageUtil
                        .readImage(path + dim + strings[8]);
                grid = Grid.from(image, ExportMode.STANDARD);

                // The second image is a normal image written earlier, the same file the default
                // step writes, and serves as the input normals for the refit.
                image = ImageUtil
                        .readImage(path + dim + strings[11]);

                // Post-processing is off here, unlike the default step; 0.5π/18 is 5 degrees for
                // both the outlier angle and the post-process disagreement angle.
                image = renderNormals(
                        grid, image, true, RenderMode.FULL, 9,
                        0.5 * Math.PI / 18,
                        Math.PI / 180,
                        .01,
                        .1,
                        false,
                        9,
                        .05,
                        .5 * Math.PI / 18);

                ImageUtil
                        .writeImage(image, path + dim + strings[5],
                                ImageFormat.PNG);
                if (switchMap == null) {
                    break;
                }

            default:
                grid = Grid.from(ImageUtil
                        .readImage(path + dim + strings[8]), ExportMode.STANDARD);
                // The intermediate normal image is saved to the file that step 1 reads and is also
                // passed straight to renderNormals.
                String occlusionFile = path + dim + strings[11];
                image = renderOcclusion(
                        grid, 1024, .001, .15, 3, true, RenderMode.FULL);

                ImageUtil
                        .writeImage(image, occlusionFile,
                                ImageFormat.PNG);

                image = renderNormals(
                        grid, image, true, RenderMode.FULL, 9,
                        0.5 * Math.PI / 18,
                        Math.PI / 180,
                        .01,
                        .1,
                        true,
                        9,
                        .05,
                        .5 * Math.PI / 18);

                ImageUtil
                        .writeImage(image, path + dim + strings[6],
                                ImageFormat.PNG);
                break;
        }

    }

    /**
     * Records a surface normal direction in entry (x, y) of an image. The
     * (phi, theta) angles of the normal are quantized to 2559 steps each;
     * their low bytes go to the blue and green channels, and their high parts
     * share the red channel. The precision goes to the alpha channel.
     *
     * @param x The x coordinate of the image pixel.
     * @param y The y coordinate of the image pixel.
     * @param nx The x coordinate of the normal unit vector.
     * @param ny The y coordinate of the normal unit vector.
     * @param nz The z coordinate of the normal unit vector.
     * @param relativeError1 The precision of the normal, written to the alpha
     * channel.
     * @param image The image object to draw to.
     */

    public static void writeEncodedPixel(int x, int y, double nx, double ny, double nz,
            int relativeError1, BufferedImage image) {

        // The axes are reordered and x negated before conversion to angles; every reader reverses
        // this by building (-x, z, y).
        Interval xyz = AngleConverter
                .anglesOf(-nx, nz, ny);

        double phi = xyz.x;
        // theta is shifted by π/2 so that it runs from 0 to π before scaling.
        double theta = xyz.y + Math.PI / 2;

        int steps = 2559;

        int phiInt = (int) (phi * steps / (2 * Math.PI));

        int thetaInt = (int) (theta * steps / Math.PI);

        int r = phiInt / 256;
        int b = phiInt - 256 * r;
        int g = thetaInt / 256;

        // Because + binds tighter than <<, red is r*10+g, two decimal digits holding the high
        // parts of both angles. Example: phiInt 1000 gives r 3, blue 232; thetaInt 700 gives g 2,
        // green 188; red is 32, which readMediumPixel splits back into 3 and 2.
        image.setRGB(x, y, relativeError1 << 24 | r * 10 + g << 16 | thetaInt - 256 * g << 8 | b);
    }

    /**
     * INT mode: the packed word from encodePixel becomes the ARGB value as it is, with precision
     * in the low three bits instead of the alpha byte.
     */
    public static void writeIntPixel(int x, int y, double nx, double ny, double nz,
            int relativeError1, BufferedImage image) {
        int colorValue = encodePixel(nx, ny, nz, relativeError1);

        image.setRGB(x, y, colorValue);
    }

    /**
     * FULL mode stores each angle in millidegrees across 24 RGB bits: phi at (x, y) and theta at
     * (x, y + half the height), so y must lie in the top half of an image twice as tall as the
     * angle grid.
     */
    public static void writeFullPixel(int x, int y, double nx, double ny,
            double nz, int relativeError1, BufferedImage image) {

        int diff = (int) (.5 * image.getHeight());

        int[] switchMap = PickResult2.getSwitchMap();

        Interval xyz = AngleConverter
                .anglesOf(-nx, nz, ny);

        double phi = xyz.x;
        double theta = xyz.y + Math.PI / 2;

        // Example: phi = π gives 180000, split as r 2, g 191, b 32, since 2*65536 + 191*256 + 32 =
        // 180000; the full range up to 360000 fits in three bytes.
        int phiInt = (int) (1000. * phi * 180. / Math.PI);
        int thetaInt = (int) (1000. * theta * 180. / Math.PI);

        int r = phiInt / 65536;

        int g = (phiInt - 65536 * r) / 256;

        int b = phiInt - 256 * g - 65536 * r;

        int r2 = thetaInt / 65536;

        int g2 = (thetaInt - 65536 * r2) / 256;

        int b2 = thetaInt - 256 * g2 - 65536 * r2;

        // Precision is stored inverted, as 255 minus its value in the alpha byte, and
        // readFullPixel reverses this; the theta row always gets full alpha.
        image.setRGB(
                x,
                y,
                (255 - relativeError1) << 24 | r << 16 | g << 8 | b << 0);

        image.setRGB(
                x,
                y + diff,
                0xFF << 24 | r2 << 16 | g2 << 8 | b2 << 0);
        if (switchMap != null) {
            Settings4.update("");
        }
    }

    public static int encodePixel(double nx, double ny, double nz, int relativeError1) {
        Interval xyz = AngleConverter
                .anglesOf(-nx, nz, ny);

        double phi = xyz.x;
        double theta = xyz.y + Math.PI / 2;

        int phiInt = (int) (lonSteps * phi / (2 * Math.PI));

        // A phi of exactly 2π would give lonSteps, one past the 15-bit field, so it is clamped to
        // the last step; a theta of π is handled the same way.
        if (phiInt == lonSteps) {
            phiInt = lonSteps - 1;
        }

        int thetaInt = (int) (latSteps * theta / Math.PI);
        if (thetaInt == latSteps) {
            thetaInt = latSteps - 1;
        }

        // + binds tighter than <<, so phi is shifted by 17, above the 14 theta bits and the 3
        // precision bits. Example: phi π gives 16384, stored theta π/2 gives 8192, and precision 3
        // yields 16384<<17 | 8192<<3 | 3. Precision above 7 is capped to fit three bits.
        return phiInt << 14 + 3 | thetaInt << 3 | Math.min(relativeError1, alphaSteps - 1);
    }

    public static FloatVector3 decodePixel(int colorValue) {
        int precision = colorValue & alphaMask;
        if (precision == 0) {
            return null;
        }

        // The arithmetic shift can drag the sign bit down, but the mask keeps only the 15 phi
        // bits. For the example above, phi = 2π*16384/32768 = π and theta = -π/2 + π*8192/16384 =
        // 0.
        int phiInt = (colorValue >> 17) & lonMask;
        int thetaInt = (colorValue >> 3) & latMask;

        double phi = (2 * Math.PI * phiInt / lonSteps);
        double theta = -Math.PI / 2 + (Math.PI * thetaInt / latSteps);

        Point32 xyz = AngleConverter
                .toCartesian(new Interval(phi, theta));
        // Reverses the axis swap and negation applied before encoding.
        return new FloatVector3((float) -xyz.x, (float) xyz.z, (float) xyz.y);
    }

    /**
     * Returns the stored precision and puts the decoded normal, transformed by t when t is given,
     * into normal. Returns -1 for a null image or an empty pixel and leaves normal untouched.
     */
    private static int readIntPixel(BufferedImage image, Transform t, int i, int j,
            Vector3 normal) {
        if (image == null) {
            return -1;
        }

        int wt = image.getWidth();
        image.getHeight();

        // The column wraps with i % wt, so a column up to one width past the right edge maps back
        // into the image; negative columns are not wrapped.
        int argb = image.getRGB(i % wt, j);

        int a2 = argb & alphaMask;
        int alpha = a2;

        if (alpha == 0) {
            return -1;
        }

        FloatVector3 vec = decodePixel(argb);
        if (vec == null) {
            return -1;
        }
        normal.set(vec);

        if (t != null) {
            t.transform(normal);
        }
        return alpha;
    }

    /**
     * MEDIUM mode keeps precision in the alpha byte, so this returns that byte alone.
     */
    private static int readAlpha(BufferedImage im, int imageI, int imageJ) {
        int argb = 0;
        // Out-of-range coordinates are only logged; the read below uses them unchanged.
        if (imageI < 0 || imageI >= im.getWidth() || imageJ < 0
                || imageJ >= im.getHeight()) {
            Log.logger.debug(strings[14]);
        }
        argb = im.getRGB(imageI, imageJ);
        argb = (argb >> 24) & 0xff;
        return argb;
    }

    private static int readMediumPixel(BufferedImage image, Transform t, int i, int j,
            Vector3 normal) {
        if (image == null) {
            return -1;
        }
        int wt = image.getWidth();
        image.getHeight();

        int argb = image.getRGB(i % wt, j);

        int a2 = (argb >> 24) & 0xff;
        int red = (argb >> 16) & 0xff;
        int green = (argb >> 8) & 0xff;
        int blue = argb & 0xff;
        // red holds decimal digits: the tens digit is the high part of phi and the ones digit the
        // high part of theta. f is the hundreds digit, which is zero for values written by
        // writeEncodedPixel.
        int f = red / 100;
        int s = (red - 100 * f) / 10;
        int u = red - 100 * f - 10 * s;
        int q1 = s * 256 + blue;
        int q2 = u * 256 + green;
        int alpha = a2;

        if (alpha == 0) {
            return -1;
        }

        int steps = 2559;
        double phi = 2 * Math.PI * q1 / steps;
        double theta = -Math.PI / 2 + (Math.PI * q2 / steps);

        Point32 xyz = AngleConverter
                .toCartesian(new Interval(phi, theta));
        normal.set(-xyz.x, xyz.z, xyz.y);

        if (t != null) {
            t.transform(normal);
        }

        return alpha;
    }

    public static int readFullPixel(BufferedImage image, Transform t, int i, int j,
            Vector3 normal) {
        if (image == null) {
            return -1;
        }
        int wt = image.getWidth();
        // The theta row sits half the image height below j, so j must lie in the top half.
        int diff = (int) (.5 * image.getHeight());

        int argb = image.getRGB(i % wt, j);

        // Subtraction binds tighter than &, so this is (255 - (argb >> 24)) & 0xff, and the mask
        // removes the sign extension of the shift. Example: stored alpha 252 gives argb >> 24 =
        // -4, then 259 & 0xff = 3, the precision that was written.
        int alpha = 255 - (argb >> 24) & 0xff;
        if (alpha == 0) {
            return -1;
        }

        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;

        int argb2 = image.getRGB(i % wt, j + diff);

        // Both 24-bit values are millidegrees. Multiplying by π/180000 turns them into radians,
        // and theta is shifted back by -π/2.
        Point32 xyz = AngleConverter
                .toCartesian(new Interval(
                        (r * 65536 + g * 256 + b) * Math.PI / 180000.0,
                        -Math.PI / 2 + (((argb2 >> 16) & 0xff) * 65536 + ((argb2 >> 8) & 0xff) * 256
                                + (argb2 & 0xff)) * Math.PI / 180000.0));
        normal.set(-xyz.x, xyz.z, xyz.y);

        if (t != null) {
            t.transform(normal);
        }

        return alpha;
    }

    /**
     * Reads only the precision of a FULL pixel; the bounds check uses half the height because only
     * the top half holds the phi rows.
     */
    private static int readFullAlpha(BufferedImage im, int imageI, int imageJ) {
        int argb = 0;
        if (imageI < 0 || imageI >= im.getWidth() || imageJ < 0
                || imageJ >= (int) (.5 * im.getHeight())) {
            Log.logger.debug(strings[10]);
        }
        argb = im.getRGB(imageI, imageJ);
        argb = (argb >> 24);
        argb = 255 - argb & 0xff;
        return argb;
    }

    /**
     * Returns a pixel's stored precision for the mode without decoding the normal; FULL also
     * serves any other mode value.
     */
    public static int readPixel(BufferedImage im, int imageI, int imageJ,
            RenderMode mode) {
        switch (mode) {
            case MEDIUM:
                return readAlpha(im, imageI, imageJ);
            case INT:
                return readModeBits(im, imageI, imageJ);
            default:
            case FULL:
                return readFullAlpha(im, imageI, imageJ);
        }
    }

    /**
     * INT mode keeps precision in the low three bits of the word.
     */
    private static int readModeBits(BufferedImage im, int imageI, int imageJ) {
        int argb = 0;
        if (imageI < 0 || imageI >= im.getWidth() || imageJ < 0
                || imageJ >= im.getHeight()) {
            Log.logger.debug(strings[10]);
        }

        argb = im.getRGB(imageI, imageJ);

        return argb & alphaMask;
    }

    /**
     * Decodes the normal for the given mode through the matching reader and returns its precision,
     * or -1.
     */
    public static int readPixelVector(BufferedImage image, Transform t, int i, int j,
            Vector3 normal, RenderMode mode) {
        switch (mode) {
            case MEDIUM:
                return readMediumPixel(image, t, i, j, normal);
            case INT:
                return readIntPixel(image, t, i, j, normal);
            default:
            case FULL:
                return readFullPixel(image, t, i, j, normal);
        }
    }

    /**
     * Computes a normal for each output pixel by fitting grid points near the matching grid cell
     * with Candidate.fit, then writes accepted normals with a precision taken from the fit error.
     * Returns null for a null grid; skipped pixels stay zero.
     */
    public static BufferedImage renderOcclusion(@Nullable Grid surfaceGrid, int out_width, double radius,
            double sampleRatio, int kernelSizePixels, boolean debug, RenderMode mode) {

        int[] switchMap = PickResult2.getSwitchMap();
        if (surfaceGrid == null) {
            return null;
        }

        final int out_height = out_width / 2;
        BufferedImage image = null;

        // FULL needs a square image because writeFullPixel puts the theta rows in the lower half;
        // the other modes need only width by half width.
        switch (mode) {
            case FULL:
            default:
                image = new BufferedImage(out_width, out_width, BufferedImage.TYPE_INT_ARGB);
                break;
            case INT:
            case MEDIUM:
                image = new BufferedImage(out_width, out_height, BufferedImage.TYPE_INT_ARGB);
                break;
        }

        final int in_width = surfaceGrid.getWidth();
        final int in_height = surfaceGrid.getHeight();

        // One factor maps both output columns and output rows to grid cells.
        final double sc1 = ((double) in_width) / out_width;
        final double ea = 0.1;

        // The kernel size is given for a 1024-wide grid and scaled to the real width; for example,
        // 3 pixels on a 4096-wide grid becomes 12.
        final double sc2 = ((double) in_width) / 1024;
        final int kernelY = (int) (kernelSizePixels * sc2);
        final int kernelX = (int) (kernelSizePixels * sc2);

        List<Point32> points = new ArrayList<>();

        final double[] eigenvalues = new double[3];
        final double[] eigenvectors = new double[3];
        final FloatVector3 normal = new FloatVector3();

        final double deltaThetaR = Math.PI / in_height;
        // The fewest neighbour points a fit may use. With ratio 0.15 and kernel 12, 0.15*25*25 =
        // 93.75 becomes 93. It is never below 3, the fewest points that define a plane.
        int numPoints = (int) (sampleRatio * (2 * kernelY + 1) * (2 * kernelX + 1));
        if (numPoints < 3) {
            numPoints = 3;
        }

        final int[] dxr1 = {0, -1, 1};
        final int[] dyr1 = {0, -1, 1};
        final FloatVector3 eye = new FloatVector3();
        final Point32 rayoutVec = new Point32();
        new Point32();

        // With a switch map present, each loop runs its first pass without checking its bound.
        for (int imageI = 0; imageI < out_width
                || switchMap != null && imageI == 0; imageI++) {
            if (debug) {
                if (imageI % 100 == 0) {
                    Log.logger.debug(strings[7] + imageI);
                }
            }

            int mapI = (int) (imageI * sc1);

            if (mapI >= in_width) {
                mapI = in_width - 1;
            }

            for (int j = 0; j < out_height
                    || switchMap != null && j == 0; j++) {

                int mapJ = (int) (j * sc1);
                if (mapJ >= in_height) {
                    mapJ = in_height - 1;
                }

                // Rows whose kernel would cross the top or bottom of the grid are skipped, since
                // rows do not wrap.
                if (mapJ - kernelY < 0
                        || mapJ + kernelY >= in_height && switchMap == null) {
                    continue;
                }

                // points is cleared first, so a zero ray distance, meaning no surface, leaves it
                // empty and the pixel fails the point count.
                points.clear();
                double rayoutDist = surfaceGrid.rayDistance(
                        in_width,
                        in_height,
                        mapI,
                        mapJ,
                        rayoutVec);

                if (rayoutDist != 0) {
                    points = surfaceGrid.neighborPoints(
                            in_width,
                            in_height,
                            mapI,
                            mapJ,
                            kernelX,
                            kernelY,
                            rayoutDist,
                            ea);
                }

                if (points.size() < numPoints && switchMap == null) {
                    continue;
                }

                Candidate c = Candidate.fit(
                        points,
                        numPoints,
                        true);

                double relativeError = c.error;

                // radius serves as the largest accepted fit error here.
                if (relativeError > radius && switchMap == null) {
                    continue;
                }

                // Precision is the rounded number of decimal digits of accuracy: error 0.001 gives
                // log10(1000) = 3. An error of zero makes the log infinite; Math.round then
                // returns Long.MAX_VALUE, the int cast saturates, and the cap below brings the
                // value to 255.
                int relativeError1 = (int) (double) Math.round(Math.log10(1 / relativeError));

                relativeError1 = Math.min(relativeError1, 255);
                normal.set((float) c.normal.getX(), (float) c.normal.getY(), (float) c.normal.getZ());
                PixelDirection.toDirection(mapI, mapJ, in_width, in_height, eye);

                // The normal is flipped when it points along the viewing ray, so each written
                // normal faces back toward the viewer.
                if (VectorMath.dot(normal, eye) > 0) {
                    normal.negate();
                }

                // Each mode has its own writer; a write falls through into the next writer only
                // when a switch map is present.
                switch (mode) {
                    case MEDIUM:
                        writeEncodedPixel(imageI, j, normal.x, normal.y, normal.z, relativeError1, image);
                        if (switchMap == null) {
                            break;
                        }
                    case INT:
                        writeIntPixel(imageI, j, normal.x, normal.y, normal.z, relativeError1, image);
                        if (switchMap == null) {
                            break;
                        }
                    default:
                        writeFullPixel(imageI, j, normal.x, normal.y, normal.z, relativeError1, image);
                }
            }
        }

        return image;
    }

    /**
     * Refits normals from an existing normal image. For each output pixel it gathers stored
     * normals of nearby pixels on the same grid surface and fits a direction to them. It can then
     * filter pixels by agreement with their neighbours before encoding the kept pixels into a new
     * image in the same mode. Returns null for a null grid.
     */
    public static BufferedImage renderNormals(@Nullable Grid surfaceGrid,
            BufferedImage image, boolean debug, RenderMode mode, int radiusPixels,
            double radiusDegrees,
            double angleTolerance, double fitTolerance, double sampleRatio,
            boolean postProcess, int radiusPixelsPostProcess, double sampleRatioPostProcess,
            double disagreeAnglePostProcess) {

        int[] switchMap = PickResult2.getSwitchMap();
        if (surfaceGrid == null) {
            return null;
        }

        final int in_width = surfaceGrid.getWidth();
        final int in_height = surfaceGrid.getHeight();

        // The output size follows the input image width, and out_height is half of it, matching
        // the angle grid of every mode.
        final int out_width = image.getWidth();
        final int out_height = (int) (.5 * out_width);

        final int numPixels = out_width * out_height;

        // Per-pixel results in row-major order at j*out_width + i; include decides which pixels
        // are written at the end.
        final Vector3[] normals = new Vector3[numPixels];
        final double[] errors = new double[numPixels];
        final boolean[] include = new boolean[numPixels];

        // With a switch map present, each loop runs its first pass without checking its bound.
        for (int i = 0; i < numPixels
                || switchMap != null && i == 0; i++) {
            normals[i] = null;
            errors[i] = Double.POSITIVE_INFINITY;
            include[i] = false;
        }

        final double sc1 = ((double) in_width) / out_width;
        final double deltaThetaR = Math.PI / in_height;
        final int[] dxr1 = {0, -1, 1};
        final int[] dyr1 = {0, -1, 1};
        final double eps = .1 * .1;
        final double ea = 0.1;
        // For the 5 degrees main passes this is about 0.996; an absolute dot product below it
        // means two normals are more than that angle apart, ignoring sign.
        double angularThreshold = Math.cos(radiusDegrees);
        Math.cos(angleTolerance);

        // With radiusPixels 9 and ratio 0.1, 0.1*19*19 = 36.1 gives 36 required neighbour normals.
        int numPoints = (int) (sampleRatio * (2 * radiusPixels + 1)
                * (2 * radiusPixels + 1));

        if (numPoints < 3) {
            numPoints = 3;
        }

        final Vector3 iNormal = new Vector3();

        List<Point32> points = new ArrayList<>();
        List<Vector3> infoNormals = new ArrayList<>();
        FloatVector3 fEye = new FloatVector3();

        new Candidate();

        final int KERNEL_WIDTH = 10;

        new Point32();
        final Point32 po = new Point32();

        for (int i = 0; i < out_width
                || switchMap != null && i == 0; i++) {

            if (debug) {
                if (i % 100 == 0) {
                    Log.logger.debug(strings[9] + i);
                }
            }

            int ii = i;

            int mapI = (int) (i * sc1);
            if (mapI >= in_width) {
                mapI = in_width - 1;
            }

            for (int j = 0; j < out_height
                    || switchMap != null && j == 0; j++) {
                int jj = j;

                int mapJ = (int) (j * sc1);
                if (mapJ >= in_height) {
                    mapJ = in_height - 1;
                }

                // Pixels whose window would leave the image vertically are skipped; columns wrap
                // instead.
                if (jj - radiusPixels < 0
                        || jj + radiusPixels >= out_height) {
                    continue;
                }
                points.clear();
                infoNormals.clear();

                double d = surfaceGrid
                        .rayDistance(
                                in_width,
                                in_height,
                                mapI,
                                mapJ,
                                po);

                if (d != 0) {
                    int rad = -radiusPixels;

                    for (int dx = rad; dx <= radiusPixels
                            || switchMap != null && dx == rad; dx++) {
                        final int nx = ii + dx;

                        // Neighbour columns wrap both in the image (ci) and in the grid (lat), so
                        // the window crosses the left/right seam.
                        int ci = nx;
                        if (ci < 0) {
                            ci = ci + out_width;
                        }
                        if (ci >= out_width) {
                            ci = ci - out_width;
                        }

                        int lat = mapI + (int) (sc1 * dx);
                        if (lat < 0) {
                            lat = lat + in_width;
                        }
                        if (lat >= in_width) {
                            lat = lat - in_width;
                        }

                        for (int dy = rad; dy <= radiusPixels
                                || switchMap != null && dy == rad; dy++) {
                            int ny = jj + dy;
                            int cj = ny;

                            // Grid rows are clamped to the last row, never wrapped.
                            int latJ = mapJ + (int) (sc1 * dy);
                            if (latJ >= in_height) {
                                latJ = in_height - 1;
                            }

                            double d2 = surfaceGrid.distanceAt(
                                    lat,
                                    latJ);

                            // A neighbour counts only if its ray hit a surface, its grid distance
                            // is within 0.1 of the centre's, and the input image holds a normal
                            // there. This keeps out normals from a different surface at a depth
                            // edge.
                            if (d2 != 0
                                    && Math.abs(d2 - d) < ea
                                    && readPixelVector(
                                            image,
                                            null,
                                            ci,
                                            cj,
                                            iNormal,
                                            mode) != -1) {
                                iNormal.normalize();
                                infoNormals.add(new Vector3(iNormal));
                                // Each normal is added along with its negation, so the point set
                                // is symmetric about the origin and the sign of a stored normal
                                // does not change it.
                                points.add(new Point32(
                                        iNormal.x,
                                        iNormal.y,
                                        iNormal.z));

                                points.add(new Point32(
                                        -iNormal.x,
                                        -iNormal.y,
                                        -iNormal.z));
                            }
                        }
                    }
                }

                if (infoNormals.size() < numPoints) {
                    continue;
                }

                Vector3 meanNormal = MeanVector.compute(infoNormals);
                boolean hasOutlier = false;

                // Without a switch map, the scan stops at the first stray normal.
                for (Vector3 vector3 : infoNormals) {
                    if (Math.abs(VectorMath
                            .dot(
                                    vector3,
                                    meanNormal))
                            < angularThreshold) {
                        hasOutlier = true;
                        if (switchMap == null) {
                            break;
                        }
                    }
                }

                // The plane fit runs only where some normal strays from the mean.
                if (!hasOutlier) {
                    // Pixels whose neighbours all agree keep a null normal and stay out of the
                    // output.
                    continue;
                }

                double[] eButE = new double[3];
                final double[] distances2 = new double[3];
                double relativeError = PointCloudFitter
                        .fitError(
                                points,
                                null,
                                null,
                                eButE,
                                distances2);

                // The comparison is written as a negated <, so a NaN error is rejected too.
                if (!(relativeError < fitTolerance)) {
                    continue;
                }

                iNormal.set((float) eButE[0], (float) eButE[1], (float) eButE[2]);

                // The viewing direction here comes from output coordinates, while renderOcclusion
                // uses grid coordinates.
                PixelDirection.toDirection(ii, jj, out_width, out_height, fEye);

                if (VectorMath.dotComponents(
                        iNormal.x, iNormal.y, iNormal.z, fEye.x, fEye.y, fEye.z)
                        > 0) {
                    iNormal.negate();
                }

                normals[j * out_width + i] = new Vector3(iNormal);
                errors[j * out_width + i] = relativeError;
                include[j * out_width + i] = true;
            }
        }

        if (postProcess) {
            // Unlike numPoints this is not squared: with radius 9 and ratio 0.05, 0.05*19 = 0.95
            // truncates to 0, and the floor of 3 applies.
            int numPointsPost = (int) (sampleRatioPostProcess * (2 * radiusPixelsPostProcess + 1));

            if (numPointsPost < 3) {
                numPointsPost = 3;
            }

            double pdApost = Math.cos(disagreeAnglePostProcess);
            List<Vector3> nbrs = new ArrayList<>();

            int r = radiusPixelsPostProcess;
            for (int i = 0; i < out_width; i++) {
                // Rows run from r to r before the end, so lj stays inside the arrays; pixels in
                // the border rows keep the include value from the first pass.
                for (int j = r; j < out_height - r
                        || switchMap != null && j == r; j++) {

                    Vector3 iNorm = normals[j * out_width + i];

                    if (iNorm == null) {
                        continue;
                    }

                    nbrs.clear();

                    for (int dx = -r; dx <= r
                            || switchMap != null && dx == -r; dx++) {
                        int li = i + dx;

                        if (li < 0) {
                            li = li + out_width;
                        }
                        if (li >= out_width) {
                            li = li - out_width;
                        }

                        for (int dy = -r; dy <= r
                                || switchMap != null && dy == -r; dy++) {
                            int lj = j + dy;

                            if ((dx != 0 || dy != 0)
                                    && normals[lj * out_width + li] != null) {
                                nbrs.add(normals[lj * out_width + li]);
                            }
                        }
                    }

                    if (nbrs.size() < numPointsPost) {
                        include[j * out_width + i]
                                = false;
                        if (switchMap == null) {
                            continue;
                        }
                    }

                    int numD = 0;
                    Iterator<Vector3> iterator = nbrs.iterator();
                    for (boolean first = true; switchMap != null && first
                            || iterator.hasNext(); first = false) {
                        Vector3 n1 = iterator.next();
                        double d1 = VectorMath
                                .dot(
                                        iNorm,
                                        n1);

                        if (Math.abs(d1) < pdApost) {
                            ++numD;
                        }
                    }

                    // A pixel is dropped when more than half of its neighbours differ from it by
                    // more than disagreeAnglePostProcess; with 4 neighbours, 3 disagreeing drop it
                    // and 2 do not.
                    boolean disagree = numD > .5 * nbrs.size();
                    include[j * out_width + i]
                            = !disagree;
                }
            }
        }

        BufferedImage bufferedImageOut = null;

        // Same size rule as renderOcclusion: square for FULL, half height otherwise.
        switch (mode) {
            case FULL:
            default:
                bufferedImageOut = new BufferedImage(out_width, out_width, BufferedImage.TYPE_INT_ARGB);
                break;
            case INT:
            case MEDIUM:
                bufferedImageOut = new BufferedImage(out_width, out_height, BufferedImage.TYPE_INT_ARGB);
                break;
        }

        for (int i = 0; i < out_width
                || switchMap != null && i == 0; i++) {
            for (int j = 0; j < out_height
                    || switchMap != null && j == 0; j++) {

                // Only included pixels are written; the rest stay zero, which the INT and MEDIUM
                // readers treat as empty.
                if (!include[j * out_width + i]) {
                    continue;
                }

                // Same precision rule as renderOcclusion. Kept errors are below fitTolerance, so
                // 0.01 means a precision of at least 2.
                final int relativeError1 = Math.min((int) (double) Math.round(
                        Math.log10(1 / errors[j * out_width + i])), 255);

                iNormal.set(normals[j * out_width + i]);

                switch (mode) {
                    case MEDIUM:
                        writeEncodedPixel(i, j, iNormal.x, iNormal.y, iNormal.z, relativeError1,
                                bufferedImageOut);
                        if (switchMap == null) {
                            break;
                        }
                    case INT:
                        writeIntPixel(i, j, iNormal.x, iNormal.y, iNormal.z, relativeError1, bufferedImageOut);
                        if (switchMap == null) {
                            break;
                        }
                    default:
                        writeFullPixel(i, j, iNormal.x, iNormal.y, iNormal.z, relativeError1, bufferedImageOut);
                }

            }
        }

        return bufferedImageOut;
    }

}
