package app;

import annotations.NonNull;
import app.image.FileFormat;
import app.image.Grid;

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

public class ImageRestorer {
    private static final String[] STRINGS;

    static {
        // Unpacks the string table: every entry is length-prefixed and XOR-masked with a per-chunk key.
        String[] table = new String[25];
        int count = 0;
        String[] packed = {"", ""};
        char[] firstLengths = {'\u0004', '\u001e'};
        int[] keys = {90, 50};
        int[] masks = {35, 56, 51, 58, 16, 25, 13};
        for (int chunk = 0; chunk < packed.length; chunk++) {
            String data = packed[chunk];
            char length = firstLengths[chunk];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + length).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[chunk] ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                table[count++] = new String(chars).intern();
                position += length;
                if (position >= data.length()) {
                    break;
                }
                length = data.charAt(position);
            }
        }
        STRINGS = table;
    }

    public static void main(String[] args) throws IOException {
        final String[] s = Flags4.loadNames();
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);

        int mode = 5;

        // mode 3: retry failed layers by inpainting the masked outliers
        if (mode == 3) {
            for (int i = 0; i < 195; i++) {
                Path errorDir = Paths.get(STRINGS[12]);
                Path resourcePath = errorDir.resolve(String.format(STRINGS[11], i, i));
                Path originalPath = errorDir.resolve(String.format(STRINGS[4], i, i));
                String errFileName = String.format(STRINGS[22], i, i);

                BufferedImage buf;
                try {
                    buf = ImageIO.read(originalPath.toFile());
                } catch (IOException e) {
                    return;
                }
                Grid orig = Grid.from(buf, FileFormat.FORMAT_V1);

                Mat res = Imgcodecs.imread(resourcePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat errs = Flags4.loadMatrix(errorDir, errFileName, 8, "", 4, STRINGS[7]);

                if (res.empty() || errs.empty()) {
                    Log.logger.error(STRINGS[24]);
                    continue;
                }

                QualityResult v2 = Flags4.evaluate(res, errs, orig);

                if (!v2.isAcceptable(10, 0.9)) {
                    Log.logger.info(STRINGS[1] + i + STRINGS[14] + i);
                    Mat mask = buildMask(orig);
                    Mat z = inpaintTiled(res, mask);
                    v2 = Flags4.evaluate(z, errs, orig);
                }
                if (!v2.isAcceptable(10, 0.9)) {
                    Log.logger.info(STRINGS[19] + i + STRINGS[21] + i);
                }
            }
        }

        if (mode != 4) {
            return;
        }

        // mode 4: retry failed layers on a half-resolution version
        for (int i = 0; i < 195; i++) {
            Path errorDir = Paths.get(STRINGS[16]);
            Path resourcePath = errorDir.resolve(String.format(STRINGS[15], i, i));
            Path originalPath = errorDir.resolve(String.format(STRINGS[5], i, i));
            String errFileName = String.format(STRINGS[8], i, i);

            BufferedImage buf;
            try {
                buf = ImageIO.read(originalPath.toFile());
            } catch (IOException e) {
                Log.logger.error(STRINGS[10]);
                return;
            }
            Grid orig = Grid.from(buf, FileFormat.FORMAT_V1);

            Mat res = Imgcodecs.imread(resourcePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
            Mat errs = Flags4.loadMatrix(errorDir, errFileName, 8, "", 4, STRINGS[0]);

            if (res.empty() || errs.empty()) {
                Log.logger.error(STRINGS[9]);
                continue;
            }

            QualityResult v2 = Flags4.evaluate(res, errs, orig);

            if (!v2.isAcceptable(10, 0.9)) {
                Log.logger.info(STRINGS[18] + i + STRINGS[20] + i + STRINGS[6]);

                Mat quarter = new Mat(res.height()/2, res.width()/2, res.type());
                v2 = Flags4.evaluate(quarter, errs, refineLayer(res, orig, quarter));

                if (!v2.isAcceptable(10, 0.9)) {
                    Log.logger.info(STRINGS[3] + i + STRINGS[2] + i + STRINGS[13]);
                    quarter = new Mat(res.height()/2, res.width()/2, res.type());
                    v2 = Flags4.evaluate(quarter, errs, refineLayer(res, orig, quarter));
                }
            }
            if (!v2.isAcceptable(10, 0.9)) {
                Log.logger.info(STRINGS[3] + i + STRINGS[2] + i + STRINGS[23]);
            } else {
                Log.logger.info(STRINGS[3] + i + STRINGS[2] + i + "\n" + v2.describe());
            }
        }
    }

    private static Mat inpaintTiled(Mat in, Mat mask) {
        final String[] s = Flags4.loadNames();

        int tileW = 108;
        int tileH = 108;
        int padding = 10;

        Mat selection = null;
        for (int j = 0; j < (in.height() - 1) / tileH + 1; j++) {
            Mat row = null;
            int p0y = Math.max(0, j*tileH - padding);
            int p1y = Math.min(in.height(), j*tileH + tileH + padding);
            int t0y = j*tileH - p0y;
            int t1y = Math.min(t0y + tileH, p1y - p0y);

            Range rangeY1 = new Range(p0y, p1y);
            Range rangeY2 = new Range(t0y, t1y);
            for (int i = 0; i < (in.width() - 1) / tileW + 1; i++) {
                int p0x = Math.max(0, i*tileW - padding);
                int p1x = Math.min(in.width(), i*tileW + tileW + padding);
                int t0x = i*tileW - p0x;
                int t1x = Math.min(t0x + tileW, p1x - p0x);

                Range rangeX1 = new Range(p0x, p1x);
                Range rangeX2 = new Range(t0x, t1x);

                Mat matrix = in.submat(rangeY1, rangeX1);
                Mat mask2 = mask.submat(rangeY1, rangeX1);
                Mat buffer = new Mat(matrix.size(), CvType.CV_8UC3);
                Photo.inpaint(matrix, mask2, buffer, 5, Photo.INPAINT_TELEA);

                if (row == null) {
                    row = buffer.submat(rangeY2, rangeX2);
                } else {
                    Core.hconcat(Arrays.asList(row, buffer.submat(rangeY2, rangeX2)), row);
                }

            }
            if (selection == null) {
                selection = row;
            } else {
                Core.vconcat(Arrays.asList(selection, row), selection);
            }
        }

        return selection;
    }

    @NonNull private static Grid refineLayer(@NonNull Mat matrix, @NonNull Grid original, @NonNull Mat littleMatrix) {
        final String[] s = Flags4.loadNames();
        if (matrix.height() != original.getHeight() || matrix.width() != original.getWidth()) {
            Log.logger.error(STRINGS[17]);
            return original;
        }
        int width = matrix.width()/2;
        int height = matrix.height()/2;
        Mat mat = toMatReplacingZeros(original);
        Mat fullMat = MatConverter.toMatFloat(original.toArray());
        Mat littleMat = new Mat(height, width, fullMat.type());

        // keep, from every 2x2 block, the cell with the smallest non-zero value
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int min = 0;
                if (mat.get(j*2, i*2 + 1)[0] < mat.get(j*2 + min/2, i*2 + min%2)[0]) min = 1;
                if (mat.get(j*2 + 1, i*2)[0] < mat.get(j*2 + min/2, i*2 + min%2)[0]) min = 2;
                if (mat.get(j*2 + 1, i*2 + 1)[0] < mat.get(j*2 + min/2, i*2 + min%2)[0]) min = 3;

                littleMat.put(j, i, fullMat.get(j*2 + min/2, i*2 + min%2));

                littleMatrix.put(j, i, matrix.get(j*2 + min/2, i*2 + min%2));

            }
        }

        return Grid.from(MatConverter.toBufferedImage(littleMat), FileFormat.FORMAT_V1);
    }

    private static Mat toMatReplacingZeros(Grid grid) {
        final String[] s = Flags4.loadNames();
        Mat buffer = new Mat(grid.getHeight(), grid.getWidth(), CvType.CV_32F);
        for (int i = 0; i < grid.getWidth(); i++) {
            for (int j = 0; j < grid.getHeight(); j++) {
                double v = grid.valueAt(i, j);
                if (v == 0.0) v = Double.POSITIVE_INFINITY;
                buffer.put(j, i, v);
            }
        }
        return buffer;
    }

    private static Mat buildMask(Grid grid) {
        final String[] s = Flags4.loadNames();
        Mat buffer = new Mat(grid.getHeight(), grid.getWidth(), CvType.CV_32F);
        Mat mask = new Mat(grid.getHeight(), grid.getWidth(), CvType.CV_8U);

        Mat mat = new Mat(grid.getHeight(), grid.getWidth(), CvType.CV_32F);
        Mat scaled = new Mat(grid.getHeight(), grid.getWidth(), CvType.CV_32F);
        Mat diverg = new Mat(grid.getHeight(), grid.getWidth(), CvType.CV_32F);
        for (int i = 0; i < grid.getWidth(); i++) {
            for (int j = 0; j < grid.getHeight(); j++) {
                double v = grid.valueAt(i, j);
                buffer.put(j, i, v);
                mask.put(j, i, v != 0.0 ? 1 : 0);
            }
        }
        Imgproc.GaussianBlur(buffer, mat, new Size(7, 7), 0.0);
        Imgproc.GaussianBlur(mask, scaled, new Size(7, 7), 0.0);
        for (int i = 0; i < grid.getWidth(); i++) {
            for (int j = 0; j < grid.getHeight(); j++) {
                double scale = scaled.get(j, i)[0];
                if (!(scale > 0.0001)) {
                    scale = 0.0001;
                }
                double v2 = mat.get(j, i)[0]/scale - buffer.get(j, i)[0];
                if (buffer.get(j, i)[0] == 0.0) v2 = 0.0;
                diverg.put(j, i, v2*v2);
            }
        }
        Imgproc.GaussianBlur(diverg, diverg, new Size(7, 7), 0.0);
        // mark empty cells and cells lying clearly above their local average
        for (int i = 0; i < grid.getWidth(); i++) {
            for (int j = 0; j < grid.getHeight(); j++) {
                double scale = scaled.get(j, i)[0];
                if (!(scale > 0.0001)) {
                    scale = 0.0001;
                }
                double avg = mat.get(j, i)[0]/scale;
                double var = Math.sqrt(diverg.get(j, i)[0]/scale);
                boolean m = buffer.get(j, i)[0] != 0.0 && (!(var > 0.05) || !(buffer.get(j, i)[0] > avg + var/8.0));
                mask.put(j, i, m ? 0 : 255);
            }
        }
        return mask;
    }
}
