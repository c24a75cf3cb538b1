/*
 * Registers depth images against stored feature data for a numbered series of frames, and retries
 * when a registration fails its acceptability check. In mode 3, the retry builds a fill mask that
 * flags empty or unusually deep pixels, and uses it to inpaint the mask image tile by tile before
 * registering again. In mode 4, the retry halves the mask and depth images instead, keeping the
 * nearest valid depth from each 2x2 block. Every path, file-name format and log message comes from
 * a string table built once when the class loads.
 */
package app.restore;

import app.MatConverter;
import app.core.FloatImage;
import unnamed.PixelFormat;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import annotations.NotNull;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import unnamed.Log;

public class InpaintRunner {
    /**
     * Table indexed by main and downsampleByMinDepth for paths, formats and log text; filled once
     * by the static block below and never changed afterwards.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[25];
        // decode returns the next free slot, so the second call appends its segments after those
        // of the first call.
        int count = decode(decoded, 0, "", 21, 104);
        decode(decoded, count, "", 34, 35);
        strings = decoded;
    }

    /**
     * Decodes the length-prefixed segments of data into out, starting at index.
     * Returns the next free index.
     */
    private static int decode(String[] out, int index, String data, int firstLength, int key) {
        // Each segment's characters are XORed with key ^ mask(j), where j restarts at 0 in every
        // segment; after the first segment, a single character gives the next segment's length.
        // Each result is interned, and the loop stops once pos reaches the end of data.
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // The prefix character's numeric value is the length itself, and pos then skips past
            // it.
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int position) {
        // The seven values repeat with the position, so position 8 gets the same value as position
        // 1.
        switch (position % 7) {
            case 0:
                return 67;
            case 1:
                return 47;
            case 2:
                return 27;
            case 3:
                return 48;
            case 4:
                return 27;
            case 5:
                return 97;
            default:
                return 39;
        }
    }

    public static void main(String[] args) throws IOException {
        String[] featVec = FeatureFactory.getFlags();
        // The OpenCV native library must be loaded before any Mat, Imgcodecs or Photo call below.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
        // selects which data set is processed
        int mode = 5;
        if (mode == 3) {
            Path originalDepthMapParent = Paths.get(strings[20]);
            // Frames 0 to 194; each path and feature name is formatted with the frame index passed
            // twice.
            for (int i = 0; i < 195; i++) {
                Path maskMapPath = originalDepthMapParent.resolve(String.format(strings[5], i, i));
                Path srcImagePath = originalDepthMapParent.resolve(String.format(strings[23], i, i));
                String featName = String.format(strings[18], i, i);
                BufferedImage srcImageRaw;
                try {
                    srcImageRaw = ImageIO.read(srcImagePath.toFile());
                } catch (IOException e) {
                    // An unreadable source image ends the whole run, not just this frame.
                    return;
                }
                FloatImage srcImage = FloatImage.fromImage(srcImageRaw, PixelFormat.FORMAT_V1);
                Mat maskMat = Imgcodecs.imread(maskMapPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat featMat = FeatureFactory.loadFeatures(originalDepthMapParent, featName, 8, "", 4, strings[10]);
                // A missing or unreadable mask or feature file skips only this frame.
                if (maskMat.empty() || featMat.empty()) {
                    Log.log.error(strings[8]);
                    continue;
                }
                Registration registration = FeatureFactory.register(maskMat, featMat, srcImage);
                // Only a failed first registration triggers the retry: the mask image is inpainted
                // wherever buildFillMask flags the source depth, then registered again with the
                // same features and source.
                if (!registration.isAcceptable(10, 0.9)) {
                    Log.log.info(strings[16] + i + strings[19] + i);
                    Mat preFiltSrcImage = buildFillMask(srcImage);
                    Mat inpaintFixedMaskMat = inpaintBlocks(maskMat, preFiltSrcImage);
                    registration = FeatureFactory.register(inpaintFixedMaskMat, featMat, srcImage);
                }
                // There is no further retry here; a frame that still fails is only logged.
                if (!registration.isAcceptable(10, 0.9)) {
                    Log.log.info(strings[0] + i + strings[1] + i);
                }
            }
        } else if (mode == 4) {
            Path originalDepthMapParent = Paths.get(strings[6]);
            for (int i = 0; i < 195; i++) {
                Path maskMapPath = originalDepthMapParent.resolve(String.format(strings[14], i, i));
                Path srcImagePath = originalDepthMapParent.resolve(String.format(strings[3], i, i));
                String featName = String.format(strings[21], i, i);
                BufferedImage srcImageRaw;
                try {
                    srcImageRaw = ImageIO.read(srcImagePath.toFile());
                } catch (IOException e) {
                    Log.log.error(strings[15]);
                    // As in mode 3, a read failure stops processing of all remaining frames, but
                    // it is logged first.
                    return;
                }
                FloatImage srcImage = FloatImage.fromImage(srcImageRaw, PixelFormat.FORMAT_V1);
                Mat maskMat = Imgcodecs.imread(maskMapPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat featMat = FeatureFactory.loadFeatures(originalDepthMapParent, featName, 8, "", 4, strings[13]);
                if (maskMat.empty() || featMat.empty()) {
                    Log.log.error(strings[2]);
                    continue;
                }
                Registration registration = FeatureFactory.register(maskMat, featMat, srcImage);
                if (!registration.isAcceptable(10, 0.9)) {
                    Log.log.info(strings[11] + i + strings[4] + i + strings[9]);
                    {
                        // Mat takes rows then columns, so a 641x481 mask gives 240 rows and 320
                        // columns; downsampleByMinDepth fills this Mat in place.
                        Mat downsampledMaskMat = new Mat(maskMat.height() / 2, maskMat.width() / 2, maskMat.type());
                        FloatImage downsampledSrcImage = downsampleByMinDepth(maskMat, srcImage, downsampledMaskMat);
                        registration = FeatureFactory.register(downsampledMaskMat, featMat, downsampledSrcImage);
                    }
                    if (!registration.isAcceptable(10, 0.9)) {
                        Log.log.info(strings[7] + i + strings[22] + i + strings[12]);
                        {
                            Mat downsampledMaskMat = new Mat(maskMat.height() / 2, maskMat.width() / 2, maskMat.type());
                            FloatImage downsampledSrcImage = downsampleByMinDepth(maskMat, srcImage, downsampledMaskMat);
                            registration = FeatureFactory.register(downsampledMaskMat, featMat, downsampledSrcImage);
                        }
                    }
                }
                // The last check decides between the failure log and the success log carrying the
                // registration summary.
                if (!registration.isAcceptable(10, 0.9)) {
                    Log.log.info(strings[7] + i + strings[22] + i + strings[17]);
                } else {
                    Log.log.info(strings[7] + i + strings[22] + i + "\n" + registration.summary());
                }
            }
        }
    }

    /**
     * Inpaints mask in 108-pixel tiles, each read with up to 10 extra pixels of context on every
     * side, so Telea inpainting near tile borders still sees neighbouring pixels. Only each tile's
     * inner core is kept; cores are joined left to right with hconcat into a row, and rows are
     * stacked with vconcat. Because the cores tile the image exactly, the result has mask's size.
     */
    private static Mat inpaintBlocks(Mat mask, Mat fillMask) {
        Mat container = null;
        String[] featVec = FeatureFactory.getFlags();
        int blockSize = 108;
        int extraMargin = 10;
        // The tile count is the ceiling of height / 108; a height of 480 gives 479 / 108 + 1 = 5
        // tile rows.
        for (int blcokY = 0; blcokY < (mask.height() - 1) / blockSize + 1; blcokY++) {
            Mat rowContainer = null;
            int blcokY0 = blcokY * blockSize;
            // Example for height 480, tile row 1: y0 = 108, read rows 98..226, inner range
            // 10..118, so image rows 108..216 are kept. For tile row 4: read rows 422..480, inner
            // range 10..58, so image rows 432..480 are kept.
            int blcokY0Adj = Math.max(blcokY0 - extraMargin, 0);
            int blcokY1 = Math.min(blcokY0 + blockSize + extraMargin, mask.height());
            int inBlcokY0 = blcokY0 - blcokY0Adj;
            int inBlcokY1 = Math.min(inBlcokY0 + blockSize, blcokY1 - blcokY0Adj);
            var yRange = new Range(blcokY0Adj, blcokY1);
            var inYRange = new Range(inBlcokY0, inBlcokY1);
            for (int blcokX = 0; blcokX < (mask.width() - 1) / blockSize + 1; blcokX++) {
                int blcokX0 = blcokX * blockSize;
                int blcokX0Adj = Math.max(blcokX0 - extraMargin, 0);
                int blcokX1 = Math.min(blcokX0 + blockSize + extraMargin, mask.width());
                int inBlcokX0 = blcokX0 - blcokX0Adj;
                int inBlcokX1 = Math.min(inBlcokX0 + blockSize, blcokX1 - blcokX0Adj);
                var xRange = new Range(blcokX0Adj, blcokX1);
                var inXRange = new Range(inBlcokX0, inBlcokX1);
                Mat iblockFloatMat = mask.submat(yRange, xRange);
                Mat iblockMaskMat = fillMask.submat(yRange, xRange);
                Mat inpaintedMat = new Mat(iblockFloatMat.size(), CvType.CV_8UC3);
                // Radius 5 with the Telea method; nonzero pixels of fillMask mark what OpenCV
                // fills.
                Photo.inpaint(iblockFloatMat, iblockMaskMat, inpaintedMat, 5.0, Photo.INPAINT_TELEA);
                if (rowContainer == null) {
                    // The first core of a row starts the row; each later core is appended on its
                    // right.
                    rowContainer = inpaintedMat.submat(inYRange, inXRange);
                } else {
                    Core.hconcat(Arrays.asList(rowContainer, inpaintedMat.submat(inYRange, inXRange)), rowContainer);
                }
            }
            if (container == null) {
                container = rowContainer;
            } else {
                Core.vconcat(Arrays.asList(container, rowContainer), container);
            }
        }
        return container;
    }

    /**
     * Downsample the given image to the 1/4 resolution.
     * The depth in a 2x2-block is determined by the minimum depth.
     * Returns the downsampled image and writes the matching pixels of maskMat into outputMaskMat.
     */
    private static @NotNull FloatImage downsampleByMinDepth(@NotNull Mat maskMat, @NotNull FloatImage srcImage, @NotNull Mat outputMaskMat) {
        String[] featVec = FeatureFactory.getFlags();
        // On a size mismatch, the source is returned unchanged and outputMaskMat is left
        // unwritten.
        if (maskMat.height() != srcImage.getHeight() || maskMat.width() != srcImage.getWidth()) {
            Log.log.error(strings[24]);
            return srcImage;
        }
        // Integer halving drops an odd last row or column.
        final int downsampledWidth = maskMat.width() / 2;
        final int downsampledHeight = maskMat.height() / 2;
        // Zero depths become infinity here, so an empty pixel is chosen only when all four pixels
        // in its block are empty.
        Mat depthMat = depthToMat(srcImage);
        Mat iblockFloatMat = MatConverter.toMat(srcImage.getImage());
        Mat inpaintedFloatMat = new Mat(downsampledHeight, downsampledWidth, iblockFloatMat.type());
        for (int bi = 0; bi < downsampledHeight; bi++) {
            for (int bj = 0; bj < downsampledWidth; bj++) {
                // minXi indexes the 2x2 block as 0 top-left, 1 top-right, 2 bottom-left, 3
                // bottom-right, with row offset minXi / 2 and column offset minXi % 2. Example:
                // depths 0, 3, 2, 5 become inf, 3, 2, 5, so minXi goes 0, 1, 2 and the bottom-left
                // pixel wins. Strict comparisons keep the earlier position on ties.
                int minXi = 0;
                if (depthMat.get(2 * bi, 2 * bj + 1)[0] < depthMat.get(2 * bi + minXi / 2, 2 * bj + minXi % 2)[0]) {
                    minXi = 1;
                }
                if (depthMat.get(2 * bi + 1, 2 * bj)[0] < depthMat.get(2 * bi + minXi / 2, 2 * bj + minXi % 2)[0]) {
                    minXi = 2;
                }
                if (depthMat.get(2 * bi + 1, 2 * bj + 1)[0] < depthMat.get(2 * bi + minXi / 2, 2 * bj + minXi % 2)[0]) {
                    minXi = 3;
                }
                // Image and mask values are copied from the same chosen pixel and never averaged,
                // so the two outputs stay aligned.
                inpaintedFloatMat.put(bi, bj, iblockFloatMat.get(2 * bi + minXi / 2, 2 * bj + minXi % 2));
                outputMaskMat.put(bi, bj, maskMat.get(2 * bi + minXi / 2, 2 * bj + minXi % 2));
            }
        }
        return FloatImage.fromImage(MatConverter.toBufferedImage(inpaintedFloatMat), PixelFormat.FORMAT_V1);
    }

    /**
     * Builds a one-channel float Mat where getValue(x, y) is stored at row y, column x, and zero
     * depths are replaced by positive infinity.
     */
    private static Mat depthToMat(FloatImage image) {
        String[] featVec = FeatureFactory.getFlags();
        Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_32F);
        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                double d = image.getValue(i, j);
                if (d == 0.0) {
                    d = Double.POSITIVE_INFINITY;
                }
                mat.put(j, i, d);
            }
        }
        return mat;
    }

    /**
     * Returns an 8-bit mask with 255 where depth is zero, or where a pixel lies noticeably deeper
     * than its neighbourhood. The local mean and spread come from 7x7 Gaussian blurs, each divided
     * by the blurred validity map so that empty pixels are meant not to count.
     */
    private static Mat buildFillMask(FloatImage srcImage) {
        Mat depthMat = new Mat(srcImage.getHeight(), srcImage.getWidth(), CvType.CV_32F);
        Mat inpaintFixedMaskMat = new Mat(srcImage.getHeight(), srcImage.getWidth(), CvType.CV_8U);
        String[] featVec = FeatureFactory.getFlags();
        Mat meanDepthMat = new Mat(srcImage.getHeight(), srcImage.getWidth(), CvType.CV_32F);
        Mat meanMaskMat = new Mat(srcImage.getHeight(), srcImage.getWidth(), CvType.CV_32F);
        Mat variateMaskMat = new Mat(srcImage.getHeight(), srcImage.getWidth(), CvType.CV_32F);
        for (int i = 0; i < srcImage.getWidth(); i++) {
            for (int j = 0; j < srcImage.getHeight(); j++) {
                double d = srcImage.getValue(i, j);
                depthMat.put(j, i, d);
                // This Mat first holds validity as 1 or 0 and is overwritten with the final 255/0
                // mask at the end.
                inpaintFixedMaskMat.put(j, i, d != 0 ? 1 : 0);
            }
        }
        {
            int blockSize = 7;
            Mat blurredFrame;
            blurredFrame = meanMaskMat;
            // A sigma of 0 makes OpenCV derive the sigma from the 7x7 kernel size.
            Imgproc.GaussianBlur(inpaintFixedMaskMat, blurredFrame, new Size(blockSize, blockSize), 0.0);
            blurredFrame = meanDepthMat;
            Imgproc.GaussianBlur(depthMat, blurredFrame, new Size(blockSize, blockSize), 0.0);
        }
        for (int i = 0; i < srcImage.getWidth(); i++) {
            for (int j = 0; j < srcImage.getHeight(); j++) {
                double scale = meanMaskMat.get(j, i)[0];
                // Flooring the divisor avoids division by zero where no valid pixel is nearby.
                if (scale <= 0.0001) {
                    scale = 0.0001;
                }
                double mean = meanDepthMat.get(j, i)[0] / scale;
                double variate = depthMat.get(j, i)[0] - mean;
                // Empty pixels contribute no deviation to the local variance.
                if (depthMat.get(j, i)[0] == 0.0) {
                    variate = 0.0;
                }
                variateMaskMat.put(j, i, variate * variate);
            }
        }
        {
            int blockSize = 7;
            // Blurring the squared deviations gives a local variance, which is normalised by the
            // same scale at 298.
            Imgproc.GaussianBlur(variateMaskMat, variateMaskMat, new Size(blockSize, blockSize), 0.0);
        }
        for (int i = 0; i < srcImage.getWidth(); i++) {
            for (int j = 0; j < srcImage.getHeight(); j++) {
                double scale = meanMaskMat.get(j, i)[0];
                if (scale <= 0.0001) {
                    scale = 0.0001;
                }
                double mean = meanDepthMat.get(j, i)[0] / scale;
                double stdDivByScale = Math.sqrt(variateMaskMat.get(j, i)[0] / scale);
                // value is empty || (std large && depth is larger than mean)
                boolean rst = depthMat.get(j, i)[0] == 0 || (stdDivByScale > 0.05 && depthMat.get(j, i)[0] > mean + stdDivByScale / 8);
                // 255 marks the pixels that Photo.inpaint fills when inpaintBlocks uses this mask.
                inpaintFixedMaskMat.put(j, i, rst ? 255 : 0);
            }
        }
        return inpaintFixedMaskMat;
    }
}
