/*
 * Scores numbered image sets and, when a set scores too low, tries to repair the image with OpenCV
 * and scores it again. main builds file names from a decoded string table, loads an image, a value
 * image and a reference through Pipeline, and asks Pipeline.evaluate for a score that is checked
 * with passes. In one branch a failing set gets a mask from computeMask and is filled by
 * inpaintTiled; in the other the image is halved by downsampleMin, which uses toMat for its
 * comparison values. Each helper calls Pipeline.loadStrings first, and main loads the OpenCV
 * native library before any Mat is made.
 */
package app.inpaint;

import app.image.DoubleImage;
import unnamed.ImageFormat;
import annotations2.ParamMemberTarget;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import unnamed.Log;

public class InpaintApp {

    /**
     * Filled once by the static block; main and the helpers pick file-name formats and log texts
     * from it by index.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the string table: two blobs of length-prefixed chunks, each blob XOR-ed with its own key
        String[] decoded = new String[25];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Length of the first chunk; each later chunk's length is the char stored just before that
        // chunk.
        char chunkLength = '\u0015';
        int pos = -1;
        int key = 49;
        boolean lastBlob = false;
        while (true) {
            // Steps over the length char, or from -1 to 0 for the first chunk.
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask = switch (n % 7) {
                    case 0 -> 16;
                    case 1 -> 67;
                    case 2 -> 9;
                    case 3 -> 70;
                    case 4 -> 35;
                    case 5 -> 36;
                    default -> 75;
                };
                // Each char is XOR-ed with the blob's key combined with a mask that repeats every
                // seven positions.
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // When a blob is used up, decoding switches to the second blob once and then stops.
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u001e';
            pos = -1;
            key = 51;
        }
        STRINGS = decoded;
    }

	public static void main(String[] args) {
        Pipeline.loadStrings();
        // Must run before any Mat is created, since the OpenCV Java classes call into this native
        // library.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
        // Pass thresholds handed to score.passes for every evaluation in both branches.
        double scoreRated = 0.90;
        int preferred_steps = 10;

        BufferedImage refSrc0;
        DoubleImage img0;

        switch (3) {
            case 3 -> {
                Path SCENE_BASE = Paths.get(STRINGS[21]);
                // 65 * 3 = 195 sets, numbered 0 to 194; each format string receives the index
                // twice.
                for (int i = 0; i < 65 * 3; i++) {
                Path in_file_path = SCENE_BASE.resolve(String.format(STRINGS[4], i, i));
                Path out_file_path = SCENE_BASE.resolve(String.format(STRINGS[17], i, i));
                String refName = String.format(STRINGS[20], i, i);
                try {
                    refSrc0 = ImageIO.read(in_file_path.toFile());
                } catch (IOException e) {
                    // A failed read ends the whole run, unlike an empty Mat below, which only
                    // skips this set.
                    return;
                }
                img0 = DoubleImage.of(refSrc0, ImageFormat.FORMAT_V1);
                Mat src0 = Imgcodecs.imread(out_file_path.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat src1 = Pipeline.loadReference(SCENE_BASE, refName, 8, "", 4, STRINGS[11]);

                // Imgcodecs.imread returns an empty Mat when a file cannot be read, so such a set
                // is logged and skipped.
                if (src0.empty() || src1.empty()) {
                    Log.LOGGER.error(STRINGS[5]);
                    continue;
                }

                var score = Pipeline.evaluate(src0, src1, img0);
                if (!score.passes(preferred_steps, scoreRated)) {
                    Log.LOGGER.info(STRINGS[0] + i + STRINGS[6] + i);
                    // The mask marks empty and outlier pixels of img0; inpaintTiled fills those
                    // pixels of src0, and the result is scored again against the same reference
                    // and value image.
                    var i00 = InpaintApp.computeMask(img0);
                    var src00 = InpaintApp.inpaintTiled(src0, i00);
                    score = Pipeline.evaluate(src00, src1, img0);
                }

                if (!score.passes(preferred_steps, scoreRated)) {
                    Log.LOGGER.info(STRINGS[12] + i + STRINGS[14] + i);
                }
            }

            }
            case 4 -> {
                for (int i = 0; i < 65 * 3; i++) {
                    String refName;

                    Path in_dir_resolve = Paths.get(STRINGS[16]);
                    var in_dir = in_dir_resolve;
                    var in_file_path = in_dir.resolve(String.format(STRINGS[24], i, i));
                    var out_file_path = in_dir.resolve(String.format(STRINGS[15], i, i));
                    refName = String.format(STRINGS[9], i, i);
                    BufferedImage refSrc;

                    try {
                        // Here the value image comes from the out path and the colour image from
                        // the in path, the reverse of the other branch.
                        refSrc = ImageIO.read(out_file_path.toFile());
                    } catch (IOException e) {
                        Log.LOGGER.error(STRINGS[3]);
                        return;
                    }

                    img0 = DoubleImage.of(refSrc, ImageFormat.FORMAT_V1);

                    Mat src0 = Imgcodecs.imread(in_file_path.toString(), Imgcodecs.IMREAD_UNCHANGED);
                    Mat src1 = Pipeline.loadReference(in_dir, refName, 8, "", 4, STRINGS[13]);

                    if (src0.empty() || src1.empty()) {
                        Log.LOGGER.error(STRINGS[2]);
                        continue;
                    }

                    var score = Pipeline.evaluate(src0, src1, img0);
                    if (!score.passes(preferred_steps, scoreRated)) {
                        Log.LOGGER.info(STRINGS[8] + i + STRINGS[19] + i + STRINGS[22]);
                        var roiImg = new Mat(src0.height() / 2, src0.width() / 2, src0.type());
                        // Java evaluates arguments left to right, so downsampleMin fills roiImg
                        // before evaluate reads it; roiImg must first be allocated at half size
                        // with src0's type.
                        score = Pipeline.evaluate(roiImg, src1, InpaintApp.downsampleMin(src0, img0, roiImg));
                        if (!score.passes(preferred_steps, scoreRated)) {
                            Log.LOGGER.info(STRINGS[18] + i + STRINGS[7] + i + STRINGS[10]);
                            roiImg = new Mat(src0.height() / 2, src0.width() / 2, src0.type());
                            score = Pipeline.evaluate(roiImg, src1, InpaintApp.downsampleMin(src0, img0, roiImg));
                        }
                    }

                    if (!score.passes(preferred_steps, scoreRated)) {
                        Log.LOGGER.info(STRINGS[18] + i + STRINGS[7] + i + STRINGS[23]);
                    } else {
                        Log.LOGGER.info(STRINGS[18] + i + STRINGS[7] + i + "\n" + score.report());
                    }
                }
            }
        }

	}

    // Inpaints the image tile by tile, each tile padded by a margin that is cut off again before stitching
    private static Mat inpaintTiled(Mat src0, Mat i00) {
        Mat src00 = null;
        Pipeline.loadStrings();
        // Tiles are 108 pixels square, each read with up to 10 extra pixels on every side that are
        // cropped off after inpainting.
        int step = 108;
        int pad = 10;
        // (h - 1) / step + 1 is the tile count rounded up: a height of 250 gives 3 rows of tiles.
        for (int y = 0; y < (src0.height() - 1) / step + 1; y++) {
            Mat row = null;
            int sy = y * step;
            int ny0 = Math.max(sy - pad, 0);
            int ny1 = Math.min(sy + step + pad, src0.height());
            // For height 250 and y = 1: sy = 108, ny0 = 98, ny1 = 226, sy0 = 10, sy1 = 118,
            // keeping rows 108 to 216; for y = 2: ny0 = 206, ny1 = 250, sy0 = 10, sy1 = 44,
            // keeping the last 34 rows.
            int sy0 = sy - ny0;
            int sy1 = Math.min(sy0 + step, ny1 - ny0);
            Range rangeY = new Range(ny0, ny1);
            Range rangeY2 = new Range(sy0, sy1);
            for (int x = 0; x < (src0.width() - 1) / step + 1; x++) {
                int sx = x * step;
                int nx0 = Math.max(sx - pad, 0);
                int nx1 = Math.min(sx + step + pad, src0.width());
                int sx0 = sx - nx0;
                int sx1 = Math.min(sx0 + step, nx1 - nx0);
                Range rangeX = new Range(nx0, nx1);
                Range rangeX2 = new Range(sx0, sx1);
                var m0 = src0.submat(rangeY, rangeX);
                var m1 = i00.submat(rangeY, rangeX);
                var m2 = new Mat(m0.size(), CvType.CV_8UC3);
                // Telea inpainting with radius 5 fills the pixels where the mask tile is nonzero;
                // the margin lets pixels near a tile edge draw on neighbours from the adjacent
                // tile.
                Photo.inpaint(m0, m1, m2, 5., Photo.INPAINT_TELEA);

                if (row == null) {
                    row = m2.submat(rangeY2, rangeX2);
                } else {
                    // Cropped tiles are joined left to right into one strip, and strips are then
                    // stacked top to bottom, so the result has src0's size.
                    Core.hconcat(Arrays.asList(row, m2.submat(rangeY2, rangeX2)), row);
                }
            }
            if (src00 == null) {
                src00 = row;
            } else {
                Core.vconcat(Arrays.asList(src00, row), src00);
            }
        }
        return src00;
    }

    // Halves both images; from each 2x2 block the pixel with the smallest value in img is kept
    @ParamMemberTarget
    private static DoubleImage downsampleMin(@ParamMemberTarget Mat src, @ParamMemberTarget DoubleImage img, @ParamMemberTarget Mat dst) {
	        Pipeline.loadStrings();
            // On a size mismatch it logs and returns img as it is, leaving dst untouched.
            if (src.height() != img.height() || src.width() != img.width()) {
                Log.LOGGER.error(STRINGS[1]);
                return img;
            }
            // Sizes round down, so a last odd row or column is dropped.
            int width2 = src.width() / 2;
            int height2 = src.height() / 2;
            Mat src2 = InpaintApp.toMat(img);
            Mat img0 = MatUtils.fromArray(img.values());
	        Mat dst2 = new Mat(height2, width2, img0.type());
            for (int y = 0; y < height2; y++) {
                for (int x = 0; x < width2; x++) {
                    // m indexes the 2x2 block: 0 top-left, 1 top-right, 2 bottom-left, 3
                    // bottom-right; m / 2 is the row offset and m % 2 the column offset.
                    int m = 0;
                    // Each corner is compared with the current best and strict < keeps the earlier
                    // one on ties; for a block [0, 5; 3, 4] the 0 becomes infinity, so m goes to
                    // 1, then 2, and 3 is chosen; if all four are empty, m stays 0.
                    if (src2.get(y * 2, x * 2 + 1)[0] < src2.get(y * 2 + m / 2, x * 2 + m % 2)[0]) {
                        m = 1;
                    }
                    if (src2.get(y * 2 + 1, x * 2)[0] < src2.get(y * 2 + m / 2, x * 2 + m % 2)[0]) {
                        m = 2;
                    }
                    if (src2.get(y * 2 + 1, x * 2 + 1)[0] < src2.get(y * 2 + m / 2, x * 2 + m % 2)[0]) {
                        m = 3;
                    }
                    // The same chosen position is copied from both the value image and src, so the
                    // two outputs stay pixel-aligned.
                    dst2.put(y, x, img0.get(y * 2 + m / 2, x * 2 + m % 2));
                    dst.put(y, x, src.get(y * 2 + m / 2, x * 2 + m % 2));
                }
            }
            return DoubleImage.of(MatUtils.toArray(dst2), ImageFormat.FORMAT_V1);

	}

    // Empty (zero) pixels become +infinity so that they never win a minimum
    private static Mat toMat(DoubleImage img) {
        Pipeline.loadStrings();
        Mat m = new Mat(img.height(), img.width(), CvType.CV_32F);
        for (int x = 0; x < img.width(); x++) {
            for (int y = 0; y < img.height(); y++) {
                // img.at takes x first, while Mat.put takes the row y first.
                var v = img.at(x, y);
                if (v == 0) {
                    v = Double.POSITIVE_INFINITY;
                }
                m.put(y, x, v);
            }
        }
        return m;
    }

    // Marks empty pixels and local outliers (against the blurred neighbourhood) with 255
    private static Mat computeMask(DoubleImage img) {
        Mat img0 = new Mat(img.height(), img.width(), CvType.CV_32F);
        Mat i00 = new Mat(img.height(), img.width(), CvType.CV_8U);
        Pipeline.loadStrings();
        Mat i1 = new Mat(img.height(), img.width(), CvType.CV_32F);
        Mat i2 = new Mat(img.height(), img.width(), CvType.CV_32F);
        Mat i20 = new Mat(img.height(), img.width(), CvType.CV_32F);
        for (int x = 0; x < img.width(); x++) {
            for (int y = 0; y < img.height(); y++) {
                double v = img.at(x, y);
                img0.put(y, x, v);
                // i00 first holds 1 for non-empty and 0 for empty pixels; it is blurred into i2
                // before being overwritten with the final mask.
                i00.put(y, x, v != 0 ? 1 : 0);
            }
        }
        int s = 7;
        // Size 7 with sigma 0 lets OpenCV derive sigma from the kernel size.
        Imgproc.GaussianBlur(img0, i1, new Size(s, s), 0.);
        Imgproc.GaussianBlur(i00, i2, new Size(s, s), 0.);
        for (int x = 0; x < img.width(); x++) {
            for (int y = 0; y < img.height(); y++) {
                double w2 = i2.get(y, x)[0];
                // Clamps tiny coverage to 0.0001 to avoid dividing by zero; the negated test also
                // catches NaN.
                if (!(w2 > 0.0001)) {
                    w2 = 0.0001;
                }
                // w divides the blurred values by the blurred coverage of non-empty pixels.
                double w = i1.get(y, x)[0] / w2;
                double v = img0.get(y, x)[0] - w;
                // Empty pixels add no deviation to the blurred squared-deviation image.
                if (img0.get(y, x)[0] == 0) {
                    v = 0;
                }
                i20.put(y, x, v * v);
            }
        }
        Imgproc.GaussianBlur(i20, i20, new Size(s, s), 0.);
        for (int x = 0; x < img.width(); x++) {
            for (int y = 0; y < img.height(); y++) {
                double w2 = i2.get(y, x)[0];
                if (!(w2 > 0.0001)) {
                    w2 = 0.0001;
                }
                double w = i1.get(y, x)[0] / w2;
                // d is the square root of the blurred squared deviation over the same coverage,
                // used as a local spread.
                double d = Math.sqrt(i20.get(y, x)[0] / w2);
                // A pixel is kept (0) only if it is non-empty and not an upward outlier: with w =
                // 1.0 and d = 0.4 the limit is 1.05, so 1.1 is masked with 255 and 1.02 is kept;
                // when d is 0.05 or less, no non-empty pixel is masked.
                boolean alpha = img0.get(y, x)[0] != 0
                        && !(d > 0.05 && img0.get(y, x)[0] > w + d / 8);
                i00.put(y, x, alpha ? 0 : 255);
            }
        }
        return i00;
    }

}
