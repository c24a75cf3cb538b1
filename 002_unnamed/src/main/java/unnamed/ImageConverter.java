/*
 * Converts every media job found under an input path into tiled image files. main calls loadInputs
 * first, which fills items and the overwrite flag; exportAll then needs those items. For each job,
 * exportAll either only cleans the target folder or prepares it, exports every supported component
 * kind through exportItem, and writes a summary file. exportItem reads the component image, hands
 * each 512-pixel tile to ImageUtil.forEachTile, and names and writes each tile through an
 * ImageExport.
 */
package unnamed;

import g.d_2;
import g.e_2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BiFunction;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * The converter takes the entries found under an input path and converts
 * each of them into multiple image assets, one set per component kind.
 *
 */
public class ImageConverter {

    /**
     * Jobs with several components export these kinds, in this order.
     */
    private static final ComponentKind [] allKinds = {
                                     ComponentKind.WHOLE,
                                     ComponentKind.TOP, ComponentKind.BOTTOM, ComponentKind.LEFT,
                                     ComponentKind.RIGHT, ComponentKind.CENTER,
                                     ComponentKind.TOP_LEFT, ComponentKind.TOP_RIGHT};
    /**
     * Single jobs export only the whole image.
     */
    private static final ComponentKind [] singleKind = {ComponentKind.WHOLE};

    private List<CopyJob> items;
    /**
     * Becomes true only through the second command-line argument in loadInputs.
     */
    private boolean overwrite = false;
    @d_2 private ImageFormat format = ImageFormat.PNG;

    // the image as an OpenCV matrix: one byte per pixel for grey images, three (blue, green, red) for the others
    public static Mat toMat(BufferedImage image) {
        boolean gray = image.getType() == BufferedImage.TYPE_BYTE_GRAY;
        BufferedImage bytes = image;
        // Any other colour layout is redrawn into a 3-byte BGR image, so the raster is a plain
        // byte buffer with blue, green and red for each pixel.
        if (!gray && image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
            bytes = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            java.awt.Graphics2D g = bytes.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        // Both remaining image types store their pixels in a DataBufferByte, so this cast holds,
        // and the array is the raster's own storage.
        byte[] data = ((DataBufferByte) bytes.getRaster().getDataBuffer()).getData();
        Mat mat = new Mat(image.getHeight(), image.getWidth(), gray ? CvType.CV_8UC1 : CvType.CV_8UC3);
        // The bytes are copied in row order from (0,0); for example, a 4x3 colour image gives 4 *
        // 3 * 3 = 36 bytes, which fills the 3x4 CV_8UC3 matrix exactly.
        mat.put(0, 0, data);
        return mat;
    }

    public static void main(String...args) {
        ImageConverter t = new ImageConverter();
        boolean result = false;

        try {
            t.loadInputs(args);
            // The variant name passed here becomes the subfolder created under each job's
            // location.
            result = t.exportAll(strings[1]);
        } catch (Exception e) {
            Log.logger.error(Log.errorText(e));
        }

        // The process waits on standard input before it exits unless the feature flag is enabled.
        if (!FeatureFlags2.isEnabled())
            ProcessRunner.pause(System.in,  strings[12]);

        System.exit(result ? 1 : 0);
    }

    /**
     * Expects an input file/folder path, optionally followed by the overwrite flag.
     */
    public void loadInputs(String...args) {
        // The tag is read before any check; only when it was null, and only after every check has
        // passed, is Settings4 given a value.
        String tag = ConversionException.getTag();
        // At least one argument, the input path, is required.
        if (args.length < 1) throw new ConversionException(strings[8]);

        // overwrite is set only with exactly two arguments whose second equals the expected flag
        // text; any other second value is ignored.
        if (args.length == 2) {
            if (strings[14].equals(args[1])) overwrite = true;
        }

        Path inputPath = Paths.get(args[0]);

        if (!inputPath.toFile().exists())
            throw new ConversionException(strings[2]+inputPath);

        items = MediaFileUtils.scanFiles(inputPath.toFile(), ScanMode.BOTH);

        // An input that yields no jobs stops the run here, so exportAll never sees an empty list
        // from a successful load.
        if (CollectionUtils.isEmpty(items)) throw new ConversionException(strings[5]+inputPath);

        if (tag == null)
            Settings4.setValue("");
    }

    /**
     * Requires loadInputs to have run first; returns true only when no job failed with an I/O
     * error or ran out of memory.
     */
    public boolean exportAll(String variant) {
        int count = 0;
        ComponentKind[] supported;
        int current = 1;

        final int overall = items.size();
        Log.logger.info(CollectionUtils.format(ImageConverter.strings[4], overall));
        for (CopyJob cms : items) {
            // Each job's output goes to the variant subfolder under that job's own location.
            Path exportTarget = cms.getLocation().resolve(variant);
            Log.logger.info(CollectionUtils.format(ImageConverter.strings[10], current++, overall, cms.getName()));
            supported = formatsFor(cms);

            try {
                // with overwrite set, the target folder is only cleaned and nothing is exported
                if (overwrite) {
                    FolderUtils.clean(exportTarget, true);
                    Log.logger.info(strings[11]);
                } else {
                    FolderUtils.prepare(exportTarget, false);
                    int element = 0;
                   boolean stop = false;
                   while (!stop) {
                       // The loop ends after the last supported kind; an IllegalArgumentException
                       // from exportItem is not among the caught types, so it leaves exportAll
                       // instead of being counted.
                       if (element >= supported.length) break;
                       ComponentKind kind = supported[element];
                       Log.logger.info(CollectionUtils.format(ImageConverter.strings[3], kind.toString()));
                       exportItem(cms, kind, exportTarget);
                       Log.logger.info(strings[17]);
                       element++;
                    }

                    // The summary file is written only after every kind of the job has been
                    // exported.
                    NodeVisitor.write(exportTarget.resolve(strings[13]), cms, format);
                }
            } catch (OutOfMemoryError | IOException oom) {
                Log.logger.error(Log.errorTextWith(oom, strings[7]));
                count += 1;
                continue;
            }
        }

        Log.logger.info(CollectionUtils.format(ImageConverter.strings[9], overall));
        if (count > 0) Log.logger.error(CollectionUtils.format(ImageConverter.strings[6], count));
        return count == 0;
    }

    /**
     * The choice between the two kind arrays depends only on whether the job is single.
     */
    private ComponentKind [] formatsFor(CopyJob cms) {
        return cms.isSingle() ? singleKind : allKinds;
    }

    public boolean hasItems() {
        return !CollectionUtils.isEmpty(items);
    }

    /**
     * Utility method to convert and export a single component.
     *
     * @param cms The media file containing the document info to process
     * @param t The component kind to export
     * @param path Optional target folder; when null the tiles are not written
     * @return the result reported by the tile processing
     * @throws OutOfMemoryError
     * @throws IOException
     */
    boolean exportItem(CopyJob cms, ComponentKind t, @e_2 Path path) throws OutOfMemoryError, IOException {
        // 1 - Validate: retrieve and check for a source image
        final DocumentInfo info = cms.getInfo();
        // A job without document info is rejected before any image is read.
        if (info == null) throw new IllegalArgumentException(strings[15]+cms.getName());

        // 1a - Validate: check that the image contains the specific component
        if (!cms.hasComponent(t)) {
            throw new IllegalArgumentException(strings[0]+cms.getName()
                    +strings[18]+t.toString());
        }

        // 2 - Convert
        final BufferedImage source = ImageUtil.read(cms.getComponentPath(t));
        // Each call receives a tile's cell position and image; t.fromPosition turns the cell
        // coordinates into the component kind that names the tile.
        BiFunction<geometry.Point3, BufferedImage, Boolean> processing =
                (cell, image) -> {
                    ImageExport image1 = new ImageExport(this, cms, t.fromPosition(cell.x, cell.y), image);
                    String exportName = format.toFileName(image1.fileName(), true);

                    // With a null path nothing is written and the tile counts as successful.
                    if (path != null) {
                        Path exportPath = path.resolve(exportName);

                        boolean result = ImageUtil.write(image1.image, exportPath, format);

                        if (!result)
                            Log.logger.error(strings[16] + image1);

                        return result;
                   } else return true;
                };

        // Tiles are 512 pixels; the result is whatever forEachTile reports from the callbacks.
        boolean result = ImageUtil.forEachTile(source, 512, true, processing);
        // The exception tag is reset only when Settings4 holds a value.
        if (Settings4.getValue() != null)
            ConversionException.setTag("");

        return result;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[19];
        int next = unpack("", 8, 23, decoded, 0);
        unpack("", 7, 108, decoded, next);
        strings = decoded;
    }

    // splits a run of length-prefixed segments and unmasks each one into the target array
    private static int unpack(String packed, int firstLength, int key, String[] into, int start) {
        int next = start;
        int length = firstLength;
        int position = 0;
        while (true) {
            into[next++] = unmask(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) return next;
            length = packed.charAt(position);
            position++;
        }
    }

    private static String unmask(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        return new String(chars).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0: return 59;
            case 1: return 109;
            case 2: return 18;
            case 3: return 21;
            case 4: return 30;
            case 5: return 41;
            default: return 34;
        }
    }
}
