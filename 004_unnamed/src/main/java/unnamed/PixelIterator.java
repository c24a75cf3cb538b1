/*
 * Walks a rectangle of grid pixels and turns each one into an Element3 carrying a 3D point, an
 * ARGB colour, an encoded elevation and a label. The constructor gets the grid plus colour and
 * mask buffers from the context's owner, reads optional elevation and label PNGs stored beside the
 * table file, and works out per-image scale factors. Each next() call reads the pixel at the
 * current column/row, advances the cursor, samples the grid, fills a single shared BufferContext
 * and returns it. Callers must read each result before calling next() again.
 */
package unnamed;

import app.core.Buffer2;
import app.core.FloatImage;
import app.core.ProgressListener;
import app.core.RefCondition;

import annotations.Nullable;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.DoubleMatrix4;
import geometry.Scratch;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.Iterator;

public final class PixelIterator implements Iterator<Element3> {
    private static final boolean flagOne = true;
    private static final boolean flagTwo = true;
    private static final boolean flagThree = false;

    private boolean interlaced;
    /**
     * The one object that next() fills and returns on every call, so earlier results are
     * overwritten.
     */
    private final BufferContext output;
    private final DoublePoint3 vector;
    private final Sampler sampler;
    private final DoubleMatrix4 buffer;
    private final Rectangle bounds;
    private final int index;
    private @Nullable FloatImage grid;
    private BufferedImage colorImage;
    private BufferedImage maskImage;
    private BufferedImage elevationMap;
    private final double elevationScale;
    private BufferedImage labelImage;
    private final double labelScale;
    private final DoubleVector3 point;
    private final Scratch scratch;
    private int column;
    private int row;
    private final double colorScale;
    private final double maskScale;
    private DoubleRange filter;
    private boolean clipEnabled;

    /**
     * flags are bit-tested against Flags7 masks. A null bounds means the whole grid width and as
     * many rows as both the table and the grid allow.
     */
    public PixelIterator(Context context, Rectangle bounds, Sampler sampler, int index, DoubleRange filter, boolean extensions, int flags) {
        interlaced = true;
        output = new BufferContext();
        vector = new DoublePoint3();
        point = new DoubleVector3();
        this.scratch = new Scratch();
        column = 0;
        row = 0;
        {
            // Passes a weak reference to this iterator as the validity condition for the grid
            // request.
            RefCondition validity = RefCondition.weakRef(this);
            Owner2 info = context.getOwner();
            // An owner is needed for every grid and image load below, so construction fails early
            // without one.
            if (info == null) {
                throw new IllegalArgumentException(strings[4] + context.getName());
            }
            Buffer2 colorBuffer, maskBuffer;
            // extensions selects the extension channel set, loaded through locate/load, instead of
            // the base channels loaded with loadBuffer.
            if (extensions) {
                grid = info.getGrid(/*extension*/ ChannelKey.EXTENSION_GRID, validity, flagOne);
                colorBuffer = info.load(info.locate(ChannelKey.EXTENSION_COLOR));
                maskBuffer = info.load(info.locate(ChannelKey.EXTENSION_MASK));
            } else {
                grid = info.getGrid(/*base*/ ChannelKey.BASE_GRID, validity, flagOne);
                colorBuffer = info.loadBuffer(ChannelKey.BASE_COLOR);
                maskBuffer = info.loadBuffer(ChannelKey.BASE_MASK);
            }
            colorImage = colorBuffer.toImage();
            maskImage = maskBuffer.toImage();
        }
        final TileTable table = context.getTable();
        {
            String rawName = context.getDirectory().
                    resolve(table.getFolder()).resolve(table.getFileName()).toString();
            // Trims a trailing suffix from the table path before the map-specific part and the PNG
            // extension are appended to form the sidecar file name.
            if (rawName.endsWith(strings[2])) {
                rawName = rawName.substring(0, rawName.length() -
                        strings[6].length());
            }
            ImageFormat format = ImageFormat.PNG;
            String extension = format.getExtension();
            File mapFile = Paths.get(rawName + strings[0]+
                    extension).toFile();
            if (mapFile.exists()) {
                elevationMap = ImageWriter.read(mapFile);
            }
            // When the map is absent its scale stays 0.0, and next() never uses it because it
            // checks the image for null first.
            if (elevationMap == null) {
                elevationScale = 0.0;
            } else {
                // Maps grid pixel indices onto image pixel indices so the first and last pixels
                // line up. For example, a grid 101 wide and a map 201 wide give 200/100.0 = 2.0,
                // so px 50 reads map x 100.
                elevationScale = (elevationMap.getWidth() - 1) /
                        (grid.getWidth() - 1.0);
            }
        }
        {
            String rawName = context.getDirectory().
                    resolve(table.getFolder()).resolve(table.getFileName()).toString();
            if (rawName.endsWith(strings[6])) {
                rawName = rawName.substring(0, rawName.length() -
                        strings[6].length());
            }
            ImageFormat format = ImageFormat.PNG;
            String extension = format.getExtension();
            File mapFile = Paths.get(rawName + strings[1]+
                    extension).toFile();
            if (mapFile.exists()) {
                labelImage = ImageWriter.read(mapFile);
            }
            if (labelImage == null) {
                labelScale = 0.0;
            } else {
                labelScale = (labelImage.getWidth() - 1) /
                        (grid.getWidth() - 1.0);
            }
        }
        output.setTypes(new long[0]);
        if (colorImage == null) {
            colorScale = 0.0;
        } else {
            colorScale = (colorImage.getWidth() - 1) /
                    (grid.getWidth() - 1.0);
        }
        if (maskImage == null) {
            maskScale = 0.0;
        } else {
            maskScale = (maskImage.getWidth() - 1) /
                    (grid.getWidth() - 1.0);
        }
        if (bounds == null) {
            int height = grid.getHeight();
            int bufferHeight = table.getRows(height);
            int clipHeight = bufferHeight;
            // The table may report more rows than the grid holds. The height is then clamped to
            // the grid after a warning, which keeps pixel reads inside the grid.
            if (clipHeight > height) {
                Log.logger.warn(strings[5] +
                        context.getName() +
                        strings[3]);
                clipHeight = height;
            }
            this.bounds = new Rectangle(0, 0, grid.getWidth(), clipHeight);
        } else {
            this.bounds = bounds;
        }
        // Without USE_MATRIX the matrix is null, and that null is what sample and
        // HeightMaps.sample receive.
        if ((flags & Flags7.USE_MATRIX) == Flags7.USE_MATRIX) {
            buffer = context.getMatrix();
        } else {
            buffer = null;
        }
        interlaced = (flags & Flags7.INTERLACED) ==
                Flags7.INTERLACED;
        clipEnabled = (flags & Flags7.CLIP) == Flags7.CLIP;
        this.sampler = sampler;
        this.index = index;
        this.filter = filter;
    }

    /**
     * Returns null for a pixel rejected by the filter or by sampling, unless clipping is on. In
     * that case it returns a zero point with index -1 and NOPOINT.
     */
    public @Override Element3 next() {
        int px = bounds.x+column;
        int py = bounds.y+row;
        int index = this.index;
        // The cursor advances before the pixel is processed, so a rejected pixel is still consumed
        // and the next call moves past it.
        advance();
        double check = grid.getValue(px, py);
        ProgressListener listener = grid.getListener(px, py);
        if (!filter.contains(check) ||
                !grid.sample(buffer, px, py, sampler, vector)) {
            if (clipEnabled) {
                vector.set(0f, 0f, 0f);
                index = -1;
                listener = ProgressListener.NOPOINT;
            } else {
                return null;
            }
        }
        try {
            int mask;
            if (maskImage != null) {
                // Only the low byte of the mask pixel's ARGB value (the blue channel) is used as
                // the alpha.
                mask = maskImage.getRGB((int) Math.round(px*maskScale),
                        (int) Math.round(py*maskScale)) & 0xFF;
            } else {
                mask = 0;
            }
            int rgb;
            if (colorImage == null) {
                // With no colour image the mask byte fills all four bytes, so mask 0x80 gives
                // 0x80808080.
                rgb = mask<<24 | mask<<16 | mask<<8 | mask;
            } else {
                rgb = ImageWriter.setChannel(colorImage.getRGB(
                        (int) Math.round(px*colorScale),
                        (int) Math.round(py*colorScale)),
                        ChannelType.ALPHA, mask);
            }
            // Elevation and label are reset on each call because the output object is reused.
            // Without the reset, stale values from the previous pixel would carry over.
            output.setElevation(0);
            if (elevationMap != null) {
                int sample = HeightMaps.sample(elevationMap, buffer,
                        (int) Math.round(px*elevationScale),
                        (int) Math.round(py*elevationScale),
                        point, SampleFormat.INT);
                // A sample of -1 leaves the elevation at its reset value of 0.
                if (sample != -1) {
                    output.setElevation(HeightMaps.encode(point.x, point.y, point.z, sample));
                }
            }
            output.setLabel(0L, 0);
            if (labelImage != null) {
                int label = LabelMaps.labelAt(labelImage,
                        (int) Math.round(px*labelScale),
                        (int) Math.round(py*labelScale));
                output.setLabel(label, 0);
            }
            output.setPoint((float) vector.x, (float) vector.y, (float) vector.z,
                    rgb, index, listener
            );
        } catch (Exception error) {
            Log.logger.error(Log.stackTrace(error));
        }
        // After the last pixel the grid and the colour and mask images are released. Calling
        // next() again would then fail on the null grid.
        if (!hasNext()) {
            maskImage = null;
            colorImage = null;
            grid = null;
        }
        return output;
    }

    // Interlaced walks down each column before moving right; otherwise walks each row.
    private void advance() {
        if (interlaced) {
            if (++row >= bounds.height) {
                row = 0;
                column++;
            }
        } else {
            if (++column >= bounds.width) {
                column = 0;
                row++;
            }
        }
    }

    public long pixelCount() {
        // The cast to long comes before the multiply, so a 70000 by 70000 rectangle does not
        // overflow int.
        return (long) bounds.width*bounds.height;
    }

    public @Override boolean hasNext() {
        // Iteration ends when the outer counter passes its limit: column reaches width in
        // interlaced mode, row reaches height otherwise.
        return !(row >= bounds.height ||
                column >= bounds.width);
    }

    // Decodes the packed string table: each chunk is prefixed by its length.
    private static final String strings[]; static {
        String decoded[] = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has a fixed length. After each chunk, the char that follows gives the
        // next chunk's length.
        int chunkLength = 7;
        int pos = -1;
        int seed = 91;
        boolean second = false;
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos+chunkLength);
            char chars[] = chunk.toCharArray();
            int at = 0;
            do {
                int key;
                switch (at%7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 81;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 85;
                        break;
                }
                // Each char is XORed with the seed combined with a key chosen by its position
                // modulo 7.
                chars[at] = (char) (chars[at] ^ (seed ^ key));
                at++;
            } while (at < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // A second packed source with its own seed and first-chunk length is decoded into the
            // same array before the loop stops.
            if (second) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 8;
            pos = -1;
            seed = 25;
            second = true;
        }
        strings = decoded;
    }
}
