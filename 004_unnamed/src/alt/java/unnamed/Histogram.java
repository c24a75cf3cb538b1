/*
 * Counts how often values fall into equal-width bins over a numeric range, and derives statistics,
 * charts and peaks from those counts. A Histogram is built from raw doubles (optionally filtered
 * by a flag array), from existing counts, from a rendered image, or from text via parse. addValue
 * places single values; spliceBins and appendBins merge counts from another instance and then call
 * recomputeStats to refresh total, maxCount, max and the mean accumulator. extractPeaks runs
 * smooth and then a neighbourhood suppression pass, and drawChart draws the counts into a JPEG
 * file. Static helpers build 256-bin gray-level counts from images, bytes and colour lists, and
 * search plain int arrays for clipping windows and peaks.
 */
package unnamed;

import annotations.Nullable;
import app.core.FloatImage;
import geometry.Point3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Histogram {
    /**
     * Filled once in the static block; parse matches input keys and its field separator against
     * entries, and summarize uses other entries as line labels.
     */
    private static final String[] STRINGS;
    /**
     * EC, SC, ITI and CS are the background colour, fill colour, outline flag and stroke that both
     * renderChart overloads pass to drawChart.
     */
    private static final Color EC;
    private static final Color SC;
    private static final boolean ITI = false;
    private static final Stroke CS;
    /**
     * Null after reset or the no-argument constructor, so getBinCount and getCount check for null,
     * while most other methods assume an array exists.
     */
    private int[] bins;
    /**
     * Bin i covers values from min + i * binWidth up to the next edge; addValue may lower min
     * below that edge for values it accepts.
     */
    private double min;
    /**
     * Depends on the builder: the upper edge min + binWidth * length for bin-based construction
     * and recomputeStats, or the largest accepted value after addValue.
     */
    private double max;
    private double binWidth;
    private long total;
    /**
     * Most constructors start at Integer.MIN_VALUE so the first counted bin sets it; reset and
     * parse start at 0.
     */
    private int maxCount;
    /**
     * Sum that getMean divides by total: raw values when filled by addValue, or count times bin
     * lower edge when rebuilt from counts.
     */
    private double meanAcc;
    private Object userData;

    static {
        // Two packed blocks of length-prefixed chunks, the first decoded with key 53 and the second with key 1
        String[] strings = new String[17];
        // The second call starts writing at the slot this one returns, so both blocks fill the
        // same 17-entry array in order.
        int count = unpackStrings("", 53, strings, 0);
        unpackStrings("", 1, strings, count);
        STRINGS = strings;
        EC = Color.BLACK;
        SC = Color.GREEN;
        CS = new BasicStroke(1.0F);
    }

    /**
     * Splits packed into chunks and stores each decoded chunk in out starting at count, returning
     * the next free slot. The first chunk has length 12 and starts at index 0; after each chunk
     * the next char holds the following chunk's length and is skipped by the pos++ at the loop
     * top. Reading stops once pos reaches the end of packed.
     */
    private static int unpackStrings(String packed, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = 12;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decodeString(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * XORs every char with key ^ mask, where mask cycles through seven constants by position
     * modulo 7; interning lets equal results share one instance.
     */
    private static String decodeString(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public int[] getBins() {
        return bins;
    }

    public double getMin() {
        return min;
    }

    public double getMax() { return max; }
    public double getBinWidth() {
        return binWidth;
    }
    public int getMaxCount() {
        return maxCount;
    }
    public long getTotal() {
        return total;
    }
    /**
     * Returns 0 rather than throwing when no bins are allocated.
     */
    public int getBinCount() {
        return bins != null ? bins.length : 0;
    }

    /**
     * An index outside the bins, or missing bins, reads as a count of 0 instead of throwing.
     */
    public int getCount(int idx) {
        if (bins == null || idx < 0 || idx >= bins.length) {
            return 0;
        }
        return bins[idx];
    }
    /**
     * For bin-based construction, bins {2, 3} with min 10 and width 5 give meanAcc 2*10 + 3*15 =
     * 65 and total 5, so the mean is 13, measured at lower bin edges.
     */
    public double getMean() {
        if (total == 0) {
            return 0.0;
        }
        return meanAcc / total;
    }
    public Histogram() {
        reset();
    }

    public void reset() {
        binWidth = 0;
        min = 0;
        max = 0;
        total = 0;
        bins = null;
        maxCount = 0;
    }
    /**
     * Allocates empty bins; max is the upper edge, e.g. 10 bins of width 0.5 from 0 give max 5.
     */
    public Histogram(int numBins, double binWidth, double min) {
        this.binWidth = binWidth;
        this.min = min;
        max = this.min + this.binWidth * numBins;
        total = 0;
        bins = new int[numBins];
        maxCount = Integer.MIN_VALUE;
    }
    /**
     * Copies the counts into a new array, so later changes to the caller's array do not reach this
     * histogram, and derives maxCount, total and meanAcc in one pass.
     */
    public Histogram(int[] bins, double binWidth, double min) {
        reset();

        this.binWidth = binWidth;
        this.min = min;

        if (bins != null) {
            int numBins = bins.length;
            max = this.min + this.binWidth * numBins;
            maxCount = Integer.MIN_VALUE;
            this.bins = new int[numBins];
            this.total = 0;
            for (int i = 0; i < numBins; i++) {
                this.bins[i] = bins[i];
                if (this.bins[i] > maxCount) {
                    maxCount = this.bins[i];
                }
                total += bins[i];
                meanAcc += bins[i] * (this.min + this.binWidth * i);
            }
        }
    }
    /**
     * Builds 256 gray-level bins of width 1 from the pixels of displayBuffer at the positions of
     * nonzero samples of f. A null f leaves an empty histogram with maxCount still at
     * Integer.MIN_VALUE.
     */
    public Histogram(@Nullable FloatImage f, BufferedImage displayBuffer, int groupSize) {
        bins = new int[256];
        min = 0;
        max = 255;
        binWidth = 1.0;
        total = 0;
        maxCount = Integer.MIN_VALUE;
        if (f == null) {
            return;
        }
        int numSamples = f.getSampleCount();
        int numVoxels = f.getVoxelCount();
        int width = displayBuffer.getWidth();
        displayBuffer.getHeight();
        for (int i = 0; i < numSamples; i++) {
            for (int j = 0; j < numVoxels; j++) {
                // Zero-valued samples are skipped, so only nonzero samples are counted.
                if (f.getValue(i, j) != 0.0) {
                    // PixelLayout maps sample i and voxel j to the buffer pixel, using groupSize
                    // and the buffer width.
                    Point3 origin =
                            PixelLayout.toPixel(i, j, 0, numSamples, groupSize, width);
                    int x = origin.x;
                    int y = origin.y;

                    int pixel = displayBuffer.getRGB(x, y);
                    Color color = new Color(pixel);
                    int r = color.getRed();
                    int g = color.getGreen();
                    int b = color.getBlue();
                    pixel = ImageWriter.toGray(r, g, b);
                    // Clamps the gray level so it always indexes one of the 256 bins.
                    if (pixel >= 256) {
                        pixel = 255;
                    }

                    bins[pixel]++;
                    if (bins[pixel] > maxCount) {
                        maxCount = bins[pixel];
                    }
                    total++;
                }
            }
        }
    }
    /**
     * Two passes: the first finds min and max over the used values, the second bins them with
     * addValue. With useFlags, only entries whose flag is exactly 1 count, and useFlags must be at
     * least as long as values.
     */
    public Histogram(double[] values, short[] useFlags, int numBins) {
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        maxCount = Integer.MIN_VALUE;
        total = 0;
        bins = new int[numBins];

        if (useFlags == null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] < min) {
                    min = values[i];
                }
                if (values[i] > max) {
                    max = values[i];
                }
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                if (useFlags[i] == 1) {
                    if (values[i] < min) {
                        min = values[i];
                    }
                    if (values[i] > max) {
                        max = values[i];
                    }
                }
            }
        }

        // Dividing by numBins - 1 makes max land inside the last bin: values from 0 to 10 with
        // numBins 11 give width 1, and 10 goes to bin 10.
        binWidth = (max - min)/(numBins - 1);

        if (useFlags == null) {
            for (int i = 0; i < values.length; i++) {
                addValue(values[i]);
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                if (useFlags[i] == 1) {
                    addValue(values[i]);
                }
            }
        }
    }
    /**
     * Like the numBins variant, but the width is fixed and the bin count is derived from the
     * observed range.
     */
    public Histogram(double[] values, short[] useFlags, double binWidth) {
        this.binWidth = binWidth;
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        maxCount = Integer.MIN_VALUE;
        total = 0;

        if (useFlags == null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] < min) {
                    min = values[i];
                }
                if (values[i] > max) {
                    max = values[i];
                }
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                if (useFlags[i] == 1) {
                    if (values[i] < min) {
                        min = values[i];
                    }
                    if (values[i] > max) {
                        max = values[i];
                    }
                }
            }
        }

        // One extra bin holds max, e.g. min 2, max 9.5, width 2 gives 1 + (int)3.75 = 4 bins, and
        // 9.5 falls in bin (int)(7.5 / 2) = 3.
        bins = new int[1 + (int)((max - min)/this.binWidth)];

        if (useFlags == null) {
            for (int i = 0; i < values.length; i++) {
                addValue(values[i]);
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                if (useFlags[i] == 1) {
                    addValue(values[i]);
                }
            }
        }
    }
    /**
     * The layout is fixed up front, so values outside min up to max (upper edge) are rejected by
     * addValue rather than widening the range.
     */
    public Histogram(double[] values, short[] useFlags, int numBins, double binWidth, double min) {
        this.binWidth = binWidth;
        this.min = min;
        max = this.min + this.binWidth * numBins;
        total = 0;
        bins = new int[numBins];
        maxCount = Integer.MIN_VALUE;

        if (useFlags == null) {
            for (int i = 0; i < values.length; i++) {
                addValue(values[i]);
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                if (useFlags[i] == 1) {
                    addValue(values[i]);
                }
            }
        }
    }

    /**
     * Stores the given array itself, so later writes through either reference are shared. total
     * and maxCount are taken as given, while meanAcc is rebuilt from lower bin edges.
     */
    public Histogram(int[] bins, double min, double max, double binWidth, long total, int maxCount) {
        this.bins = bins;
        this.min = min;
        this.max = max;
        this.binWidth = binWidth;
        this.total = total;
        this.maxCount = maxCount;
        meanAcc = 0.0;
        if (bins != null) {
            for (int i = 0; i < bins.length; i++) {
                meanAcc += bins[i] * (min + binWidth * i);
            }
        }
    }

    /**
     * Returns the bin index computed for value, even when it is out of range and nothing was
     * counted, so callers can compare it with the bin count.
     */
    public int addValue(double value) {
        // The cast truncates toward zero, so with min 0 and width 1 a value of -0.5 gives bin 0
        // and is counted, after which min drops to -0.5.
        int bin = (int)((value - min)/binWidth);
        if (bin < 0 || bin >= bins.length) {
            return bin;
        }

        bins[bin]++;
        if (bins[bin] > maxCount) {
            maxCount = bins[bin];
        }
        // min and max track the extreme accepted values, not the bin edges.
        if (value < min) {
            min = value;
        }
        if (value > max) {
            max = value;
        }
        meanAcc += value;
        total++;
        return bin;
    }

    /**
     * Inserts numRefBins counts from donor, starting at donorIndex, into this histogram at index,
     * shifting later bins right. index is clamped to the range 0 to the current length, and
     * missing receiver bins count as empty. Example: bins {1, 2, 3}, index 1, donor {7, 8},
     * donorIndex 0, numRefBins 2 give {1, 7, 8, 2, 3}. The donor range must lie inside donor's
     * bins, or the copy throws ArrayIndexOutOfBoundsException.
     */
    public void spliceBins(int index, Histogram donor, int donorIndex, int numRefBins) {
        if (numRefBins == 0 || donor == null || donor.bins == null || donor.bins.length == 0) {
            return;
        }
        int[] recBins = bins;
        int[] donorBins = donor.bins;
        int recLen = recBins != null ? recBins.length : 0;
        if (index < 0) {
            index = 0;
        } else if (index > recLen) {
            index = recLen;
        }
        int newLen = recLen + numRefBins;
        int left = index;
        int right = recLen - left;
        bins = new int[newLen];
        for (int i = 0; i < left; i++) {
            bins[i] = recBins[i];
        }
        // Copies the tail from the end backward so it lands after the gap left for the donor bins.
        for (int i = 0; i < right; i++) {
            bins[newLen - 1 - i] = recBins[recLen - 1 - i];
        }
        for (int i = 0; i < numRefBins; i++) {
            bins[index + i] = donorBins[donorIndex + i];
        }
        // Counts changed wholesale, so every derived statistic is rebuilt from the new bins.
        recomputeStats();
    }

    /**
     * Appends all of donor's bins after the existing ones; a null or binless donor changes
     * nothing.
     */
    public void appendBins(Histogram donor) {
        int index = bins != null ? bins.length : 0;
        int donorIndex = 0;
        int numRefBins = donor != null && donor.bins != null ? donor.bins.length : 0;
        spliceBins(index, donor, donorIndex, numRefBins);
    }

    /**
     * Keeps min and binWidth, and resets max to the upper edge of the last bin. meanAcc is rebuilt
     * from lower bin edges, so the mean no longer reflects raw values added earlier.
     */
    private void recomputeStats() {
        total = 0;
        meanAcc = 0.0;
        if (bins == null) {
            return;
        }
        max = min + binWidth * bins.length;
        maxCount = Integer.MIN_VALUE;
        for (int i = 0; i < bins.length; i++) {
            if (bins[i] > maxCount) {
                maxCount = bins[i];
            }
            total += bins[i];
            meanAcc += bins[i] * (min + binWidth * i);
        }
    }

    /**
     * Returns {start, end} bin indices after trimming from each tail the bins whose running sum
     * stays below fraction of the total count. start and end are the last bins absorbed, not the
     * first kept. Example: bins {2, 2, 90, 3, 3} with fraction 0.1 give clip 10; the left sum
     * absorbs bins 0 and 1 (start 1), the right sum absorbs bins 4 and 3 (end 3), and the window
     * is {1, 3}.
     */
    public static int[] findWindow(int[] bins, double fraction, int minWindowBins) {
        int start = 0;
        int end = bins.length - 1;
        int totalCount = 0;
        for (int i = 0; i < bins.length; i++) {
            totalCount += bins[i];
        }
        double clipCount = fraction * totalCount;
        int sum = 0;
        for (int i = 0; i < bins.length; i++) {
            if (sum + bins[i] < clipCount) {
                sum += bins[i];
                start = i;
            } else {
                break;
            }
        }
        sum = 0;
        for (int i = bins.length - 1; i >= 0; i--) {
            if (sum + bins[i] < clipCount) {
                sum += bins[i];
                end = i;
            } else {
                break;
            }
        }
        // A window narrower than minWindowBins is widened leftward from end; if that goes below 0
        // it becomes 0 to minWindowBins instead.
        if (end - start < minWindowBins) {
            start = end - minWindowBins;
            if (start < 0) {
                start = 0;
                end = minWindowBins;
            }
        }
        return new int[] { start, end };
    }

    /**
     * Counts the gray level of every pixel of image into 256 bins, converting each RGB value with
     * ImageWriter.toGray.
     */
    public static int[] imageHistogram(BufferedImage image) {
        int[] result = new int[256];

        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int pixel = image.getRGB(x, y);
                Color color = new Color(pixel);
                int r = color.getRed();
                int g = color.getGreen();
                int b = color.getBlue();
                pixel = ImageWriter.toGray(r, g, b);
                if (pixel >= 256) {
                    pixel = 255;
                }
                result[pixel]++;
            }
        }

        return result;
    }

    /**
     * Coordinates outside the image are skipped, so a region that partly leaves the image counts
     * only its overlapping pixels.
     */
    public static int[] regionHistogram(BufferedImage image, int startX, int startY,
                                        int regionWidth, int regionHeight) {
        int[] result = new int[256];

        for (int x = startX; x < startX + regionWidth; x++) {
            if (x < 0 || x >= image.getWidth()) {
                continue;
            }
            for (int y = startY; y < startY + regionHeight; y++) {
                if (y < 0 || y >= image.getHeight()) {
                    continue;
                }
                int pixel = image.getRGB(x, y);
                Color color = new Color(pixel);
                int r = color.getRed();
                int g = color.getGreen();
                int b = color.getBlue();
                pixel = ImageWriter.toGray(r, g, b);
                if (pixel >= 256) {
                    pixel = 255;
                }
                result[pixel]++;
            }
        }

        return result;
    }

    /**
     * Reads the first width * height bytes of data, mapping signed bytes to 0 to 255 by
     * subtracting Byte.MIN_VALUE: -128 becomes 0, 0 becomes 128, and 127 becomes 255.
     */
    public static int[] byteHistogram(byte[] data, int width, int height, boolean countZeros) {
        int[] result = new int[256];

        for (int i = 0; i < width * height; i++) {
            int pixelValue = data[i] - Byte.MIN_VALUE;
            if (pixelValue >= 256) {
                pixelValue = 255;
            }
            // With countZeros false, bytes mapping to level 0 are left uncounted.
            if (pixelValue != 0 || countZeros) {
                result[pixelValue]++;
            }
        }

        return result;
    }

    /**
     * Same 256-level gray count as imageHistogram, taking colours from each Element3's RGB value.
     */
    public static int[] colorHistogram(List<Element3> colors) {
        int[] result = new int[256];

        for (Element3 color3 : colors) {
            Color color = new Color(color3.getRgb());
            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();
            int pixel = ImageWriter.toGray(r, g, b);
            if (pixel >= 256) {
                pixel = 255;
            }
            result[pixel]++;
        }

        return result;
    }

    /**
     * Same gray count, for a list of packed RGB integers.
     */
    public static int[] rgbHistogram(List<Integer> colors) {
        int[] result = new int[256];

        for (Integer rgb : colors) {
            Color color = new Color(rgb);
            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();
            int pixel = ImageWriter.toGray(r, g, b);
            if (pixel >= 256) {
                pixel = 255;
            }
            result[pixel]++;
        }

        return result;
    }

    /**
     * Treats each entry as a gray level already; entries of 255 or more are not counted, and a
     * negative entry would index outside the array.
     */
    public static int[] grayHistogram(List<Integer> colors) {
        int[] result = new int[256];

        for (Integer gray : colors) {
            if (gray < 255) {
                result[gray]++;
            }
        }

        return result;
    }

    /**
     * Fills the image with edgeColor and draws a vertical line at each control point in the RGB
     * inverse of fillColor. It then plots the bins as a silhouette scaled so the largest count
     * reaches 80% of the height, and writes the image to filePath as JPEG. Horizontal positions
     * map the value range minVal to maxVal onto 0 to width pixels.
     */
    public void drawChart(double minVal, double maxVal, int width, int height, String filePath,
                          Color edgeColor, Color fillColor, boolean useOutline, Stroke strokeType,
                          @Nullable List<Integer> controlPoints) {
        double binWidth = this.binWidth;

        // Recomputed here rather than read from the field, so the scale matches the current bin
        // contents.
        int maxCount = 0;
        for (int i = 0; i < bins.length; i++) {
            if (bins[i] > maxCount) {
                maxCount = bins[i];
            }
        }

        int maxPlotHeight = (int)(0.8f * height);

        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D gfx = bufferedImage.createGraphics();
        gfx.setColor(edgeColor);
        gfx.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());

        if (controlPoints != null) {
            gfx.setStroke(strokeType);
            gfx.setColor(new Color(255 - fillColor.getRed(),
                    255 - fillColor.getGreen(), 255 - fillColor.getBlue()));
            for (Integer controlPoint : controlPoints) {
                gfx.drawLine(controlPoint, 0, controlPoint, height);
            }
        }

        int[] xValues = new int[bins.length + 2];
        int[] yValues = new int[bins.length + 2];
        double intervalLength = maxVal - minVal;
        double unit = binWidth * width / intervalLength;
        double currentXPos = (min - minVal) * width / intervalLength;

        // First and last points sit on the bottom row so the polygon closes along the base.
        xValues[0] = (int)currentXPos;
        yValues[0] = height - 1;

        for (int i = 0; i < bins.length; i++) {
            // Each bin advances x by one value unit in pixels; with renderChart's range of
            // bins.length units, 256 bins over width 512 step 2 pixels per bin.
            currentXPos += width / intervalLength;
            xValues[i + 1] = (int)currentXPos;

            yValues[i + 1] = (height - 1) - (int)((float)maxPlotHeight * bins[i] / maxCount);
        }

        xValues[bins.length + 1] = (int)currentXPos;
        yValues[bins.length + 1] = height - 1;

        gfx.setColor(fillColor);
        // Without the outline flag, one vertical line per point is drawn from the bottom edge up
        // to its height instead of a filled polygon.
        if (!useOutline) {
            gfx.setStroke(strokeType);
            for (int i = 0; i < xValues.length - 1; i++) {
                gfx.drawLine(xValues[i], height, xValues[i], yValues[i]);
            }
        } else {
            gfx.fillPolygon(new Polygon(xValues, yValues, xValues.length));
        }

        gfx.dispose();

        ImageWriter.write(bufferedImage, filePath, ImageFormat.JPG);
    }

    /**
     * Spans min to min + bins.length, one value unit per bin whatever binWidth is, using the
     * class's default colours, stroke and fill mode.
     */
    public void renderChart(int width, int height, String filePath, @Nullable List<Integer> controlPoints) {
        drawChart(min, min + bins.length, width, height, filePath, EC, SC,
                ITI, CS, controlPoints);
    }

    /**
     * Square image whose side equals the bin count, giving one pixel column per bin.
     */
    public void renderChart(String filePath) {
        int size = bins.length;
        drawChart(min, min + bins.length, size, size, filePath, EC, SC,
                ITI, CS, null);
    }

    /**
     * Replaces each bin by the sum, not the mean, of windowSize bins starting windowSize/2 before
     * it, skipping positions outside the array. With window 3, bins {0, 4, 2} become {4, 6, 6}.
     */
    private Histogram smooth(int windowSize) {
        int newMax = Integer.MIN_VALUE;
        int newTotal = 0;
        int length = bins.length;
        int hws = windowSize/2; // Half window size
        int[] smoothedBins = new int[length];

        for (int i = 0; i < length; i++) {
            int binSum = 0;
            for (int j = 0; j < windowSize; j++) {
                int pos = i - hws + j;
                if (pos < 0 || pos >= length) {
                    continue;
                }
                binSum += bins[pos];
            }
            smoothedBins[i] = binSum;
            if (binSum > newMax) {
                newMax = binSum;
            }
            newTotal += binSum;
        }

        return new Histogram(smoothedBins, min, max,
                binWidth, newTotal, newMax);
    }

    /**
     * Returns a histogram of the same layout that holds smoothed heights at surviving peaks and 0
     * elsewhere. A candidate needs a positive raw count and a smoothed value no lower than its
     * neighbours; ties pass, except at the last bin, which must be strictly higher than the one
     * before.
     */
    public Histogram extractPeaks(int windowSize, boolean pruneWeakPeaks, double maxRatio) {
        Histogram smoothed = smooth(windowSize);

        int[] smoothedBins = smoothed.getBins();

        int peakFilterMaxLevel = smoothed.getMaxCount();
        int peakMax = Integer.MIN_VALUE;

        int halfWindowSize = windowSize/2;

        int peakCount = 0;
        int[] peaks = new int[bins.length];
        boolean[] isPeak = new boolean[bins.length];

        for (int i = 0; i < bins.length; i++) {
            boolean isLocalExtremum = (bins[i] > 0);

            if (isLocalExtremum) {
                if (i == 0) {
                    isLocalExtremum = !(smoothedBins[1] > smoothedBins[0]);
                } else if (i == bins.length - 1) {
                    isLocalExtremum = smoothedBins[i - 1] < smoothedBins[i];
                } else {
                    isLocalExtremum =
                            !(smoothedBins[i - 1] > smoothedBins[i] || smoothedBins[i + 1] > smoothedBins[i]);
                }
            }

            if (isLocalExtremum) {
                peaks[i] = smoothedBins[i];
                isPeak[i] = true;
                if (peaks[i] > peakMax) {
                    peakMax = peaks[i];
                }
                peakCount++;
            }
        }

        if (pruneWeakPeaks) {
            // Threshold relative to the highest smoothed bin: maxRatio 0.1 with a smoothed maximum
            // of 200 drops peaks at or below 20.
            int minPeakVal = (int)(maxRatio * peakFilterMaxLevel);
            for (int i = 0; i < peaks.length; i++) {
                if (isPeak[i] && smoothedBins[i] <= minPeakVal) {
                    peaks[i] = 0;
                    isPeak[i] = false;
                }
            }
        }

        // Peaks ordered by descending height, with their bin indices in parallel
        List<Integer> sortedPeaks = new ArrayList<>();
        List<Integer> sortedPeakIndices = new ArrayList<>();
        for (int i = 0; i < peaks.length; i++) {
            if (!isPeak[i]) {
                continue;
            }
            int value = peaks[i];
            int place = -1;
            int position = 0;
            // Inserts before the first strictly smaller height, so equal heights keep ascending
            // bin order.
            for (Iterator<Integer> iterator = sortedPeaks.iterator(); iterator.hasNext(); position++) {
                int whiteLevel = iterator.next();
                if (value > whiteLevel) {
                    place = position;
                    break;
                }
            }
            if (place == -1) {
                sortedPeaks.add(value);
                sortedPeakIndices.add(i);
            } else {
                sortedPeaks.add(place, value);
                sortedPeakIndices.add(place, i);
            }
        }

        // Higher peaks suppress lower neighbours within half a window
        boolean[] keepPeaks = new boolean[bins.length];
        for (int i = 0; i < keepPeaks.length; i++) {
            keepPeaks[i] = false;
        }
        // Visits peaks from highest to lowest; a peak still marked is kept, and every visited peak
        // clears unkept neighbours within halfWindowSize, so a lower peak near a kept higher one
        // is removed.
        for (Iterator<Integer> iterator = sortedPeakIndices.iterator(); iterator.hasNext(); ) {
            int pos = iterator.next();
            for (int k = -halfWindowSize; k <= halfWindowSize; k++) {
                if (k != 0) {
                    int n = pos + k;
                    if (n < 0 || n >= peaks.length) {
                        continue;
                    }
                    if (!keepPeaks[n]) {
                        isPeak[n] = false;
                    }
                } else if (isPeak[pos]) {
                    keepPeaks[pos] = true;
                }
            }
        }

        int newMax = Integer.MIN_VALUE;
        int newTotal = 0;
        int[] newBins = new int[bins.length];

        for (int i = 0; i < bins.length; i++) {
            int value = 0;
            if (isPeak[i]) {
                value = peaks[i];
            }
            newBins[i] = value;
            newTotal += newBins[i];
            if (newBins[i] > newMax) {
                newMax = newBins[i];
            }
        }

        return new Histogram(newBins, min, max, binWidth, newTotal, newMax);
    }

    /**
     * Builds an instance whose fields come entirely from the text that parse reads.
     */
    public static Histogram fromString(String string) {
        Histogram histogram = new Histogram();
        histogram.parse(string);
        return histogram;
    }
    /**
     * Resets all statistics, then reads one key and value per line, split on the separator held in
     * STRINGS. Lines that do not split into exactly two parts get an empty value; unknown keys are
     * ignored, and malformed numbers throw NumberFormatException.
     */
    public void parse(String string) {
        int binCount = 0;
        binWidth = 0;
        min = 0;
        max = 0;
        total = 0;
        maxCount = 0;
        bins = null;
        meanAcc = 0.0;
        String data = "";
        String[] fields = string.split("\n");

        String key;
        String value;
        for (String field : fields) {
            String[] items = field.split(STRINGS[9]);
            key = items[0];
            if (items.length == 2) {
                value = items[1];
            } else {
                value = "";
            }

            if (key.equals(STRINGS[2])) {
                min = Double.parseDouble(value.trim());
            } else if (key.equals(STRINGS[16])) {
                max = Double.parseDouble(value.trim());
            } else if (key.equals(STRINGS[10])) {
                binWidth = Double.parseDouble(value.trim());
            } else if (key.equals(STRINGS[3])) {
                maxCount = Integer.parseInt(value.trim());
            } else if (key.equals(STRINGS[12])) {
                binCount = Integer.parseInt(value.trim());
            } else if (key.equals(STRINGS[11])) {
                meanAcc = Double.parseDouble(value.trim());
            } else if (key.equals(STRINGS[8])) {
                total = Long.parseLong(value.trim());
            } else if (key.equals(STRINGS[5])) {
                data = value.trim();
            }
        }

        // Bins are allocated only when a positive bin count was read; otherwise bins stays null
        // even if data was present.
        if (binCount > 0) {
            bins = new int[binCount];
            if (!CollectionUtils.isEmpty(data)) {
                String[] cells = data.split("");
                for (int i = 0; i < cells.length; i++) {
                    bins[i] = Integer.parseInt(cells[i].trim());
                }
            }
        }
    }
    /**
     * Produces labelled lines for bin count, min, max, width, total, mean accumulator and
     * maxCount, followed by the bins joined into one line. It requires bins to be non-null.
     */
    public List<String> summarize() {
        int binCount = bins.length;
        List<String> list = new ArrayList<String>();
        list.add(STRINGS[14] + binCount);
        list.add(STRINGS[4] + min);
        list.add(STRINGS[15] + max);
        list.add(STRINGS[0] + binWidth);
        list.add(STRINGS[13] + total);
        list.add(STRINGS[6] + meanAcc);
        list.add(STRINGS[1] + maxCount);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < binCount; i++) {
            builder.append(bins[i]);
            if (i < binCount - 1) {
                builder.append("");
            }
        }
        String string = builder.toString();
        list.add(STRINGS[7] + string);
        return list;
    }

    /**
     * Searches from the middle bin toward each end for the first bin whose count exceeds
     * startPoint, and returns whichever hit is closer to the middle, the left one on ties. Both
     * searches begin at the middle bin itself, so a middle count above startPoint returns the
     * middle index.
     */
    public int findNearestPeak(int startPoint) {
        int binCount = getBinCount();
        int binRadius = binCount/2;
        int rightPeak = searchPeak(getBins(), binRadius,
                binCount - 1, binCount, binRadius, true, startPoint);
        int leftPeak = searchPeak(getBins(), binRadius,
                0, binCount, binRadius, true, startPoint);
        if (Math.abs(rightPeak - binRadius) < Math.abs(leftPeak - binRadius)) {
            return rightPeak;
        }
        return leftPeak;
    }

    /**
     * Scans startPoint ± searchRadius, clipped to 0 up to histogramSize - 1, from left to right.
     * It returns the first index whose count is positive and greater than startPeak, or -1;
     * startPoint 10 with radius 3 and size 12 scans bins 7 to 11.
     */
    public static int findPeak(int[] bins, int startPoint, int searchRadius,
                               int histogramSize, int startPeak) {
        int dist = 1;
        int start = Math.max(startPoint - dist * searchRadius, 0);
        int end = Math.min(startPoint + dist * searchRadius, histogramSize - 1);
        for (int j = start; j <= end; j++) {
            int val = bins[j];
            if (val > 0 && val > startPeak) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Walks from start to end inclusive in whichever direction end lies, skipping indices outside
     * the histogram. With isStartCount, the first positive count above defaultPeak wins at once.
     * Otherwise it returns the index of the highest positive count found above bins[startPeak], or
     * startPeak itself (possibly -1) when nothing is higher.
     */
    public static int searchPeak(int[] bins, int start, int end, int histogramSize,
                                 int startPeak, boolean isStartCount, int defaultPeak) {
        int dir = (end < start) ? -1 : 1;
        int peak = startPeak;
        int peakVal = peak != -1 ? bins[peak] : Integer.MIN_VALUE;

        for (int j = 0; j <= Math.abs(end - start); j++) {
            int index = start + dir * j;
            if (index < 0 || index >= histogramSize) {
                continue;
            }
            int val = bins[index];
            if (val > 0) {
                if (isStartCount && val > defaultPeak) {
                    return index;
                }
                if (val > peakVal) {
                    peakVal = val;
                    peak = index;
                }
            }
        }
        return peak;
    }
}
