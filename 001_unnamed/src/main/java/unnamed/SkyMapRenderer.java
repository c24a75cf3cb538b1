/*
 * Builds direction maps from an equirectangular height image, storing each pixel's fitted
 * direction and an intensity derived from the fit's error in one of three pixel encodings chosen
 * by RenderMode2. renderDirectionalMap fits a direction for each output pixel from height-map
 * neighbours whose height is close to the centre's. renderSmoothedMap reads a map written earlier
 * back through decodeSampleByMode, refits directions where neighbours disagree, and can then drop
 * outliers. Each mode has a paired writer and decoder, so a map must be decoded with the same mode
 * that wrote it. main chains these steps into three runs chosen by a name taken from labels, which
 * the static initializer fills first.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatVector3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;

import annotations2.ParamMemberTargetAlt;

import app.image.DoubleImage;
import imaging.Projection;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders direction maps from a depth image and writes them as PNG images.
 * <p>
 * A direction is stored per pixel in one of three encodings (see RenderMode2):
 * <br>- MEDIUM: longitude and latitude codes (0..2559) spread over the RGB channels, alpha = intensity
 * <br>- INT: longitude, latitude and a 3-bit intensity packed into one int
 * <br>- FULL (default): longitude in milli-degrees in the upper half, latitude in milli-degrees in the lower half,
 * alpha = 255 - intensity
 */
public class SkyMapRenderer {
    /**
     * Bit widths of the INT layout: 15 longitude bits, 14 latitude bits and 3 intensity bits add
     * up to exactly 32, so one ARGB int holds a whole sample with longitude in bits 17-31,
     * latitude in bits 3-16 and intensity in bits 0-2.
     */
    private static final int shiftLongitude = 15, shiftLatitude = 14, shiftIntensity = 3;
    private static final int longitudeSteps = (int) Math.pow(2, shiftLongitude); // 32768
    private static final int latitudeSteps = (int) Math.pow(2, shiftLatitude); // 16384
    private static final int intensityLevels = (int) Math.pow(2, shiftIntensity); // 8
    private static final int longitudeMask = (1 << shiftLongitude) - 1; // 0x7FFF
    private static final int latitudeMask = (1 << shiftLatitude) - 1; // 0x3FFF
    private static final int intensityMask = (1 << shiftIntensity) - 1; // 0x07
    /**
     * Weight of the top byte in the three-byte split of a FULL-mode milli-degree code, which is
     * 65536.
     */
    public static final int channelScale = 256 * 256;
    public static final RenderMode2 renderMode = RenderMode2.INT;
    /**
     * Filled only by the static initializer and indexed by fixed positions for log messages,
     * file-name parts and render names.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[16];
        // The first call fills slots from index 0 and returns the next free slot, and the second
        // call continues from that slot, so both chunk sets land in the one 16-entry array.
        int count = decodeChunks("", 24, 45, decoded, 0);
        decodeChunks("", 5, 75, decoded, count);
        labels = decoded;
    }

    /**
     * XOR-decodes the length-prefixed chunks of {@code blob} into {@code out}, starting at {@code index}.
     * Returns the next free index.
     */
    private static int decodeChunks(String blob, int firstLength, int seed, String[] out, int index) {
        // The caller supplies the first chunk's length, and each later length is read from the
        // character that follows the previous chunk.
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                // Each character is XORed with the seed combined with a key that repeats every 7
                // positions, and the position restarts at 0 in every chunk.
                chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i)));
                i++;
            } while (i < chars.length);
            out[index++] = new String(chars).intern();
            pos += length;
            // Decoding stops once the read position reaches the end of the blob, so the last chunk
            // has no length character after it.
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    private static int keyAt(int index) {
        // Picks the key by index modulo 7, so indices 0, 7 and 14 share one value.
        switch (index % 7) {
            case 0:
                return 108;
            case 1:
                return 96;
            case 2:
                return 24;
            case 3:
                return 29;
            case 4:
                return 82;
            case 5:
                return 58;
            default:
                return 117;
        }
    }

    /**
     * Reads the MEDIUM-mode intensity, which is the full 8-bit alpha channel, and logs a debug
     * message when the coordinates fall outside the image.
     */
    private static int readAlphaChannel(BufferedImage image, int x, int y) {
        if (x < 0 || x >= image.getWidth() || y < 0 || y >= image.getHeight()) {
            Log.logger.debug(labels[0]);
        }
        return (image.getRGB(x, y) >> 24 & 0xff);
    }

    /**
     * Decodes a MEDIUM pixel into a unit direction in outDir and returns its intensity, or -1 when
     * the image is null or the alpha is 0.
     */
    private static int decodeDirectionSample(BufferedImage image, Matrix4Buffer toMap, int subX, int subY, DoubleVector3 outDir) {
        if (image == null) {
            return -1;
        }
        int imgW = image.getWidth();
        image.getHeight();
        // x is taken modulo the width so samples wrap around the 360-degree seam, while y is used
        // as given and must already be inside the image.
        int rgba = image.getRGB(subX % imgW, subY);
        int intensity = (rgba >> 24) & 0xFF;
        int r = (rgba >> 16) & 0xFF;
        int g = (rgba >> 8) & 0xFF;
        int b = rgba & 0xFF;
        // Red packs two digits, 10 times the high byte of longitude plus the high byte of
        // latitude. For example, red 34, green 255 and blue 232 give tens 3 and ones 4, so
        // longitude is 3*256+232=1000 and latitude is 4*256+255=1279.
        int hundreds = r / 100;
        int tens = (r - 100 * hundreds) / 10;
        int ones = r - 100 * hundreds - 10 * tens;
        int longitude = tens * 256 + b;
        int latitude = ones * 256 + g;
        if (intensity == 0) {
            return -1;
        }
        // Codes run from 0 to 2559 (5*512-1), so longitude 2559 maps to 2π and latitude runs from
        // -π/2 at code 0 to π/2 at code 2559.
        DoublePoint3 p = Angles.toCartesian(new Point3(
                2.0 * Math.PI * longitude / (5 * 512 - 1),
                -(Math.PI / 2) + Math.PI * latitude / (5 * 512 - 1)
        ));
        // Swaps the axes back in the reverse of the (-dx, dz, dy) order used when encoding, so a
        // written direction decodes to the same x, y, z.
        outDir.set(-p.x, p.z, p.y);
        // A null matrix leaves the direction in map space, which is how renderSmoothedMap calls
        // it.
        if (toMap != null) toMap.transform(outDir);
        return intensity;
    }

    /**
     * Decodes an INT pixel with unpackDirection and returns its 3-bit intensity from 1 to 7, or -1
     * when the image is null or the intensity bits are 0.
     */
    private static int decodePackedSample(BufferedImage image, Matrix4Buffer toMap, int subX, int subY, DoubleVector3 outDir) {
        if (image == null) {
            return -1;
        }
        int imgW = image.getWidth();
        image.getHeight();
        int rgba = image.getRGB(subX % imgW, subY);
        int intensity = rgba & intensityMask;
        if (intensity == 0) {
            return -1;
        }
        FloatVector3 dir = unpackDirection(rgba);
        if (dir == null) {
            return -1;
        }
        outDir.set(dir);
        if (toMap != null) {
            toMap.transform(outDir);
        }
        return intensity;
    }

    /**
     * Reads the INT-mode intensity from the low three bits and logs a debug message for
     * out-of-range coordinates.
     */
    private static int readLowBits(BufferedImage image, int x, int y) {
        if (x < 0 || x >= image.getWidth() || y < 0 || y >= image.getHeight()) {
            Log.logger.debug(labels[9]);
        }
        return (image.getRGB(x, y) & intensityMask);
    }

    /**
     * Decodes a FULL-mode sample whose longitude sits at (subX, subY) in the top half and whose
     * latitude sits in the same column half the image height lower, and returns the intensity or
     * -1.
     */
    public static int decodeDegreeSample(BufferedImage image, Matrix4Buffer toMap, int subX, int subY, DoubleVector3 outDir) {
        if (image == null) {
            return -1;
        }
        int imgW = image.getWidth();
        int yshift = (int) (0.5 * image.getHeight());
        int rgba = image.getRGB(subX % imgW, subY);
        // The shift keeps the sign, so the mask is what brings the value back into range. Alpha
        // 252 gives -4, then 255+4=259, and 259&0xFF=3. Alpha 255 gives 256&0xFF=0, which reads as
        // empty.
        int intensity = (255 - (rgba >> 24)) & 0xFF;
        if (intensity == 0) {
            return -1;
        }
        int longRed = (rgba >> 16) & 0xFF;
        int longGreen = (rgba >> 8) & 0xFF;
        int longBlue = rgba & 0xFF;
        int latRgba = image.getRGB(subX % imgW, subY + yshift);
        // Both angles are milli-degree codes rebuilt from three bytes. For example, red 2, green
        // 191 and blue 32 give 131072+48896+32=180000, which is 180 degrees, or π radians.
        DoublePoint3 p = Angles.toCartesian(new Point3(
                (longRed * 65536 + longGreen * 256 + longBlue) * Math.PI / 180000.0,
                -(Math.PI / 2) + (((latRgba >> 16) & 0xFF) * 65536 + ((latRgba >> 8) & 0xFF) * 256 + (latRgba & 0xFF))
                        * Math.PI / 180000.0
        ));
        outDir.set(-p.x, p.z, p.y);
        if (toMap != null) toMap.transform(outDir);
        return intensity;
    }

    /**
     * Reads the FULL-mode intensity from the inverted alpha. The bounds check covers only the top
     * half, because the bottom half holds latitude pixels whose alpha is always 255.
     */
    private static int readInvertedAlpha(BufferedImage image, int x, int y) {
        if (x < 0 || x >= image.getWidth() || y < 0 || y >= (int) (0.5 * image.getHeight())) {
            Log.logger.debug(labels[9]);
        }
        return (255 - (image.getRGB(x, y) >> 24)) & 0xff;
    }

    /**
     * Converts a direction to longitude and latitude codes and packs them with the intensity,
     * which is capped at 7. A longitude of π and a latitude of 0 give codes 16384 and 8192, and
     * with intensity 5 that is (16384<<17)|(8192<<3)|5.
     */
    public static int packDirection(double dx, double dy, double dz, int intensity) {
        Point3 ll = Angles.toAngles(-dx, dz, dy);
        double angLong = ll.x;
        // Shifts latitude by π/2 so that -π/2 maps to code 0.
        double angLat = ll.y + Math.PI / 2;
        int longCode = (int) (angLong * longitudeSteps / (2.0 * Math.PI));
        // Only an angle of exactly 2π (or π for latitude) gives a code equal to the step count,
        // and clamping keeps it inside its 15-bit (or 14-bit) field.
        if (longCode == longitudeSteps) longCode = longitudeSteps - 1;
        int latCode = (int) (angLat * latitudeSteps / Math.PI);
        if (latCode == latitudeSteps) latCode = latitudeSteps - 1;
        // With longitude codes of 16384 or more the top bit is set and the int is negative, which
        // is why unpackDirection masks after shifting.
        int result = (longCode << 17)
                | (latCode << 3)
                | Math.min(intensity, intensityLevels - 1);
        return result;
    }

    /**
     * Returns null when the intensity bits are 0, so a zero-filled INT map decodes as having no
     * directions.
     */
    public static FloatVector3 unpackDirection(int rgba) {
        int intensity = rgba & intensityMask;
        if (intensity == 0) {
            return null;
        }
        // The shift copies the sign bit of the packed int, and the mask removes those copied bits
        // again, leaving the 15-bit code.
        int longCode = (rgba >> 17) & longitudeMask;
        int latCode = (rgba >> 3) & latitudeMask;
        double longRad = longCode * 2.0 * Math.PI / longitudeSteps;
        double latRad = -Math.PI / 2 + latCode * Math.PI / latitudeSteps;
        DoublePoint3 p = Angles.toCartesian(new Point3(longRad, latRad));
        return new FloatVector3((float) -p.x, (float) p.z, (float) p.y);
    }

    /**
     * Returns only the intensity of a pixel, choosing the reader by mode, and treats unknown modes
     * like FULL.
     */
    public static int readSampleByMode(BufferedImage image, int x, int y, RenderMode2 mode) {
        switch (mode) {
            case FULL:
                return readInvertedAlpha(image, x, y);
            case MEDIUM:
                return readAlphaChannel(image, x, y);
            case INT:
                return readLowBits(image, x, y);
            default:
                return readInvertedAlpha(image, x, y);
        }
    }

    /**
     * Decodes both the direction and the intensity of a pixel by mode, and unknown modes fall back
     * to the FULL decoder, to match the writers' default case.
     */
    public static int decodeSampleByMode(BufferedImage image, Matrix4Buffer toMap, int subX, int subY, DoubleVector3 outDir, RenderMode2 mode) {
        switch (mode) {
            case FULL:
                return decodeDegreeSample(image, toMap, subX, subY, outDir);
            case MEDIUM:
                return decodeDirectionSample(image, toMap, subX, subY, outDir);
            case INT:
                return decodePackedSample(image, toMap, subX, subY, outDir);
            default:
                return decodeDegreeSample(image, toMap, subX, subY, outDir);
        }
    }

    /**
     * Refines an existing direction map in up to two passes over an output grid whose width is the
     * input image's and whose height is half that. It writes only pixels marked reliable and
     * leaves every other pixel at the zero value of a new image.
     */
    public static BufferedImage renderSmoothedMap(@ParamMemberTargetAlt DoubleImage heightMap, BufferedImage inputImage, boolean logProgress, RenderMode2 mode, int smoothRadiusPixels, double angleThresholdRad, double outlierAngleThresholdRad, double errorThreshold, double minValidFraction, boolean checkOutliers, int outlierSearchRadius, double outlierValidFraction, double outlierAngleThresholdRad2) {
        if (heightMap == null) return null;
        int w = heightMap.width(), h = heightMap.height();
        int outW = inputImage.getWidth(), outH = outW / 2;

        int total = outW * outH;
        DoubleVector3[] normals = new DoubleVector3[total];
        double[] errors = new double[total];
        boolean[] reliable = new boolean[total];

        // Every pixel starts with no normal, infinite error and unreliable, so pixels skipped by
        // pass 1 are never written.
        for (int i = 0; i < total; i++) {
            normals[i] = null;
            errors[i] = Double.POSITIVE_INFINITY;
            reliable[i] = false;
        }
        // Height-map pixels per output pixel. A 4096-wide height map with a 1024-wide output gives
        // 4.0.
        double pxPerSubpix = (double) w / outW;
        double invHeight = Math.PI / h;
        int[] dxVals = {0, -1, 1};
        int[] dyVals = {0, -1, 1};
        double heightToleranceSq = 0.010000000000000002;
        double heightTolerance = 0.1;
        double cosSmooth = Math.cos(angleThresholdRad);
        Math.cos(outlierAngleThresholdRad);
        // Minimum number of accepted neighbours. With fraction 0.1 and radius 9 this is
        // (int)(0.1*19*19)=36, and it is never below 3.
        int minCount = Math.max(3, (int) (minValidFraction * (2 * smoothRadiusPixels + 1) * (2 * smoothRadiusPixels + 1)));
        int subX, subY;
        int dx, dy, mapX, mapY;
        int cx, cy, sx, sy;
        DoubleVector3 smoothed = new DoubleVector3(), neighborDir;
        ArrayList<DoublePoint3> dirsForFit = new ArrayList<DoublePoint3>();
        ArrayList<DoubleVector3> acceptedNeighbors = new ArrayList<DoubleVector3>();
        FloatVector3 ref = new FloatVector3();
        new DirectionFit();
        final int rad = 10;
        new DoublePoint3();
        DoublePoint3 pt = new DoublePoint3();
        // Pass 1: direction estimation from the input map's neighbors of similar height
        for (subX = 0; subX < outW; subX++) {
            if (logProgress && subX % 100 == 0)
                Log.logger.debug(labels[3] + subX);
            // Clamps to the last column so rounding cannot step past the height map's edge.
            cx = (int) (subX * pxPerSubpix);
            if (cx >= w) cx = w - 1;
            for (subY = 0; subY < outH; subY++) {
                cy = (int) (subY * pxPerSubpix);
                if (cy >= h) cy = h - 1;
                // Skips rows within the radius of the top or bottom, which keeps sy = subY+dy
                // inside the image without clamping.
                if (subY - smoothRadiusPixels < 0 || subY + smoothRadiusPixels >= outH) continue;
                dirsForFit.clear();
                acceptedNeighbors.clear();
                double centerHeight = heightMap.depthAt(w, h, cx, cy, pt);
                if (centerHeight != 0) {
                    for (dx = -smoothRadiusPixels; dx <= smoothRadiusPixels; dx++) {
                        sx = subX + dx;
                        // Wraps the output x around the seam so kernels at the left and right
                        // edges read across it.
                        if (sx < 0) sx += outW;
                        if (sx >= outW) sx -= outW;
                        // The same offset scaled to height-map pixels, wrapped horizontally and
                        // clamped only at the bottom edge.
                        mapX = cx + (int) (pxPerSubpix * dx);
                        if (mapX < 0) mapX += w;
                        if (mapX >= w) mapX -= w;
                        for (dy = -smoothRadiusPixels; dy <= smoothRadiusPixels; dy++) {
                            sy = subY + dy;
                            mapY = cy + (int) (pxPerSubpix * dy);
                            if (mapY >= h) mapY = h - 1;
                            double hSample = heightMap.at(mapX, mapY);
                            // A neighbour counts only if its height is nonzero, within 0.1 of the
                            // centre's height, and its input pixel decodes. smoothed serves as
                            // scratch space for the decoded direction.
                            if (hSample != 0 && Math.abs(hSample - centerHeight) < heightTolerance
                                    && decodeSampleByMode(inputImage, null, sx, sy, smoothed, mode) != -1) {
                                smoothed.normalize();
                                acceptedNeighbors.add(new DoubleVector3(smoothed));
                                // Adding both d and -d makes the point set symmetric, so the fit
                                // does not depend on which sign each input direction was stored
                                // with.
                                dirsForFit.add(new DoublePoint3(smoothed.x, smoothed.y, smoothed.z));
                                dirsForFit.add(new DoublePoint3(-smoothed.x, -smoothed.y, -smoothed.z));
                            }
                        }
                    }
                }
                if (acceptedNeighbors.size() < minCount)
                    continue;
                boolean allAligned = true;
                // Compares each direction with the average using the absolute dot product, so
                // opposite directions count as aligned. With the 5° threshold used by main, |dot|
                // must be at least cos 5°, about 0.996.
                neighborDir = VectorAverager.average(acceptedNeighbors);
                for (DoubleVector3 d : acceptedNeighbors)
                    if (Math.abs(VectorMath.dot(d, neighborDir)) < cosSmooth) {
                        allAligned = false;
                        break;
                    }
                // only pixels whose neighbors deviate from their average get a fitted direction
                if (allAligned)
                    continue;
                double[] fitDir = new double[3];
                // The return value is treated as the fit error, and fitDir receives the fitted
                // direction.
                double error = CallCounter.minimize(dirsForFit, null, null, fitDir, new double[3]);
                if (error >= errorThreshold)
                    continue;
                smoothed.set((float) fitDir[0], (float) fitDir[1], (float) fitDir[2]);
                // Flips the fit when it points the same way as the reference normal, so every
                // stored direction has a non-positive dot with the reference.
                NormalSampler.normalAt(subX, subY, outW, outH, ref);
                if (VectorMath.dotComponents(smoothed.x, smoothed.y, smoothed.z, ref.x, ref.y, ref.z) > 0.0)
                    smoothed.negate();
                // Buffers are row-major with index subY*outW+subX, and pass 2 and the writer read
                // them the same way.
                normals[subY * outW + subX] = new DoubleVector3(smoothed);
                errors[subY * outW + subX] = error;
                reliable[subY * outW + subX] = true;
            }
        }
        // Pass 2: drop directions that disagree with most of their neighbors
        if (checkOutliers) {
            // The kernel term is linear, not squared. With fraction 0.05 and radius 9,
            // (int)(0.05*19)=0, so the floor of 3 applies.
            int minOutlier = Math.max(3, (int) (outlierValidFraction * (2 * outlierSearchRadius + 1)));
            double outlierCos = Math.cos(outlierAngleThresholdRad2);
            ArrayList<DoubleVector3> cand = new ArrayList<DoubleVector3>();
            for (subX = 0; subX < outW; subX++) {
                // Rows within the search radius of the edges are not rechecked and keep the flag
                // pass 1 gave them.
                for (subY = outlierSearchRadius; subY < outH - outlierSearchRadius; subY++) {
                    DoubleVector3 center = normals[subY * outW + subX];
                    if (center == null)
                        continue;
                    cand.clear();
                    for (dx = -outlierSearchRadius; dx <= outlierSearchRadius; dx++) {
                        sx = subX + dx;
                        if (sx < 0)
                            sx += outW;
                        if (sx >= outW)
                            sx -= outW;
                        for (dy = -outlierSearchRadius; dy <= outlierSearchRadius; dy++) {
                            sy = subY + dy;
                            // Collects neighbouring normals from pass 1, leaving out the centre
                            // itself, and wraps x around the seam.
                            if ((dx != 0 || dy != 0) && normals[sy * outW + sx] != null)
                                cand.add(normals[sy * outW + sx]);
                        }
                    }
                    // A pixel with too few neighbours for a vote is marked unreliable, but its
                    // normal stays in place for its neighbours' checks.
                    if (cand.size() < minOutlier) {
                        reliable[subY * outW + subX] = false;
                        continue;
                    }
                    boolean keep = true;
                    int deviating = 0;
                    for (DoubleVector3 d : cand)
                        if (Math.abs(VectorMath.dot(center, d)) < outlierCos)
                            deviating++;
                    // A strict majority must deviate: with 8 candidates, 5 deviating drops the
                    // pixel but 4 keep it.
                    if (deviating > 0.5 * cand.size())
                        keep = false;
                    reliable[subY * outW + subX] = keep;
                }
            }
        }
        BufferedImage dirMap;
        // FULL needs a square image, with longitude rows in the top half and latitude rows in the
        // bottom half, while the other modes use one pixel per sample.
        switch (mode) {
            case FULL:
                dirMap = new BufferedImage(outW, outW, BufferedImage.TYPE_INT_ARGB);
                break;
            case MEDIUM:
                dirMap = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_ARGB);
                break;
            case INT:
                dirMap = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_ARGB);
                break;
            default:
                dirMap = new BufferedImage(outW, outW, BufferedImage.TYPE_INT_ARGB);
                break;
        }
        for (subX = 0; subX < outW; subX++) {
            for (subY = 0; subY < outH; subY++) {
                if (reliable[subY * outW + subX]) {
                    // Intensity is the rounded log10 of the inverse error. An error of 0.001 gives
                    // 3, and 0.005 gives log10(200)≈2.3, which rounds to 2.
                    int intensity = Math.min((int) (double) Math.round(Math.log10(1.0 / errors[subY * outW + subX])), 255);
                    smoothed.set(normals[subY * outW + subX]);
                    switch (mode) {
                        case MEDIUM:
                            writeDirectionPixel(subX, subY, smoothed.x, smoothed.y, smoothed.z, intensity, dirMap);
                            break;
                        case INT:
                            writePackedPixel(subX, subY, smoothed.x, smoothed.y, smoothed.z, intensity, dirMap);
                            break;
                        default:
                            writeDegreePixels(subX, subY, smoothed.x, smoothed.y, smoothed.z, intensity, dirMap);
                            break;
                    }
                }
            }
        }
        return dirMap;
    }

    /**
     * Renders a directional map from a depth map (heightMap).
     * Each output pixel encodes the fitted direction as a color (longitude/latitude) and its fit quality as intensity.
     *
     * @param heightMap           Input depth map.
     * @param outW                Output map width in pixels.
     * @param errorThreshold      Max allowed direction spread.
     * @param minValidFraction    Minimum fraction of valid neighbors in kernel.
     * @param smoothRadiusPixels  Neighborhood radius in pixels, scaled by the depth map width relative to 1024.
     * @param logProgress         If true, logs progress.
     * @param mode                Render mode (FULL/MEDIUM/INT).
     * @return                    BufferedImage with directional map.
     */
    public static BufferedImage renderDirectionalMap(@ParamMemberTargetAlt DoubleImage heightMap, int outW, double errorThreshold, double minValidFraction, int smoothRadiusPixels, boolean logProgress, RenderMode2 mode) {
        // Builds the map directly from the height image, with one fit per output pixel and no
        // refinement step.
        if (heightMap == null) return null;
        int outH = outW / 2;
        BufferedImage dirMap;
        switch (mode) {
            case FULL:
                dirMap = new BufferedImage(outW, outW, BufferedImage.TYPE_INT_ARGB);
                break;
            case MEDIUM:
            case INT:
                dirMap = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_ARGB);
                break;
            default:
                dirMap = new BufferedImage(outW, outW, BufferedImage.TYPE_INT_ARGB);
                break;
        }
        int w = heightMap.width(), h = heightMap.height();
        double pxPerSubpix = (double) w / outW;
        double deltaHeightMultiplier = 0.1;
        // The kernel radius scales with the height map's width relative to 1024. Radius 3 on a
        // 2048-wide map becomes 6, and on a 1024-wide map it stays 3.
        int rad = (int) (smoothRadiusPixels * (w / 1024.0));
        List<DoublePoint3> dirs = new ArrayList<DoublePoint3>();
        double[] origin = new double[3], dirVec = new double[3];
        FloatVector3 smoothed = new FloatVector3();
        double invHeight = Math.PI / h;
        // With fraction 0.15 and a radius of 3, the minimum is (int)(0.15*49)=7.
        int minCount = Math.max(3, (int) (minValidFraction * (2 * rad + 1) * (2 * rad + 1)));
        int[] dxVals = {0, -1, 1};
        int[] dyVals = {0, -1, 1};
        FloatVector3 ref = new FloatVector3();
        DoublePoint3 pt = new DoublePoint3(), neighbor = new DoublePoint3();
        int subX, subY, cx, cy;
        DirectionFit quickFit;
        for (subX = 0; subX < outW; subX++) {
            if (logProgress && subX % 100 == 0) Log.logger.debug(labels[1] + subX);
            cx = (int) (subX * pxPerSubpix);
            if (cx >= w) cx = w - 1;
            for (subY = 0; subY < outH; subY++) {
                cy = (int) (subY * pxPerSubpix);
                if (cy >= h) cy = h - 1;
                // Unlike renderSmoothedMap, the edge check here is in height-map rows, so the
                // kernel stays inside the height map vertically.
                if (cy - rad < 0 || cy + rad >= h) continue;
                dirs.clear();
                double centerHeight = heightMap.depthAt(w, h, cx, cy, pt);
                if (centerHeight != 0)
                    dirs = heightMap.collectNormals(w, h, cx, cy, rad, rad, centerHeight, deltaHeightMultiplier);
                if (dirs.size() < minCount)
                    continue;
                quickFit = DirectionFit.fit(dirs, minCount, true);
                // A spread above the threshold leaves the pixel unwritten. main uses 0.001, so
                // kept pixels have an intensity of at least 3.
                if (quickFit.spread > errorThreshold)
                    continue;
                int intensity = Math.min((int) (double) Math.round(Math.log10(1.0 / quickFit.spread)), 255);
                smoothed.set(quickFit.direction);
                // The reference normal is taken in height-map coordinates here, while
                // renderSmoothedMap uses output coordinates.
                NormalSampler.normalAt(cx, cy, w, h, ref);
                if (VectorMath.dot(smoothed, ref) > 0.0)
                    smoothed.negate();
                switch (mode) {
                    case MEDIUM:
                        writeDirectionPixel(subX, subY, smoothed.x, smoothed.y, smoothed.z, intensity, dirMap);
                        break;
                    case INT:
                        writePackedPixel(subX, subY, smoothed.x, smoothed.y, smoothed.z, intensity, dirMap);
                        break;
                    default:
                        writeDegreePixels(subX, subY, smoothed.x, smoothed.y, smoothed.z, intensity, dirMap);
                        break;
                }
            }
        }
        return dirMap;
    }

    /**
     * Writes one INT-mode pixel. Intensities above 7 are capped inside packDirection.
     */
    public static void writePackedPixel(int subX, int subY, double dx, double dy, double dz, int intensity, BufferedImage dirMap) {
        dirMap.setRGB(subX, subY, packDirection(dx, dy, dz, intensity));
    }

    /**
     * Writes one MEDIUM-mode pixel with longitude and latitude codes from 0 to 2559, intensity in
     * alpha, and the two high bytes packed into red as decimal digits.
     */
    public static void writeDirectionPixel(int subX, int subY, double dx, double dy, double dz, int intensity, BufferedImage dirMap) {
        Point3 ll = Angles.toAngles(-dx, dz, dy);
        double angLong = ll.x;
        double angLat = ll.y + Math.PI / 2;
        int longCode = (int) (angLong * (5 * 512 - 1) / (2.0 * Math.PI));
        int latCode = (int) (angLat * (5 * 512 - 1) / Math.PI);
        // Splits each code into a high byte (0-9) and a low byte. For example, longitude 1000
        // gives 3 and 232, and latitude 1279 gives 4 and 255, so red is 34.
        int longBlue = (longCode / 256);
        int longGreen = longCode - 256 * longBlue;
        int latRed = (latCode / 256);
        int latGreen = latCode - 256 * latRed;
        dirMap.setRGB(subX, subY, (intensity << 24) | ((10 * longBlue + latRed) << 16) | (latGreen << 8) | longGreen);
    }

    /**
     * Writes one FULL-mode sample as two pixels: longitude in milli-degrees with alpha
     * 255-intensity at (subX, subY), and latitude in milli-degrees with alpha 255 in the same
     * column half the image height lower.
     */
    public static void writeDegreePixels(int subX, int subY, double dx, double dy, double dz, int intensity, final BufferedImage dirMap) {
        // Half of a square outW×outW image, which is the offset decodeDegreeSample adds when it
        // reads latitude.
        int yshift = (int) (0.5 * dirMap.getHeight());
        final Point3 ll = Angles.toAngles(-dx, dz, dy);
        final double angLong = ll.x;
        final double angLat = ll.y + Math.PI / 2;
        // The code is in milli-degrees, so 180 degrees becomes 180000, which needs three bytes.
        final int longCode = (int) (1000.0 * angLong * 180.0 / Math.PI);
        int[] probe = ClickEvent.probe();
        final int latCode = (int) (1000.0 * angLat * 180.0 / Math.PI);
        // Splits the code into three bytes. 180000 gives red 2, green (180000-131072)/256=191 and
        // blue 32.
        final int longRed = (longCode / channelScale);
        final int longGreen = (longCode - channelScale * longRed) / (256);
        final int longBlue = longCode - 256 * longGreen - channelScale * longRed;
        final int latRed = (latCode / channelScale);
        final int latGreen = (latCode - channelScale * latRed) / (256);
        final int latBlue = latCode - 256 * latGreen - channelScale * latRed;
        // Stores the intensity inverted, so the decoder's (255-alpha)&0xFF recovers it.
        dirMap.setRGB(subX, subY, (255 - intensity) << 24 | (longRed << 16) | (longGreen << 8) | longBlue);
        dirMap.setRGB(subX, subY + yshift, 255 << 24 | (latRed << 16) | (latGreen << 8) | (latBlue));
        if (probe != null) {
            Settings4.note("");
        }
    }

    /**
     * Reads the root folder, target name and render name from labels, then runs the matching
     * pipeline and writes PNG files named from root plus target plus a label suffix.
     */
    public static void main(String[] args) throws IOException {
        int[] probe = ClickEvent.probe();
        String root = labels[4], targetName = labels[14];
        Log.info(root);
        final String render = labels[12];
        // only the three known render names go on
        switch (render.hashCode()) {
            case 866196853:
                if (!render.equals(labels[11])) return;
                break;
            case -1306213735:
                if (!render.equals(labels[6])) return;
                break;
            case -637633229:
                if (!render.equals(labels[13])) return;
                break;
            default:
                return;
        }
        // When probe is null, each case stops at its break. When probe is non-null, control runs
        // on into the following cases' work as well.
        switch (render.hashCode()) {
            case 866196853:
                // Renders a FULL-mode map from the height image at a width of 1024, with spread
                // threshold 0.001, fraction 0.15 and radius 3.
                ImageUtil.write(renderDirectionalMap(DoubleImage.of(ImageUtil.read(root + "" + targetName + labels[5]), Projection.EQUIRECTANGULAR), 1024, 0.001, 0.15, 3, true, RenderMode2.FULL), root + "" + targetName + labels[7], ImageFormat.PNG);
                if (probe == null) break;
            case -1306213735:
                // Refines an existing direction map read from disk, with radius 9, a 5° alignment
                // threshold, error threshold 0.01 and the outlier pass turned off.
                ImageUtil.write(renderSmoothedMap(DoubleImage.of(ImageUtil.read(root + "" + targetName + labels[15]), Projection.EQUIRECTANGULAR), ImageUtil.read(root + "" + targetName + labels[2]), true, RenderMode2.FULL, 9, 0.08726646259971647, 0.017453292519943295, 0.01, 0.1, false, 9, 0.05, 0.08726646259971647), root + "" + targetName + labels[8], ImageFormat.PNG);
                if (probe == null) break;
            case -637633229:
                // Renders the direction map, writes it to the path the refine step reads, and then
                // refines the in-memory result with the outlier pass turned on.
                DoubleImage heightMap = DoubleImage.of(ImageUtil.read(root + "" + targetName + labels[15]), Projection.EQUIRECTANGULAR);
                String dirMapPath = root + "" + targetName + labels[2];
                BufferedImage result = renderDirectionalMap(heightMap, 1024, 0.001, 0.15, 3, true, RenderMode2.FULL);
                ImageUtil.write(result, dirMapPath, ImageFormat.PNG);
                ImageUtil.write(renderSmoothedMap(heightMap, result, true, RenderMode2.FULL, 9, 0.08726646259971647, 0.017453292519943295, 0.01, 0.1, true, 9, 0.05, 0.08726646259971647), root + "" + targetName + labels[10], ImageFormat.PNG);
                break;
            default:
                break;
        }
    }
}
