/*
 * Runs batch experiments over 195 numbered image sets. Each set pairs an image loaded with OpenCV,
 * a reference image read as a FloatImage and a coverage template from CoverageMatcher, and
 * compares the image with the template, weighted by the reference. When a comparison fails its
 * thresholds, one batch builds a mask of suspicious reference pixels with buildWeightMask and
 * repairs the image by tiled inpainting. The other batch halves the resolution with downsampleMin,
 * keeping from each 2x2 block the pixel with the smallest nonzero reference value. Paths,
 * file-name patterns and log texts are indexed out of the static strings table, and OpenCV's
 * native library must be loaded before any Mat is created.
 */
package app.fisheye;

import annotations.NotNull;
import app.MatConverter;
import app.core.FloatImage;
import unnamed.PixelFormat;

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

public class InpaintBatch {
    /**
     * Filled once by the static initializer with 25 interned entries; the batch methods index it
     * for directory paths, String.format patterns taking the set index twice, and log message
     * fragments.
     */
    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] decoded = new String[25];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = '4';
        int position = -1;
        int key = 65;
        boolean secondBlob = false;
        while (true) {
            // Steps past the character that holds the length of the chunk about to be read; the
            // initial -1 makes the first chunk start at 0 with the starting length.
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            boolean checkBound = chars.length > 1;
            while (!checkBound || index < chars.length) {
                int mask;
                // The mask cycles through seven constants by character index within the chunk, and
                // each character is XORed with key ^ mask, so the result depends on both the
                // blob's key and the character's position.
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkBound = true;
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // When the first blob is used up, the same loop restarts on a second blob with its own
            // starting chunk length and key; using up the second blob ends the loop.
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0013';
            position = -1;
            key = 78;
            secondBlob = true;
        }
        strings = decoded;
    }

    public static void main(String[] args) { 
        // Must run before any Mat is constructed, since Mat and the Imgproc/Photo calls go through
        // native code.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
        // selects which batch runs
        int mode = 5;
        // Only the values 3 and 4 start a batch; any other value ends main right after the library
        // load.
        if (mode == 3) inpaintBigCate();
        else if (mode == 4) inpaintMatTest();
    }

    /**
     * For each index, compares the image against its coverage template weighted by the reference;
     * on failure it inpaints the pixels flagged by buildWeightMask, compares once more, and logs
     * if the result still fails.
     */
    private static void inpaintBigCate() {
        for(int i = 0; i < 195; i++){
            Path coverageDir = Paths.get(strings[22]);
            
            Path aImagePath = coverageDir.resolve(String.format(strings[21], i, i));

            Path srcBCateImagePath = coverageDir.resolve(String.format(strings[9], i, i));
            
            String tmeplateName = String.format(strings[13], i, i);

            BufferedImage read = null;
            // An unreadable reference file returns from the whole batch, so no later index is
            // processed.
            try {
                read = ImageIO.read(srcBCateImagePath.toFile());
            } catch (IOException e) {
                return;
            }
                                
            FloatImage refData = FloatImage.fromImage(read, PixelFormat.FORMAT_V1);
            // imread yields an empty Mat rather than throwing when the file can't be decoded,
            // which is why emptiness is checked before comparing.
            Mat imageAMat = Imgcodecs.imread(aImagePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
            Mat image_refData = CoverageMatcher.loadCoverage(coverageDir, tmeplateName, 8, "", 4, strings[1]);

            MatchResult cmpr_weightednor;

            if(imageAMat.empty() || image_refData.empty()){
                Log.logger.error(strings[2]);
                continue;
            }
            else{
                cmpr_weightednor = CoverageMatcher.compare(imageAMat, image_refData, refData);

                if(!cmpr_weightednor.passes(10, 0.9)){
                    Log.logger.info(strings[19]+i+strings[20]+i);
                    // The mask holds 255 at pixels whose reference value is zero or stands out
                    // from its neighbourhood; only those pixels are filled by inpainting.
                    imageAMat = inpaintTiles(imageAMat, buildWeightMask(refData));
                    cmpr_weightednor = CoverageMatcher.compare(imageAMat, image_refData, refData);
                }

                if(!cmpr_weightednor.passes(10, 0.9)) 
                    Log.logger.info(strings[10]+i+strings[5]+i);
            }
        }
    }

    /**
     * Builds an 8-bit mask, the same size as the reference, with 255 at pixels that are empty or
     * outliers against a local mean of the nonzero reference values, and 0 elsewhere. Each 7x7
     * blur is normalised by the blurred fraction of nonzero pixels, so zeros don't drag the local
     * statistics down.
     */
    private static Mat buildWeightMask(FloatImage refData){
        Mat weightedMat = new Mat(refData.getHeight(), refData.getWidth(), CvType.CV_32F);
        Mat variance_mask = new Mat(refData.getHeight(), refData.getWidth(), CvType.CV_8U);
        Mat varianceMat = variance_mask;
        Mat smoothed_renorm_prob_image = new Mat(refData.getHeight(), refData.getWidth(), CvType.CV_32F);
        Mat smoothed_sq_residual = new Mat(refData.getHeight(), refData.getWidth(), CvType.CV_32F);
        Mat smoothed_var = new Mat(refData.getHeight(), refData.getWidth(), CvType.CV_32F);
        for (int x = 0; x < refData.getWidth(); x++) {
            for (int y = 0; y < refData.getHeight(); y++) {
                double[] data = new double[1];
                // FloatImage is addressed as (x, y) while Mat.put takes (row, col), hence the
                // swapped order.
                data[0] = refData.getValue(x, y);
                weightedMat.put(y, x, data);
                
                double[] variance_data = new double[1];
                // The 0/1 occupancy map; after blurring, each pixel holds roughly the fraction of
                // its neighbourhood that has data.
                variance_data[0] = data[0] != 0 ? 1 : 0;
                variance_mask.put(y, x, variance_data);
            }
        }

        Imgproc.GaussianBlur(weightedMat, smoothed_renorm_prob_image, new Size(7, 7),0);
        Imgproc.GaussianBlur(variance_mask, smoothed_var, new Size(7, 7),0);

        double n_effective = 2;

        for (int x = 0; x < refData.getWidth(); x++) {
            for (int y = 0; y < refData.getHeight(); y++) {
                double var_image_value = smoothed_var.get(y, x)[0];
                // Floors the fraction at 0.0001 so an all-empty neighbourhood doesn't divide by
                // zero.
                if(var_image_value > 0.0001) n_effective = var_image_value;
                else n_effective = 0.0001;
                double[] data = new double[1];
                // Mean over nonzero neighbours: if half of a neighbourhood is nonzero, a blurred
                // value of 2.0 divided by 0.5 gives a local mean of 4.0.
                data[0] = smoothed_renorm_prob_image.get(y, x)[0]/n_effective;
        
                double[] weighted_mat = new double[1];
                weighted_mat[0] = weightedMat.get(y,x)[0]-data[0];
                // Empty pixels contribute no residual, so they don't inflate the spread estimate
                // of their neighbours.
                if(weightedMat.get(y, x)[0] == 0) weighted_mat[0] = 0;

                weighted_mat[0] = weighted_mat[0]*weighted_mat[0];
                smoothed_sq_residual.put(y, x, weighted_mat);
            }
        }

        Imgproc.GaussianBlur(smoothed_sq_residual, smoothed_sq_residual, new Size(7, 7),0);

        for (int x = 0; x < refData.getWidth(); x++) {
            for (int y = 0; y < refData.getHeight(); y++) {
                double var_image_value = smoothed_var.get(y, x)[0];
                if(var_image_value > 0.0001) n_effective = var_image_value;
                else n_effective = 0.0001;
                double normalized_square_residual = smoothed_renorm_prob_image.get(y, x)[0]/n_effective;
                // Square root of the normalised blurred squared residual, i.e. a local standard
                // deviation of the nonzero values.
                double estimated_variance = Math.sqrt(smoothed_sq_residual.get(y, x)[0]/n_effective);

                var_image_value = 0.05;
                boolean condition1 = estimated_variance > var_image_value;
      
                var_image_value = 8;
                boolean condition2 = weightedMat.get(y, x)[0] != 0;
                boolean condition3 = weightedMat.get(y, x)[0] >  normalized_square_residual+estimated_variance/var_image_value;
                // A pixel is flagged if it is empty, or if its neighbourhood spread exceeds 0.05
                // and its value exceeds the local mean by more than one eighth of that spread;
                // e.g. mean 4.0 and spread 0.8 flag values above 4.1.
                boolean is_suspicious = !condition2 || (condition1 && condition3);

                double[] variance_data = new double[1];
                variance_data[0] = is_suspicious ? 255 : 0;
                // varianceMat shares storage with variance_mask; overwriting it is only correct
                // because smoothed_var was already computed from it before these loops.
                varianceMat.put(y, x, variance_data);
            }
        }
        return varianceMat;
    }

    /**
     * For each index, compares the image against its template; on failure it retries at half
     * resolution using downsampleMin, and logs whether the final comparison passes together with
     * its description.
     */
    private static void inpaintMatTest() {
        for(int i = 0; i < 195; i++){
            Path coverageDir = Paths.get(strings[0]);
            Path aImagePath = coverageDir.resolve(String.format(strings[14], i, i));
            Path srcBCateImagePath = coverageDir.resolve(String.format(strings[7], i, i));
            String templateName = String.format(strings[8], i, i);

            BufferedImage read = null;
            try {
                read = ImageIO.read(srcBCateImagePath.toFile());
            } catch (IOException e) {
                Log.logger.error(strings[3]);
                // Logs and returns from the whole batch, skipping every later index.
                return;
            }
                                
            FloatImage refData = FloatImage.fromImage(read, PixelFormat.FORMAT_V1);
            Mat imageAMat = Imgcodecs.imread(aImagePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
            Mat image_refData = CoverageMatcher.loadCoverage(coverageDir, templateName, 8, "", 4, strings[6]);
            if(imageAMat.empty() || image_refData.empty()) Log.logger.error(strings[11]);
            else{
                MatchResult cmpr_weightednor = CoverageMatcher.compare(imageAMat, image_refData, refData);
                if(!cmpr_weightednor.passes(10, 0.9)){
                    Log.logger.info(strings[18]+i+strings[17]+i+strings[12]);
                    // first downsampling result
                    Mat downsampledImageAMat = new Mat(imageAMat.height()/2, imageAMat.width()/2, imageAMat.type());
                    // Java evaluates all arguments before calling compare, so downsampleMin has
                    // already filled downsampledImageAMat when the comparison reads it.
                    cmpr_weightednor = CoverageMatcher.compare(downsampledImageAMat, image_refData, downsampleMin(imageAMat, refData, downsampledImageAMat));

                    if(!cmpr_weightednor.passes(10, 0.9)){
                        Log.logger.info(strings[23]+i+strings[24]+i+strings[4]);

                        // second downsampling result
                        Mat downsampledImageAMat2 = new Mat(imageAMat.height()/2, imageAMat.width()/2, imageAMat.type());
                        // Repeats the half-resolution comparison into a freshly allocated Mat,
                        // from the same full-resolution inputs.
                        cmpr_weightednor = CoverageMatcher.compare(downsampledImageAMat2, image_refData, downsampleMin(imageAMat, refData, downsampledImageAMat2));
                    }
                }

                if (!cmpr_weightednor.passes(10, 0.9)) Log.logger.info(strings[23]+i+strings[24]+i+strings[16]);
                else Log.logger.info(strings[23]+i+strings[24]+i+"\n"+cmpr_weightednor.describe());
            }
        }
    }

    /**
     * Inpaints the image in 108-pixel tiles, each extended by 10 pixels on every side where the
     * image allows, and keeps only each tile's core before stitching the cores back into one Mat
     * the size of the input. The mask must match the image size. Example with height 250: three
     * tile rows; row 1 inpaints image rows 98..226 and keeps tile rows 10..118 (image rows
     * 108..216); row 2 inpaints 206..250 and keeps 10..44 (image rows 216..250).
     */
    private static Mat inpaintTiles(Mat imageCoverageMat, Mat imageCoverageMat_Mask){
        final int TILE_SIZE = 108;
        final int TILE_OVERLAP = TILE_SIZE / 10;
        final int INPAINT_RADIUS = 5;
        final int flags = Photo.INPAINT_TELEA; // INPAINT_NS or INPAINT_TELEA
    
        int tile_rstart;
        int tile_rstop;
        int tile_rstart_offset;
        int tile_rstop_offset;

        int tile_cstart;
        int tile_cstop;
        int tile_cstart_offset;
        int tile_cstop_offset;

        Range tile_range_r, tile_range_c;
        Range output_range_r, output_range_c;

        Mat mat_tile, mat_tile_mask, mat_inpainted;
        Mat inpainted_row = null;
        Mat inpainted_tile = null;

        // Ceiling division, so a partial last tile covers the remainder; 250 gives (249 / 108) + 1
        // = 3.
        int tile_rnum = (imageCoverageMat.height() - 1) / TILE_SIZE + 1;
        int tile_cnum = (imageCoverageMat.width() - 1) / TILE_SIZE + 1;

        for(int i = 0; i < tile_rnum; i++){
            int rstart = (i * TILE_SIZE);
            tile_rstart = Math.max(rstart - TILE_OVERLAP, 0);
            tile_rstop = Math.min(rstart + TILE_SIZE + TILE_OVERLAP, imageCoverageMat.height());
            tile_rstart_offset = rstart - tile_rstart;
            // Clamps the kept range to the tile's real height, which is shorter for the last row.
            tile_rstop_offset = Math.min(tile_rstart_offset + TILE_SIZE, tile_rstop - tile_rstart);
            inpainted_tile = null;

            tile_range_r = new Range(tile_rstart, tile_rstop);      // row range of the tile (considering the TILE_OVERLAP)
            output_range_r = new Range(tile_rstart_offset, tile_rstop_offset);    // row range of the output (without TILE_OVERLAP)

            for(int j = 0; j < tile_cnum; j++){
                int cstart = (j * TILE_SIZE);
                tile_cstart = Math.max(cstart - TILE_OVERLAP, 0);
                tile_cstop = Math.min(cstart + TILE_SIZE + TILE_OVERLAP, imageCoverageMat.width());
                tile_cstart_offset = cstart - tile_cstart;
                tile_cstop_offset = Math.min(tile_cstart_offset + TILE_SIZE, tile_cstop - tile_cstart);

                tile_range_c = new Range(tile_cstart, tile_cstop);      // column range of the tile (considering the TILE_OVERLAP)
                output_range_c = new Range(tile_cstart_offset, tile_cstop_offset);    // column range of the output (without TILE_OVERLAP)

                mat_tile = imageCoverageMat.submat(tile_range_r, tile_range_c);
                mat_tile_mask = imageCoverageMat_Mask.submat(tile_range_r, tile_range_c);

                mat_inpainted = new Mat(mat_tile.size(), CvType.CV_8UC3);
                // The 10-pixel margin gives the algorithm real neighbours at tile borders, so the
                // kept cores join without seams from missing context.
                Photo.inpaint(mat_tile, mat_tile_mask, mat_inpainted, INPAINT_RADIUS, flags);

                // The first kept core of a row starts the strip; each later one is appended to its
                // right.
                if(inpainted_tile == null) {
                    inpainted_tile = mat_inpainted.submat(output_range_r, output_range_c);
                    continue;
                }
                Core.hconcat(Arrays.asList(inpainted_tile, mat_inpainted.submat(output_range_r, output_range_c)), inpainted_tile);
            }
            if(inpainted_row == null){
                inpainted_row = inpainted_tile;
                continue;
            }
            // Finished strips are stacked top to bottom to rebuild the full image.
            Core.vconcat(Arrays.asList(inpainted_row, inpainted_tile), inpainted_row);
        }
        
        return inpainted_row;
    }

    /**
     * Halves both image and reference resolution by choosing, in each 2x2 block, the pixel with
     * the smallest nonzero reference value, writing that image pixel into imageCoverageMat and
     * returning the matching reference pixels as a new FloatImage. On a size mismatch it logs,
     * returns refData unchanged and writes nothing into imageCoverageMat.
     */
    @NotNull
    private static FloatImage downsampleMin(@NotNull Mat depthCoverageMat, @NotNull FloatImage refData, @NotNull Mat imageCoverageMat){
        if(depthCoverageMat.height() != refData.getHeight() || depthCoverageMat.width() != refData.getWidth()) {
            Log.logger.error(strings[15]);
            
            return refData;
        }
        
        // Integer halving drops the last row or column of an odd-sized input.
        int targetWidth = depthCoverageMat.width()/2;
        int targetHeight = depthCoverageMat.height()/2;

        // Zeros become +infinity here, so an empty pixel is chosen only when all four in its block
        // are empty, and then the top-left one is kept.
        Mat mat_refData = toInverseMat(refData);
        Mat mat_refData_Color = MatConverter.toMat(refData.toImage());

        Mat outputDepthMat = new Mat(targetHeight, targetWidth, mat_refData_Color.type());
        int argmin = 0;
        for(int i = 0; i < targetHeight; i++) {
            for(int j = 0; j < targetWidth; j++) {
                argmin = 0;

                // argmin encodes the block offset as row argmin / 2 and column argmin % 2; the
                // strict comparison keeps the earlier pixel on ties. Example with values 5, 0, 3,
                // 4: 0 reads as infinity and loses, 3 beats 5, 4 does not beat 3, so argmin is 2,
                // the bottom-left pixel.
                if(mat_refData.get(i*2, j*2+1)[0] < mat_refData.get(i*2+argmin/2, j*2+argmin%2)[0]) argmin = 1;
                if(mat_refData.get(i*2+1, j*2)[0] < mat_refData.get(i*2+argmin/2, j*2+argmin%2)[0]) argmin = 2;
                if(mat_refData.get(i*2+1, j*2+1)[0] < mat_refData.get(i*2+argmin/2, j*2+argmin%2)[0]) argmin = 3;
            
                // The same offset is used for the reference colour and for the image, keeping the
                // two downsampled outputs aligned pixel for pixel.
                outputDepthMat.put(i, j, mat_refData_Color.get(i*2+argmin/2, j*2+argmin%2));
                imageCoverageMat.put(i, j, depthCoverageMat.get(i*2+argmin/2, j*2+argmin%2));
            }
        }
        
        FloatImage depth2 = FloatImage.fromImage(MatConverter.toBufferedImage(outputDepthMat), PixelFormat.FORMAT_V1);
        return depth2;
    }
    /**
     * Copies the reference values into a float Mat, replacing each zero with +infinity so that
     * minimum searches skip empty pixels.
     */
    private static Mat toInverseMat(FloatImage depth){
        Mat mat = new Mat(depth.getHeight(), depth.getWidth(), CvType.CV_32F);
        for (int x = 0; x < depth.getWidth(); x++) {
            for (int y = 0; y < depth.getHeight(); y++) {
                double[] data = new double[1];
                data[0] = depth.getValue(x, y);
                if(data[0] == 0) mat.put(y, x, new double[]{Double.POSITIVE_INFINITY});
                else mat.put(y, x, new double[]{data[0]});
            }
        }
        return mat;
    }
}
