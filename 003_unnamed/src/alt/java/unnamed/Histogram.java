/*
 * Holds a histogram of integer counts over equal-width bins that start at minValue, along with the
 * total, the largest count and a weighted sum used for the mean. Constructors take counts
 * directly, build 256 grey-level bins from image pixels, or size bins from double samples and send
 * each sample through addValue. insertCounts and append splice bins in, after which recalculate
 * rebuilds the statistics from counts. Static helpers return raw 256-entry grey-level count
 * arrays, renderChart draws the counts to a JPEG file, and movingSum feeds peakHistogram.
 * parseText and describe read and write a key/value text form whose prefixes come from the keys
 * table.
 */
package unnamed;

import annotations.Nullable;
import app.fetch.Frame2;
import geom.Point5;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Histogram {
    private  static final Color backgroundColor = Color.BLACK;
	private  static final Color barColor         = Color.GREEN;
	private  final static boolean debugEnabled = false;

    public  int[] getCounts() {
        return counts;
    }

    public  double getMinValue() {
        return minValue;
    }

    public  double getMaxValue() {
        return maxValue;
    }


    public  double getBinWidth() {
        return binWidth;
    }


    public  int getMaxCount() {
        return maxCount;
    }

    public  long getTotal() {
        return total;
    }

    public  int getBinCount() {
        // Returns 0 rather than failing when counts is null, as after the no-argument constructor
        // or reset.
        return counts != null ? counts.length : 0;
    }

    public  int getCount(int i) {
        // Missing bins and out-of-range indexes read as zero instead of throwing.
        return counts != null && i >= 0 && i < counts.length ? counts[i] : 0;
    }

    public  double getMean() {
        // An empty histogram has mean 0 instead of dividing by zero; for example, counts {2,2}
        // built with minValue 0 and binWidth 1 give weightedSum 2, total 4 and mean 0.5.
        return total == 0 ? 0.0 : weightedSum / total;
    }
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	private  int[] counts;
    private  double minValue;
    private  double maxValue;
    private  double binWidth;
    private  long total;
    private  int maxCount;
    private  double weightedSum;      // Sum of added values (bin start * count for given counts), used for the mean
    private   Object tag;


	public Histogram() {
        reset();
	}

    /**
     * Returns the histogram to the state with no bins, which getBinCount reports as zero bins.
     */
    public void reset() {
        binWidth = 0.0;
        minValue = 0.0;
        maxValue = 0.0;
        total = 0;
        counts = null;
        maxCount = 0;
    }

	public Histogram(int numBins, double binWidth, double minValue) {
		this.binWidth = binWidth;
		this.minValue = minValue;
		// maxValue is the upper edge of the last bin; for example, 10 bins of width 0.5 starting
		// at 2.0 end at 7.0.
		this.maxValue = this.minValue + this.binWidth * numBins;
		total = 0;
		counts = new int[numBins];
		// Integer.MIN_VALUE lets the first counted bin become maxCount; until a value is added,
		// getMaxCount returns this sentinel.
		maxCount = Integer.MIN_VALUE;
	}

	public Histogram(int[] c, double binWidth, double minValue) {

        // Resetting first means a null c leaves an empty histogram with only binWidth and minValue
        // set.
        this.reset();
		this.binWidth = binWidth;
		this.minValue = minValue;

		if (c != null) {
			int numBins = c.length;
			this.maxValue = this.minValue + this.binWidth * numBins;
			this.maxCount = Integer.MIN_VALUE;
			// Counts are copied, so later changes to c do not affect this histogram.
			counts = new int[numBins];
			total = 0;

			for (int i = 0; i < numBins; i++) {
				counts[i] = c[i];
				if (counts[i] > maxCount)
					maxCount = counts[i];
				total += c[i];
				// Each bin contributes its count times its lower edge, so the mean treats every
				// value in a bin as sitting at the bin start.
				weightedSum += c[i] * (minValue + binWidth * i);
			}
		}
	}

	// builds a histogram from precomputed counts and statistics; the counts array is not copied
	public Histogram(int[] counts, double minValue, double maxValue, double binWidth, long total, int maxCount) {
		this.counts = counts;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.binWidth = binWidth;
		this.total = total;
		this.maxCount = maxCount;
        // Only weightedSum is derived here; total and maxCount are stored as passed and are not
        // checked against counts.
        this.weightedSum = 0.0;
        
        if (counts != null) {
            for (int i = 0; i < counts.length; i++) {
                this.weightedSum += counts[i] * (minValue + binWidth * i);
            }
        }
	}

	public Histogram(@Nullable Frame2 f, BufferedImage i, int xSampleTimes) {
		// Fixed layout of 256 bins of width 1 covering 0..255, one bin per grey level.
		counts    = new int[256];
        minValue  = 0.0;
        maxValue  = 255.0;
        binWidth  = 1.0;
		total     = 0;
		maxCount  = Integer.MIN_VALUE;

		// A null frame gives an all-zero histogram, and the image is then not read.
		if (f == null)
			return;

		int xSize = f.getWidth();
		int ySize = f.getHeight();
		int colorxSize = i.getWidth();
		int colorySize = i.getHeight();

		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				// Only frame cells with a nonzero value are sampled; each one is mapped to an
				// image pixel by FrameCoords.toImagePoint, using xSampleTimes and the image width.
				if (f.getValue(x, y) != 0) {
					Point5 p = FrameCoords.toImagePoint(x, y, 0, xSize, xSampleTimes, colorxSize);
					int rgb = i.getRGB(p.x, p.y);
					Color c = new Color(rgb);
					int gray = Gfx.toGray(c.getRed(), c.getGreen(), c.getBlue());
					// Grey levels above 255 are clamped into the last bin.
					if (gray >= counts.length)
						gray = counts.length - 1;
					counts[gray]++;

					if (counts[gray] > maxCount)
						maxCount = counts[gray];

					total++;
				}
			}
		}
	}

	// only values flagged with 1 are used when a flags array is given
	public Histogram(double[] values, short[] flags, int numBins) {
		// The infinities make the first considered value both the minimum and the maximum.
		minValue = Double.POSITIVE_INFINITY;
		maxValue = Double.NEGATIVE_INFINITY;
		maxCount = Integer.MIN_VALUE;
		total = 0;
		counts = new int[numBins];

		// The first pass finds the range of exactly those values that the second pass will count.
		if (flags == null) {
			for(int i=0; i< values.length; i++) {
				if (values[i] < minValue)
					minValue = values[i];
				if (values[i] > maxValue)
					maxValue = values[i];
			}
		} else {
			for(int i=0; i< values.length; i++) {
				if (flags[i] == 1) {
					if (values[i] < minValue)
						minValue = values[i];
					if (values[i] > maxValue)
						maxValue = values[i];
				}
			}
		}

		// Dividing by numBins - 1 puts the maximum into the last bin; for example, values 0..9
		// with numBins 10 give binWidth 1, and 9 goes to index 9.
		binWidth = (maxValue - minValue) / (numBins - 1);

		if (flags == null) {
			for(int i=0; i < values.length; i++) {
				addValue(values[i]);
			}
		} else {
			for(int i=0; i < values.length; i++) {
				if (flags[i] == 1)
					addValue(values[i]);
			}
		}
	}

	// only values flagged with 1 are used when a flags array is given
	public Histogram(double[] values, short[] flags, double binWidth) {
		this.binWidth = binWidth;
		minValue = Double.POSITIVE_INFINITY;
		maxValue = Double.NEGATIVE_INFINITY;
		maxCount = Integer.MIN_VALUE;
		total = 0;

		if (flags == null) {
			for(int i=0; i< values.length; i++) {
				if (values[i] < minValue)
					minValue = values[i];
				if (values[i] > maxValue)
					maxValue = values[i];
			}
		} else {
			for(int i=0; i< values.length; i++) {
				if (flags[i] == 1) {
					if (values[i] < minValue)
						minValue = values[i];
					if (values[i] > maxValue)
						maxValue = values[i];
				}
			}
		}

		// One extra bin holds the maximum; for example, a range of 0..10 with binWidth 4 gives 1 +
		// 2 = 3 bins, and 10 falls into bin 2.
		counts = new int[1 + (int) ((maxValue - minValue) / this.binWidth)];

		if (flags == null) {
			for(int i=0; i < values.length; i++) {
				addValue(values[i]);
			}
		} else {
			for(int i=0; i < values.length; i++) {
				if (flags[i] == 1)
					addValue(values[i]);
			}
		}
	}

	// only values flagged with 1 are used when a flags array is given
	public Histogram(double[] values, short[] flags, int numBins, double binWidth, double minValue) {
		this.binWidth = binWidth;
		this.minValue = minValue;
		// Here the bins are fixed by the arguments, so addValue drops values outside
		// minValue..maxValue instead of widening the range.
		this.maxValue = this.minValue + this.binWidth * numBins;
		total = 0;
		counts = new int[numBins];
		maxCount = Integer.MIN_VALUE;

		if (flags == null) {
			for(int i=0; i < values.length; i++) {
				addValue(values[i]);
			}
		} else {
			for(int i=0; i < values.length; i++) {
				if (flags[i] == 1)
					addValue(values[i]);
			}
		}
	}

    public int addValue(double value) {
        // The cast truncates toward zero; with minValue 0 and binWidth 2, value 5 goes to bin 2,
        // and value -1 gives (int)(-0.5), which is 0.
        int binIdx = (int) ((value - minValue) / binWidth);
        // Returning the rejected index lets the caller see where the value would have gone; counts
        // and statistics stay unchanged.
        if (binIdx < 0 || binIdx >= counts.length) {
            // out-of-range values are ignored
            return binIdx;
        }
        
        counts[binIdx]++;
        if (counts[binIdx] > maxCount) {
            maxCount = counts[binIdx];
        }
        
        // Update min/max actual values
        if (value < minValue) minValue = value;
        if (value > maxValue) maxValue = value;
        
        // Update statistics
        weightedSum += value;
        total++;
        
        return binIdx;
    }

    /**
     * Inserts bins of another histogram at a given position and recalculates
     * the statistics.
     *
     * @param position  target index to insert at (clamped into [0, len])
     * @param histogram source histogram to copy from
     * @param startBin  first bin to copy from source
     * @param binCount  number of bins to copy
     */
    public void insertCounts(int position,
                             Histogram histogram,
                             int startBin,
                             int binCount) {
        // A zero binCount or a missing source leaves this histogram untouched, with no
        // recalculation.
        if (binCount == 0 || histogram == null) return;
        if (histogram.counts == null || histogram.counts.length == 0) return;

        int[] sourceCounts = histogram.counts;
        int[] original = this.counts;
        // A histogram with no bins yet counts as length 0, so inserting into it copies only the
        // source run.
        int originalLen = original != null ? original.length : 0;
        int insertPos = position;
        if (insertPos < 0) insertPos = 0;
        // Clamping position: for 5 bins, -3 becomes 0 and 9 becomes 5, which appends at the end.
        if (insertPos > originalLen) insertPos = originalLen;

        // Example: with 5 bins, insertPos 2 and binCount 3, newLen is 8; indexes 0-1 keep their
        // counts, old indexes 2-4 move to 5-7, and source bins startBin..startBin+2 fill indexes
        // 2-4.
        int newLen = originalLen + binCount;
        int tailLen = originalLen - insertPos;
        int[] expanded = new int[newLen];
        // counts is replaced before the copy loops run, and the loops read only from original.
        this.counts = expanded;

        // preserve the prefix
        for (int i = 0; i < insertPos; i++) {
            expanded[i] = original[i];
        }
        // move the tail behind the inserted run
        for (int i = 0; i < tailLen; i++) {
            expanded[newLen - 1 - i] = original[originalLen - 1 - i];
        }
        // copy the inserted run
        for (int i = 0; i < binCount; i++) {
            // startBin + binCount must not exceed the source length, because this index is not
            // clamped.
            expanded[insertPos + i] = sourceCounts[startBin + i];
        }

        // maxValue, total, maxCount and weightedSum come from this histogram's own minValue and
        // binWidth and the merged counts; the source's minValue and binWidth are not used.
        recalculate();
    }

    public void append(Histogram other) {
        int currentLen = counts != null ? counts.length : 0;
        int incomingLen = (other != null && other.counts != null)
                ? other.counts.length
                : 0;
        // Inserting the whole source at the current length adds its bins after the existing ones;
        // a null other gives binCount 0, so insertCounts returns at once.
        insertCounts(currentLen, other, 0, incomingLen);
    }

    /**
     * Rebuilds total, maxCount, weightedSum and maxValue from counts while keeping minValue and
     * binWidth.
     */
    private void recalculate() {
        total = 0;
        weightedSum = 0.0;
        if (counts == null) return;
        maxValue = minValue + binWidth * counts.length;
        maxCount = Integer.MIN_VALUE;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > maxCount)
                maxCount = counts[i];
            total += counts[i];
            weightedSum += counts[i] * (minValue + binWidth * i);
        }
    }

	//<editor-fold defaultstate="collapsed" desc="Greyscale histograms">
	public static int[] findRange(int counts[],double p,int ExpectedRange) {
		int total = 0;
		for (int i = 0; i < counts.length; ++i) {
			total += counts[i];
		}

		int low = 0;
		int high = counts.length - 1;

		int sum = 0;
		double threshold = p * total;

		for(int i = 0; i < counts.length; i++) {
			if (sum + counts[i] < threshold)
			{
				sum +=counts[i];
				low = i;
			}
			else
				break;
		}
		sum = 0;
		for(int i = counts.length-1; i >= 0; i--) {
			if (sum + counts[i] < threshold)
			{
				sum +=counts[i];
				high = i;
			}
			else
				break;
		}
		int dr = high - low;
		// A window narrower than ExpectedRange is widened to end at high, or to 0..ExpectedRange
		// when it would start below 0; in the example above, ExpectedRange 3 gives {0,3}.
		if ( dr < ExpectedRange )
		{
			int dif=high-ExpectedRange;
			if (dif<0)
			{
				high=ExpectedRange;
				low =0;
			}
			else
				low=dif;
		}

		return new int[] {low, high};
	}

	/**
	 * Counts every pixel of the image by grey level into 256 bins and clamps levels above 255.
	 */
	public static int[] colorHistogram(BufferedImage i) {
		int[] hist = new int[256];
		for (int x = 0; x < i.getWidth(); x++) {
			for (int y = 0; y < i.getHeight(); y++) {
				int rgb = i.getRGB(x, y);
				Color c = new Color(rgb);
				int gray = Gfx.toGray(c.getRed(), c.getGreen(), c.getBlue());

				if (gray >= hist.length)
					gray = hist.length - 1;

				hist[gray]++;
			}
		}
		return hist;
	}

	/**
	 * Rectangle pixels that lie outside the image are skipped, so a region partly off the image
	 * counts only the overlap.
	 */
	public static int[] regionColorCounts(BufferedImage img, int x0, int y0, int width, int height) {
		int[] counts = new int[256];
        for (int x = x0; x < x0 + width; x++) {
			if (x < 0 || x >= img.getWidth()) continue;
            for (int y = y0; y < y0 + height; y++) {
				if (y < 0 || y >= img.getHeight()) continue;
                int rgb = img.getRGB(x, y);
				Color c = new Color(rgb);
				int gray = Gfx.toGray(c.getRed(), c.getGreen(), c.getBlue());
				if (gray >= counts.length) gray = counts.length - 1;
				counts[gray]++;
			}
		}
		return counts;
	}

	// Count of each byte value shifted into 0..255; index 0 is only counted when countZeroValues is set
	public static int[] byteCounts(byte[] values, int xdim, int ydim, boolean countZeroValues) {
		int counts[] = new int[256];
		for (int i=0; i< xdim*ydim; i++) {
			// Subtracting Byte.MIN_VALUE maps -128..127 onto 0..255; for example, -128 becomes 0
			// and 0 becomes 128. values must hold at least xdim*ydim entries.
			int index = (int) (values[i] - Byte.MIN_VALUE);
			if (index >= counts.length)
				index = counts.length -1;
			if (index != 0 || countZeroValues)
				counts[index]++;
		}

		return counts;
	}


	/**
	 * Uses the same grey-level counting as colorHistogram, with one entry per feature taken from
	 * its RGB value.
	 */
	public static int[] colorCounts(List<Feature> features) {
		int counts[] = new int[256];
		for (Feature f : features) {
			Color color = new Color(f.getRgb());
			int grey = Gfx.toGray(color.getRed(), color.getGreen(), color.getBlue());

			if (grey >= counts.length)
				grey = counts.length-1;

			counts[grey]++;
		}
		return counts;
	}


	/**
	 * Uses the same grey-level counting as colorCounts, with each Integer read as a packed RGB
	 * value.
	 */
	public static int[] intColorCounts(List<Integer> colors) {
		int counts[] = new int[256];
		for (Integer col : colors) {
			Color color = new Color(col);
			int grey = Gfx.toGray(color.getRed(), color.getGreen(), color.getBlue());

			if (grey >= counts.length)
				grey = counts.length-1;

			counts[grey]++;
		}
		return counts;
	}

	public static int[] countValues(List<Integer> values) {
		// values of 255 and above are ignored
		int counts[] = new int[256];
		for (Integer value : values) {
			if (value < 255) {
				counts[value]++;
			}
		}

		return counts;
	}


	/**
	 * Scales counts so the largest bin reaches 80% of the image height and maps
	 * h_axis_min..h_axis_max across xSize pixels, then saves the image as a JPEG to fileName.
	 * Markers are pixel x positions, drawn as full-height lines in the inverse of colour c before
	 * the bars, so the bars paint over them.
	 */
	public void renderChart(double h_axis_min, double h_axis_max, int xSize, int ySize, String fileName, Color bgColor, Color c, boolean fill, Stroke st, @Nullable List<Integer> markers) {
		int max = 0;
		double binWidth = this.binWidth;

		for (int i=0; i< counts.length; i++) {
			if (counts[i] > max)
				max = counts[i];
		}

		double xaxisLow = h_axis_min;
		double xaxisHigh = h_axis_max;
		// For example, ySize 100 leaves 80 pixels for the largest count.
		int maxspread = (int) (0.8f * ySize);

		BufferedImage buf = new BufferedImage(xSize, ySize, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = buf.createGraphics();
		g.setColor(bgColor);
		g.fillRect(0, 0, buf.getWidth(), buf.getHeight());

		if (markers != null) {
			g.setStroke(st);

			g.setColor(new Color(255-c.getRed(), 255 - c.getGreen(), 255 - c.getBlue()));

			for (Integer m : markers) {
				g.drawLine(m, 0, m, ySize);
			}
		}

		// The two extra points sit on the bottom row at both ends, so the filled polygon closes
		// along the baseline.
		int[] xpoints = new int[counts.length + 2];
		int[] ypoints = new int[counts.length + 2];

		double binWidthInPixels = binWidth * xSize / (xaxisHigh - xaxisLow);
		// The starting x is where minValue falls on the axis; with an axis of 0..256, xSize 512
		// and minValue 0, it is 0.
		double coordinateX = (minValue - xaxisLow) * xSize / (xaxisHigh - xaxisLow);
		xpoints[0] = (int) coordinateX;
		ypoints[0] = ySize - 1; // bottom
		for (int i=0; i < counts.length; i++) {
			// Each bin moves one axis unit to the right, which is xSize / axis range pixels, or 2
			// pixels in the example above.
			coordinateX += (xSize / (xaxisHigh - xaxisLow));

			xpoints[i + 1] = (int) coordinateX;
			// Heights are proportional to count / max, so a bin equal to max rises maxspread
			// pixels above the bottom row.
			ypoints[i + 1] = ySize - 1 - (int) ((float) maxspread * counts[i] / max);
		}

		xpoints[counts.length + 1] = (int) coordinateX;
		ypoints[counts.length + 1] = ySize - 1; // bottom
		g.setColor(c);

		if (!fill) {
			// draw vertical lines instead
			g.setStroke(st);

			// The outline form draws a vertical line from the bottom edge up to each point's
			// height and skips the closing point.
			for (int p=0; p < xpoints.length - 1; p++)
				g.drawLine(xpoints[p], ySize, xpoints[p], ypoints[p]);
		} else {
			g.fillPolygon(new Polygon(xpoints, ypoints, xpoints.length));
		}

		g.dispose();
		Gfx.save(buf, fileName, ImageFormat.JPG);
		if (Checks.isVerbose())
			CollectionUtil.log("");
	}

	public void renderChartMarked(int xS, int yS, String f, @Nullable List<Integer> markers) {
		// The axis spans one unit per bin starting at minValue, so each bin gets xS / binCount
		// pixels.
		renderChart(minValue, minValue + counts.length, xS, yS, f, backgroundColor, barColor, false, stroke, markers);
	}


	private  final static Stroke stroke = new BasicStroke(1);

	public void saveChart(String out) {
		// Produces a square image with one pixel per bin; for example, 256 bins give a 256 by 256
		// chart.
		int size = counts.length;
		renderChart(minValue, minValue + counts.length, size, size, out, backgroundColor, barColor, false, stroke, null);
	}
	//</editor-fold>

	private Histogram movingSum(int windowSize) {
		int maxcount = Integer.MIN_VALUE;
		int totalcount = 0;

		int[] copy = new int[counts.length];
		int movingAvg = 0;
		int halfwindow = windowSize/2;

		for (int i=0; i< copy.length; i++) {
			movingAvg = 0;
			for (int offset = 0; offset < windowSize; offset++) {
				int index = i - halfwindow + offset;
				if (index >=0 && index < copy.length) {
					movingAvg += counts[index];
				}
			}

			copy[i] = movingAvg;

			if (movingAvg > maxcount)
				maxcount = movingAvg;

			totalcount += movingAvg;
		}

		// Uses the precomputed-statistics constructor, so total and maxCount are not counted
		// again.
		return new Histogram(copy, minValue, maxValue, binWidth, totalcount, maxcount);
	}

    //<editor-fold desc="serialization">
    public static Histogram fromString(String s) {
        // Starts from the empty state, then fills the histogram from the text.
        Histogram h = new Histogram();
        h.parseText(s);
        return h;
    }

    /**
     * Filled once at class load and indexed by fixed positions in parseText and describe.
     */
    private  final static String[] keys;
    // decodes the lookup keys used by parseText and describe
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 9;
        int pos = -1;
        int key = 19;
        boolean secondBlock = false;
        while (true) {
            char[] chars = data.substring(++pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 66; break;
                    case 1: mask = 124; break;
                    case 2: mask = 40; break;
                    case 3: mask = 6; break;
                    case 4: mask = 90; break;
                    case 5: mask = 123; break;
                    default: mask = 38; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 18;
            pos = -1;
            key = 113;
            secondBlock = true;
        }
        keys = decoded;
    }
    /**
     * Clears every statistic and the bins, then reads one key/value pair per line, splitting each
     * line on a separator taken from keys. Unknown keys are skipped; a line that does not split
     * into exactly two parts gets an empty value, so a known numeric key then throws
     * NumberFormatException.
     */
    public void parseText(String text) {
		minValue = 0;
		maxValue = 0;
		binWidth = 0;
		total = 0;
		maxCount = 0;
		counts = null;
		weightedSum = 0.0;

        int bins = 0;
        String countsLine = "";
        for (String line : text.split("\n")) {
            String[] parts = line.split(keys[2]);
            String key = parts[0];
            String value = parts.length == 2 ? parts[1] : "";
            if (key.equals(keys[5])) minValue = Double.parseDouble(value.trim());
            else if (key.equals(keys[11])) maxValue = Double.parseDouble(value.trim());
            else if (key.equals(keys[12])) binWidth = Double.parseDouble(value.trim());
            else if (key.equals(keys[4])) total = Long.parseLong(value.trim());
            else if (key.equals(keys[3])) weightedSum = Double.parseDouble(value.trim());
            else if (key.equals(keys[6])) maxCount = Integer.parseInt(value.trim());
            else if (key.equals(keys[0])) countsLine = value.trim();
            else if (key.equals(keys[16])) bins = Integer.parseInt(value.trim());
        }

        // Bins are allocated only when a positive bin count was read; otherwise counts stays null
        // even if a counts line was present.
        if (bins > 0) {
            counts = new int[bins];
            if (!CollectionUtil.isEmpty(countsLine)) {
                String[] tokens = countsLine.split("");
                // The counts line must not contain more tokens than there are bins, and each token
                // must parse as an int.
                for (int i = 0; i < tokens.length; i++) {
                    counts[i] = Integer.parseInt(tokens[i].trim());
                }
            }
        }
    }



    /**
     * Emits the bin count, the range, the bin width, the total, the weighted sum and the max count
     * as prefixed lines, then the counts on one final line; counts must not be null.
     */
    public List<String> describe() {
        int bins = counts.length;
        List<String> lines = new ArrayList<>();
        lines.add(keys[14]+bins);
        lines.add( keys[9] + minValue);
        lines.add( keys[13] + maxValue);
        lines.add( keys[1] + binWidth);
        lines.add( keys[7] + total);
        lines.add( keys[15] + weightedSum);
        lines.add(keys[8] + maxCount);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bins; i++) {
            sb.append(counts[i]);
            if (i < bins - 1) {
                sb.append("");
            }
        }
        lines.add( keys[10] + sb.toString());
        return lines;
    }
    //</editor-fold>

	/**
	 * Searches from the middle bin towards both ends for the first bin above the
	 * threshold and returns the one closer to the middle.
	 */
	public int findMedianIndex(int thresholdForStar) {
		int numBins = getBinCount();
		int halfIdx = numBins / 2;
		int leftIdx = searchPeak(getCounts(), halfIdx, numBins - 1, numBins, halfIdx, true, thresholdForStar);
		int rightIdx = searchPeak(getCounts(), halfIdx, 0, numBins, halfIdx, true, thresholdForStar);
		return Math.abs(leftIdx - halfIdx) < Math.abs(rightIdx - halfIdx) ? leftIdx : rightIdx;
	}

	/**
	 * Scans from spectrumIndex bins left of current to spectrumIndex bins right, clamped to
	 * 0..XSize-1, and returns the lowest index whose value is positive and above the threshold, or
	 * -1.
	 */
	public static int findNearestPeak (final int[] hPX, int current, int spectrumIndex, final int XSize, int thresholdForStar)
	{
		// scan around current for the first value above the threshold
		final int il = Math.max(current - 1 * spectrumIndex, 0);
		final int ir = Math.min(current + 1 * spectrumIndex, XSize - 1);
		int lm = il;
		while (lm <= ir) {
			if (hPX[lm] > 0 && hPX[lm] > thresholdForStar) {
				return lm;
			}
			++lm;
		}
		return -1;
	}

	/**
	 * Walks from current toward il inclusive, skipping zero bins and indexes outside 0..XSize-1.
	 * With once set, the first bin above the threshold is returned immediately; otherwise the
	 * largest positive bin wins, measured against hPX[bestPeak] (or with no floor when bestPeak is
	 * -1). Example: hPX {0,4,7,2}, current 3, il 0, bestPeak -1 and once false return 2.
	 */
	public static int searchPeak(final int[] hPX, int current, int il, int XSize, int bestPeak, boolean once, int thresholdForStar) {
        int step = il < current ? -1 : 1;
        int maxHPX = bestPeak != -1 ? hPX[bestPeak] : Integer.MIN_VALUE;
        int lim = Math.abs(il - current);
        int l = 0;
        while (l <= lim) {
            int lm = current + step * l;
            if (lm >= 0 && lm < XSize && hPX[lm] > 0) {
                if (once && hPX[lm] > thresholdForStar) return lm; // don't bother with precision
                if (hPX[lm] > maxHPX) {
                    maxHPX = hPX[lm];
                    bestPeak = lm;
                }
            }
            ++l;
        }
        return bestPeak;
    }

	/**
	 * Keeps bins that have a nonzero raw count and are local maxima of the moving sum, optionally
	 * drops weak ones, then suppresses weaker peaks within halfwindow of stronger ones. The result
	 * holds the smoothed value at each surviving peak and 0 elsewhere, with this histogram's range
	 * and bin width.
	 */
	public Histogram peakHistogram(int windowSize, boolean findPeaks, double findPeaksCutoff) {
		Histogram h2 = movingSum(windowSize);
		int[] movingSum = h2.getCounts();
        int maxMovingSum = h2.getMaxCount();

		int peakCount = 0;
		int maxcount = Integer.MIN_VALUE;
		int totalcount = 0;

		int size = counts.length;
		int halfwindow = windowSize/2;

        int[] copy = new int[size];
        boolean[] peak = new boolean[size];

        // find moving sum data peaks
        for (int i=0; i < size; i++) {
            if (counts[i] > 0) {
                // Ties count as maxima at the first bin and in the interior, but the last bin
                // needs a strictly smaller left neighbour; for example, smoothed {3,3,1} marks
                // bins 0 and 1.
                boolean localMax = i == 0 ? (movingSum[i + 1] <= movingSum[i])
                        : i == counts.length - 1 ? (movingSum[i - 1] < movingSum[i])
                        : movingSum[i - 1] <= movingSum[i] && movingSum[i + 1] <= movingSum[i];
                if (localMax) {
                    copy[i] = movingSum[i];
                    peak[i] = true;

                    if (copy[i] > maxcount)
                        maxcount = copy[i];

                    peakCount++;
                }
            }
        }

        // only report peaks a certain fraction as large as the largest peak
        if (findPeaks) {
            // The cutoff is taken relative to the largest moving sum over all bins; for example,
            // 40 with cutoff 0.25 gives 10, and a peak of exactly 10 is removed.
            int prominence = (int)(maxMovingSum*findPeaksCutoff);
            for (int i=0; i<copy.length; i++)
            {
                if(peak[i]) {
                    if (copy[i] <= prominence){ copy[i] = 0; peak[i] = false;}
                }
            }
        }

        // first descending: peak index
        List<Integer> peaksDescending = new ArrayList<>();
        List<Integer> indexesDescending = new ArrayList<>();
        // Insertion sort by smoothed value, largest first; equal values keep left-to-right order
        // because a new value goes only before a strictly smaller one.
        for (int i=0; i<copy.length; i++) {
            if (peak[i]) {
                int c = copy[i];
                int index = -1;
                for (int j=0; j<peaksDescending.size(); j++) {
                    int item = peaksDescending.get(j);
                    if (c > item) {
                        index = j;
                        break;
                    }
                }
                if (index == -1) {
                    peaksDescending.add(c);
                    indexesDescending.add(i);
                } else {
                    peaksDescending.add(index, c);
                    indexesDescending.add(index, i);
                }
            }
        }

        // only report window length from left and right of matched features
        boolean[] x = new boolean[size];
        // From the strongest peak down, each peak clears the flags of its unconfirmed neighbours
        // within halfwindow and is confirmed only if still flagged. Example: halfwindow 2 with
        // peaks at 5 (value 9) and 6 (value 4) leaves only 5.
        for (Integer i : indexesDescending) {
            for (int j=-halfwindow; j <= halfwindow; j++) {
                if (j != 0) {
                    int nearIndex = i + j;
                    if (nearIndex >= 0 && nearIndex < copy.length) {
                        if (!x[nearIndex]) {
                            peak[nearIndex] = false;
                        }
                    }
                }
            }
            if (peak[i])
                x[i] = true;
        }

        int[] finalpeaks = new int[size];
        int peakTotal = 0;
        int peakMax = Integer.MIN_VALUE;

        for (int i=0; i< copy.length; i++) {
            // Only peaks that are still flagged keep their smoothed value, and total and max are
            // recomputed from these survivors.
            int value = peak[i] ? copy[i] : 0;
            finalpeaks[i] = value;
            peakTotal += value;
            if (value > peakMax) {
                peakMax = value;
            }
        }

		return new Histogram(finalpeaks, minValue, maxValue, binWidth, peakTotal, peakMax);
	}

}
