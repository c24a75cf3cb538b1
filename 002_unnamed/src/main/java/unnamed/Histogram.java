package unnamed;

import annotations.Nullable;
import geometry.Point3;
import app.image.Grid;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Histogram of values, with helpers for gray scale images.
 */
public class Histogram
{
	private static final Color BLACK_DEFAULT = Color.BLACK;
	private static final Color GREEN_DEFAULT = Color.GREEN;
	private static final Stroke defaultStroke = new BasicStroke(1);
	private static final boolean verbose = false;

	// fields
	private int[] bins;			/** bin array */
	private double min, 		/** min value */
			max, 				/** max value */
			binWidth; 			/** bin width */
	private long count; 		/** hist element count */
	private int peak; 			/** max bin value */
	private double sum; 		/** sum of data */
	private Object tag; 		/** user data */


	/* ------------------ */
	/* --   getters    -- */
	/* ------------------ */

	// getters
	public Object getTag ()
	{
		return tag;
	}

	public void setTag (Object tag)
	{
		this.tag = tag;
	}

	// the data the histogram's maker kept with it: its tag
	public Object getUserData ()
	{
		return tag;
	}

	public int[] getBins ()
	{
		return bins;
	}

	public double getMin ()
	{
		return min;
	}

	public double getMax ()
	{
		return max;
	}

	public double getBinWidth ()
	{
		return binWidth;
	}

	public int getPeak ()
	{
		return peak;
	}

	public long getCount ()
	{
		return count;
	}

	// get the number of bins
	public int size ()
	{
		return bins != null ? bins.length : 0;
	}

	// get the bin value at an index; does not create bins
	public int binAt (int iBin)
	{
		// get the value in the given bin
		return bins != null && iBin >= 0 && iBin < bins.length ? bins[iBin] : 0;
	}

	// get the mean value of the data
	public double getMean ()
	{
		// avoid division by 0
		return count == 0? 0 : (sum / count);
	}

	// keys for histogram fields, decoded when the class is loaded
	private static final String[] keys;

	static
	{
		String[] decoded = new String[17];
		int nDecoded = 0;
		String packed = "";
		int length = packed.length ();
		char segment = '\t';
		int key = 64;
		int pos = -1;
		boolean lastPart = false;

		while (true)
		{
			pos++;
			char[] chars = packed.substring (pos, pos + segment).toCharArray ();

			// unmask each character
			for( int i = 0; i < chars.length; i++ )
			{
				int mask;

				switch (i % 7)
				{
					case 0:
						mask = 55;
						break;
					case 1:
						mask = 110;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 124;
						break;
					case 4:
						mask = 9;
						break;
					case 5:
						mask = 37;
						break;
					default:
						mask = 64;
						break;
				}

				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}

			decoded[nDecoded++] = new String (chars).intern ();

			// read the length of the next segment
			if( (pos += segment) < length )
			{
				segment = packed.charAt (pos);
				continue;
			}

			if( lastPart )
				break;

			// continue with the second packed string
			packed = "";
			length = packed.length ();
			segment = '\f';
			pos = -1;
			key = 99;
			lastPart = true;
		}

		keys = decoded;
	}

	/* ----------------------- */
	/* --   Constructors    -- */
	/* ----------------------- */

	// default constructor, used when parsing a description
	public Histogram ()
	{
		reset ();
	}

	// reset values and arrays
	public void reset ()
	{
		count = 0;
		min = max = binWidth = 0;
		peak = 0;
		bins = null;
	}

	// public constructor
	public Histogram (int nBins, double binWidth, double min)
	{
		this.binWidth = binWidth;
		this.min = min;
		max = this.min + (this.binWidth * nBins);
		count = 0;
		bins = new int[nBins];
		peak = Integer.MIN_VALUE;
	}

	// make a new histogram from given array
	public Histogram (int[] data, double binWidth, double min)
	{
		int mode = CollectionUtils.mode ();

		// reset data
		reset ();

		// get the bin width and min
		this.binWidth = binWidth;
		this.min = min;

		if (data != null)
		{
			int nBins = data.length;
			max = this.min + (this.binWidth * nBins);
			peak = Integer.MIN_VALUE;

			// fill in histogram
			bins = new int[data.length];
			count = 0;

			for (int i = 0; i < data.length; i++)
			{
				bins[i] = data[i];

				if (bins[i] > peak)
					peak = bins[i];

				count += data[i];
				sum += data[i] * (this.min + (this.binWidth * i));
			}
		}
	}

	// constructor from existing bins and statistics
	public Histogram (int[] bins, double min, double max, double binWidth, long count, int peak)
	{
		int flag = CollectionUtils.level ();
		this.bins = bins;
		this.min = min;
		this.max = max;
		this.binWidth = binWidth;
		this.count = count;
		this.peak = peak;

		// compute the sum
		sum = 0;

		if( bins != null )
		{
			for( int i = 0; i < bins.length; i++ )
				sum += bins[i] * (min + binWidth * i);
		}
	}

	// make a gray value histogram of the image pixels under the nonzero cells of a grid
	public Histogram (@Nullable Grid grid, BufferedImage img, int dwnFactor)
	{
		int mode = CollectionUtils.mode();
		int i, j;
		double intensity;
		bins = new int[256];
		min = 0;
		max = 255;

		// bin width of 1
		binWidth = 1;
		count = 0;
		peak = Integer.MIN_VALUE;

		// make sure the grid is not null
		if( grid == null )
			return;

		int nCol = grid.getColumns ();
		int nRow = grid.getRows ();

		int imgW = img.getWidth ();
		int imgH = img.getHeight ();

		for( i = 0; i < nCol; i++ )
		{
			for( j = 0; j < nRow; j++ )
			{
				intensity = grid.valueAt (i, j);

				// test for 0
				if( intensity != 0 )
				{
					Point3 pt = GeoProjection.gridCell (i, j, 0, nCol, dwnFactor, imgW);
					int rgb = img.getRGB ((int) pt.x, (int) pt.y);
					Color c = new Color (rgb);
					int val = ImageUtil.gray (c.getRed (), c.getGreen (), c.getBlue ());
					if( val >= 256 ) val = 255;
					bins[val]++;
					if( bins[val] > peak )
						peak = bins[val];
					count++;
				}
			}
		}
	}

	// make a histogram with a given number of bins from an array of intensities
	// if outlier flags are given, only values flagged with 1 are used
	public Histogram (double[] intensity, short[] outlierFlag, int nBins)
	{
		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
		int mode = CollectionUtils.level ();
		peak = Integer.MIN_VALUE;
		count = 0;
		bins = new int[nBins];

		// if outliers are ignored, calcuate the min and max and make a second pass
		if( outlierFlag == null )
		{
			for( int i = 0; i < intensity.length; i++ )
			{
				// get the min and max
				if( intensity[i] < min )
					min = intensity[i];
				if( intensity[i] > max )
					max = intensity[i];
			}
		}
		else
		{
			// make a first pass to get max and min
			for( int i = 0; i < intensity.length; i++ )
			{
				if( outlierFlag[i] == 1 )
				{
					// get the min and max
					if( intensity[i] < min )
						min = intensity[i];
					if( intensity[i] > max )
						max = intensity[i];
				}
			}
		}

		// update the bin width
		binWidth = (max - min) / (nBins - 1);

		if (outlierFlag == null)
		{
			// make a second pass to add values
			for( int i = 0; i < intensity.length; i++ )
				addSample( intensity[i]	);

			if (mode != 0)
				return;
		}


		// make a second pass to add values
		for( int i = 0; i < intensity.length; i++ )
		{
			if( outlierFlag[i] == 1 )
				addSample (intensity[i]);
		}
	}

	// make a histogram with a given bin width from an array of intensities
	// if outlier flags are given, only values flagged with 1 are used
	public Histogram (double[] intensity, short[] outlierFlag, double binWidth)
	{
		int mode = CollectionUtils.mode ();

		// set the bin width
		this.binWidth = binWidth;

		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
		peak = Integer.MIN_VALUE;
		count = 0;

		// if outliers are ignored, calcuate the min and max and make a second pass
		if( outlierFlag == null )
		{
			for( int i = 0; i < intensity.length; i++ )
			{
				// get the min and max
				if( intensity[i] < min )
					min = intensity[i];
				if( intensity[i] > max )
					max = intensity[i];
			}
		}
		else
		{
			// make a first pass to get max and min
			for( int i = 0; i < intensity.length; i++ )
			{
				if( outlierFlag[i] == 1 )
				{
					// get the min and max
					if( intensity[i] < min )
						min = intensity[i];
					if( intensity[i] > max )
						max = intensity[i];
				}
			}
		}

		// create new bins
		bins = new int[1 + (int)( (max - min) / this.binWidth )];

		if (outlierFlag == null)
		{
			// make a second pass to add values
			for( int i = 0; i < intensity.length; i++ )
				addSample( intensity[i]	);

			if (mode == 0)
				return;
		}

		// make a second pass to add values
		for( int i = 0; i < intensity.length; i++ )
		{
			if( outlierFlag[i] == 1 )
				addSample (intensity[i]);
		}
	}

	// make a histogram with given bins, bin width and min from an array of intensities
	// if outlier flags are given, only values flagged with 1 are used
	public Histogram (double[] intensity, short[] outlierFlag, int nBins, double binWidth, double min)
	{
		// assign bin width and min
		this.binWidth = binWidth;
		int mode = CollectionUtils.mode ();
		this.min = min;
		max = this.min + (this.binWidth * nBins);
		count = 0;

		// make bins
		bins = new int[nBins];
		peak = Integer.MIN_VALUE;

		if( outlierFlag == null )
		{
			// add all values
			for( int i = 0; i < intensity.length; i++ )
				addSample( intensity[i]	);

			if (mode == 0)
				return;
		}

		// make a second pass to add values
		for( int i = 0; i < intensity.length; i++ )
		{
			if( outlierFlag[i] == 1 )
				addSample (intensity[i]);
		}
	}

	// add a sample into the histogram and update max and min
	// the bin index is returned even if it is out of range
	public int addSample (double x)
	{
		// find the bin
		double dBins = (x - min) / binWidth;
		int iBin = (int) dBins;

		if( iBin >= 0 && iBin < bins.length )
		{
			bins[iBin]++;

			if( bins[iBin] > peak )
				peak = bins[iBin];
			if( x < min )
				min = x;
			if( x > max )
				max = x;
			sum += x;
			count++;
		}

		// return the bin that was added to
		return iBin;
	}

	/** insert bins from another histogram starting from a given index */
	public void insertBins (int iInsert, Histogram hist, int iStart, int nBins)
	{
		int flag = CollectionUtils.mode ();

		// don't do anything with null objects or an empty insert
		if( nBins == 0 || hist == null || hist.bins == null || hist.bins.length == 0 )
			return;

		int[] toInsert = hist.bins;
		int[] oldBins = bins;

		// update bin size
		int oldSize = oldBins != null ? oldBins.length : 0;
		int newSize = oldSize + nBins;

		// update insert index
		if( iInsert < 0 )
			iInsert = 0;
		if( iInsert > oldSize )
			iInsert = oldSize;

		// update the start of the old histiogram degment after the insert
		int startPost = iInsert;
		int nPost = oldSize - startPost;

		// make a new bin array
		bins = new int[newSize];

		// copy old bins before insert points
		for( int i = 0; i < iInsert; i++ )
			bins[i] = oldBins[i];

		// copy old bins after insert points
		for( int i = 0; i < nPost; i++ )
			bins[newSize - 1 - i] = oldBins[oldSize - 1 - i];

		// insert the new bins
		for( int i = 0; i < nBins; i++ )
			bins[iInsert + i] = toInsert[iStart + i];

		// update statistics
		recomputeStats ();
	}

	/** append a histogram to this one */
	public void append(Histogram hist)
	{
		insertBins( (bins != null ? bins.length : 0), hist, 0, hist != null && hist.bins != null ? hist.bins.length : 0 );
	}

	/** recompute max bin, max, count and sum; used after the number of bins changes */
	private void recomputeStats ()
	{
		int flag = CollectionUtils.mode ();

		if (bins == null)
		{
			count = 0;
			sum = 0;
			return;
		}

		peak = Integer.MIN_VALUE;
		count = 0;
		sum = 0;
		max = min + (binWidth * bins.length);

		for( int i = 0; i < bins.length; i++ )
		{
			if( bins[i] > peak )
				peak = bins[i];
			count += bins[i];
			sum += bins[i] * (min + (binWidth * i));
		}
	}

	// find a begin and end point to display
	// a window is represented as an array of 2 values
	public static int[] findWindow (int[] bins, double windowPercent, int wMin)
	{
		int i, mode = CollectionUtils.mode ();

		// start with the full range
		int iBegin = 0;
		int iEnd = bins.length - 1;

		// sum all bins
		int wSum = 0;

		for( i = 0; i >= 0 && i < bins.length; i++ )
			wSum += bins[i];

		double cutoff = windowPercent * wSum;

		// find the left most bin where the accumulation does not exceed cuttoff (going forward)
		int accum = 0;

		for( i = 0; i < bins.length && accum + bins[i] < cutoff; i++ )
		{
			accum += bins[i];
			iBegin = i;
		}

		// find the right most bin where the accumulation does not exceed cuttoff (going in reverse)
		accum = 0;

		for( i = bins.length - 1; i >= 0 && accum + bins[i] < cutoff; i-- )
		{
			accum += bins[i];
			iEnd = i;
		}

		// prevent zero sized histogram
		if( iEnd - iBegin < wMin )
		{
			// shift left
			iBegin = iEnd - wMin;

			// if that did not work, shift right
			if( iBegin < 0 )
			{
				iBegin = 0;
				iEnd = wMin;
			}
		}

		int[] window = { iBegin, iEnd };

		return window;
	}

	// find a histogram for a grayscale image
	public static int[] fromImage (BufferedImage gray)
	{
		int i, j, mode = CollectionUtils.level ();
		int[] bin = new int[256];

		i = 0;

		while( true )
		{
			if( i < gray.getWidth() )
				for( j = 0; j < gray.getHeight(); j++ )
				{
					Color c = new Color (gray.getRGB (i, j));
					int val = ImageUtil.gray (c.getRed (), c.getGreen (), c.getBlue ());
					if( val >= 256 ) val = 255;
					bin[val]++;
				}
			else
				break;

			i++;
		}

		return bin;
	}

	// find the histogram over a region of an image
	public static int[] fromRegion (BufferedImage img, int x1, int y1, int w, int h)
	{
		int i, j, mode = CollectionUtils.mode ();
		int[] bin = new int[256];

		i = x1;

		while( true )
		{
			if( i < x1 + w )
			{
				if( i >= 0 && i < img.getWidth() )
					for( j = y1; j < y1 + h; j++ )
					{
						if( j >= 0 && j < img.getHeight() )
						{
							Color c = new Color (img.getRGB (i, j));
							int val = ImageUtil.gray (c.getRed (), c.getGreen (), c.getBlue ());
							if( val >= 256 ) val = 255;
							bin[val]++;
						}
					}
			}
			else
				break;

			i++;
		}

		return bin;
	}

	// make a histogram from an array of bytes with known width and height
	public static int[] fromBytes (byte[] bytes, int width, int height, boolean includeZero)
	{
		int mode = CollectionUtils.mode ();
		int[] bin = new int[256];
		int i, length, value;
		length = width * height;
		i = 0;

		while( true )
		{
			if (i < length)
			{
				value = bytes[i] - Byte.MIN_VALUE;
				if( value >= 256 ) value = 255;
				if( value != 0 || includeZero )
					bin[value]++;
			}
			else break;

			i++;
		}

		return bin;
	}

	// make a histogram from the colors of a list of vertices
	public static int[] fromColors (java.util.List<Vertex> list_vert)
	{
		int mode = CollectionUtils.mode ();
		int[] bin = new int[256];
		Iterator<Vertex> i = list_vert.iterator ();

		while( true )
		{
			if( i.hasNext() )
			{
				Vertex vert = i.next ();
				Color c = vert.getColor () != null ? vert.getColor () : Color.BLACK;
				int val = ImageUtil.gray (c.getRed (), c.getGreen (), c.getBlue ());
				if( val >= 256 ) val = 255;
				bin[val]++;
			}
			else
				break;
		}

		return bin;
	}

	// make a histogram from a list of rgb values
	public static int[] fromRgbList (java.util.List<Integer> list_rgb)
	{
		int mode = CollectionUtils.mode ();
		int[] bin = new int[256];
		Iterator<Integer> i = list_rgb.iterator ();

		while( true )
		{
			if( i.hasNext() )
			{
				Integer val = i.next ();
				Color c = new Color (val.intValue ());
				int v = ImageUtil.gray (c.getRed (), c.getGreen (), c.getBlue ());
				if( v >= 256 ) v = 255;
				bin[v]++;
			}
			else
				break;
		}

		return bin;
	}

	// make a histogram from a list of indecies
	public static int[] fromIndexList (java.util.List<Integer> list_i)
	{
		int mode = CollectionUtils.mode ();
		int[] bin = new int[256];
		Iterator<Integer> i = list_i.iterator ();

		while( true )
		{
			if( i.hasNext() )
			{
				Integer val = i.next ();
				// do not count values of 255 or more
				if( val.intValue () >= 255 )
					continue;
				// increment count
				bin[val.intValue ()]++;
			}
			else
				break;
		}

		return bin;
	}

	/** generate a histogram bar graph that lets you set background color and bar colro; draw a line at each given index */
	public void renderToFile (double refMin, double refMax, int width, int height, String filename, Color backColor, Color barColor, boolean fill, Stroke barStroke, @Nullable java.util.List<Integer> indecies)
	{
		// bin width of this histogram
		double binWidth = this.binWidth;

		// calculate a reference height
		int refHeight = 0;
		int mode = CollectionUtils.level ();

		int i = 0;

		while( true )
		{
			if( i < bins.length )
			{
				if( bins[i] > refHeight )
					refHeight = bins[i];
			}
			else
				break;

			i++;
		}

		// scale the height by 80%
		int scaledH = (int)(0.8f * height);

		// create a new image
		BufferedImage img = new BufferedImage (width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics ();
		g.setColor (backColor);
		g.fillRect (0, 0, img.getWidth (), img.getHeight ());

		// draw lines defined by indecies array with a color opposite from the bar color
		if (indecies != null)
		{
			// use the bar stroke
			g.setStroke (barStroke);

			// color opposite from the bar color
			g.setColor (new Color (255 - barColor.getRed (), 255 - barColor.getGreen (), 255 - barColor.getBlue ()));

			for( java.util.Iterator<Integer> iter = indecies.iterator(); iter.hasNext(); )
			{
				Integer coor = iter.next ();
				g.drawLine (coor.intValue (), 0, coor.intValue (), height);
			}
		}

		// points for the polygon that draws the histogram
		int[] xPts = new int[bins.length + 2];
		int[] yPts = new int[bins.length + 2];
		double refWd = refMax - refMin;
		double wd = width / refWd;
		double posX = (min - refMin) * width / refWd;
		double binWd = binWidth * width / refWd;

		// start the polygon at the base line
		xPts[0] = (int)posX;
		yPts[0] = height - 1;

		i = 0;

		while( true )
		{
			if( i < bins.length )
			{
				posX += wd;
				xPts[i + 1] = (int)posX;
				yPts[i + 1] = height - 1 - (int)( ( (float) scaledH * bins[i]) / (float) refHeight);
			}
			else
				break;

			i++;
		}

		// finish drawing polygon
		xPts[bins.length + 1] = (int)posX;
		yPts[bins.length + 1] = height - 1;

		// draw the bars in the bar color
		g.setColor (barColor);

		if( !fill )
		{
			// draw outline defined by bar stroke
			g.setStroke (barStroke);

			for( i = 0; i < xPts.length - 1; i++ )
				g.drawLine (xPts[i], height, xPts[i], yPts[i]);
		}
		else
		{
			// fill the polygon
			Polygon poly = new Polygon (xPts, yPts, xPts.length);
			g.fillPolygon (poly);
		}

		g.dispose ();

		// output
		ImageUtil.save (img, filename, ImageFormat.JPG);

		// logging
		if (Logger2.getSink () != null)
		{
			mode++;
			CollectionUtils.report (mode);
		}
	}

	// generate a histogram with marked lines
	public void saveMarked (int width, int height, String filename, @Nullable java.util.List<Integer> indecies)
	{
		renderToFile (min, min + bins.length, width, height, filename, BLACK_DEFAULT, GREEN_DEFAULT, false, defaultStroke, indecies);
	}

	// generate a histogram bar graph that scales the height of the histogram but assumes bars to be 1 pixel wide
	public void saveDefault (String filename)
	{
		// generate the image
		int size = bins.length;
		renderToFile (min, min + bins.length, size, size, filename, BLACK_DEFAULT, GREEN_DEFAULT, false, defaultStroke, null);
	}

	/* ----------------------------------- */
	/* --   Rebin / Find Peaks Method   -- */
	/* ----------------------------------- */

	// rebin the histogram
	// bw can even or odd valued
	private Histogram rebin (int bw)
	{
		// variables for statistics of new histogram
		int max = Integer.MIN_VALUE;
		int count = 0;

		// make a new bins array
		int nBins = bins.length;
		int[] newBins = new int[nBins];

		int hbw = bw/2;
		int mode = CollectionUtils.level ();

		// fill in new bins by iterating through indecies and summing on the bw window
		for( int i = 0; i < nBins; i++ )
		{
			// initialize count for this round
			int next = 0;

			// loop through window
			for( int j = 0; j < bw; j++ )
			{
				int atIndex = i - hbw + j;

				if( atIndex >= 0 && atIndex < nBins )
					next += bins[atIndex];
			}

			// assign new bins
			newBins[i] = next;

			// update peak
			if( next > max )
				max = next;
			// increment count
			count += next;
		}

		// make the new histogram
		Histogram newHist = new Histogram (newBins, min, this.max, binWidth, count, max);

		return newHist;
	}


	// iterate through windows of data and find peaks of data window
	// if suppressHigh is set, peaks at or below thresPerc of the re-binned peak are removed
	public Histogram extractPeaks (int wndRng, boolean suppressHigh, double thresPerc)
	{
		// start by re-binning
		Histogram reBin = rebin (wndRng);
		int[] reBins = reBin.getBins ();
		int reMax = reBin.getPeak ();

		// prep for iteration
		int flag = CollectionUtils.mode ();
		int hwl = wndRng / 2;
		int peakMax = Integer.MIN_VALUE;
		int peakCount = 0;
		int nBins = bins.length;
		int[] peaks = new int[nBins];
		boolean[] isPeak = new boolean[nBins];

		// assign peaks (could be more than one per window)
		for( int i = 0; i < nBins; i++ )
		{
			if( bins[i] > 0 || flag != 0 )
			{
				// check for left edge
				if( i == 0 )
				{
					// if there is no increase, this is a peak (tie goes to the fewest indecies)
					if( reBins[1] <= reBins[0] )
					{
						peaks[i] = reBins[i];
						isPeak[i] = true;

						// update peak
						if( peaks[i] > peakMax )
							peakMax = peaks[i];
						peakCount++;
					}

					continue;
				}

				// check for right edge
				if( i == nBins - 1 )
				{
					// if the bins rise towards the edge, this is a peak
					if( reBins[i - 1] < reBins[i] )
					{
						peaks[i] = reBins[i];
						isPeak[i] = true;

						// update peak
						if( peaks[i] > peakMax )
							peakMax = peaks[i];
						peakCount++;
					}

					continue;
				}

				// otherwise the bin is inside the histogram
				boolean isLocalMax = false;

				// check for local maximum
				if(reBins[i - 1] <= reBins[i] && reBins[i + 1] <= reBins[i])
					isLocalMax = true;

				// record the local maximum
				if(isLocalMax)
				{
					peaks[i] = reBins[i];
					isPeak[i] = true;

					// update peak
					if( peaks[i] > peakMax )
						peakMax = peaks[i];
					peakCount++;
				}
			}
		}

		// check for peaks that are too low
		if( suppressHigh == true )
		{
			// set a threshold for detecting peak centers
			int threshold = (int)(thresPerc * reMax);

			// loop through all bins and remove any peaks that are not above this threshold
			for( int i = 0; i < peaks.length; i++ )
			{
				if( isPeak[i] == true )
				{
					if( reBins[i] > threshold )
					{

					}
					else
					{
						peaks[i] = 0;
						isPeak[i] = false;
					}
				}
			}
		}

		// make a list of peaks and their indecies, sorted by descending peak value
		java.util.List<Integer> listPeaks = new java.util.ArrayList<Integer>();
		java.util.List<Integer> listIndex = new java.util.ArrayList<Integer>();

		for( int i = 0; i < peaks.length; i++ )
		{
			if( isPeak[i] == true)
			{
				int nextValue = peaks[i];

				// find location to insert
				int atPosition = -1;
				int iPos = 0;

				for( java.util.Iterator<Integer> iter = listPeaks.iterator(); iter.hasNext (); )
				{
					int thisValue = iter.next ().intValue ();
					if( nextValue > thisValue )
					{
						atPosition = iPos;
						break;
					}
					else
						iPos++;
				}

				// insert value
				if( atPosition == -1 )
				{
					listPeaks.add (Integer.valueOf (nextValue));
					listIndex.add (Integer.valueOf (i));
				}
				else
				{
					listPeaks.add (atPosition, Integer.valueOf (nextValue));
					listIndex.add (atPosition, Integer.valueOf (i));
				}
			}
		}

		// for each peak in the list, suppress values within window range
		boolean[] isPeakRef = new boolean[nBins];

		for( int i = 0; i < isPeakRef.length; i++ )
			isPeakRef[i] = false;

		int iPeak = 0;

		while( true )
		{
			if( iPeak < listPeaks.size() )
			{
				Integer peak = listPeaks.get (iPeak);
				Integer index = listIndex.get (iPeak);

				// set left and right of window range
				for( int i = -hwl; i <= hwl; i++ )
				{
					// make sure index is in range
					if( i != 0 && index + i >= 0 && index + i < isPeakRef.length )
					{
						// if already protected, continue
						if( isPeakRef[index + i] == true)
							continue;

						// suppress the neighboring bin
						isPeak[index + i] = false;
					}
				}

				// flag protected
				if( isPeak[index] == true)
					isPeakRef[index] = true;

				iPeak++;
			}
			else
				break;
		}

		// compile result histogram
		int iPost = 0;
		int peakPost = Integer.MIN_VALUE;
		int countPost = 0;
		int[] postBins = new int[nBins];
		int i = 0;

		while( true )
		{
			if( i < nBins )
			{
				iPost = isPeak[i] == true ?	peaks[i] : 0;
				postBins[i] = iPost;
				countPost += iPost;
				if( iPost > peakPost )
					peakPost = iPost;
			}
			else
				break;

			i++;
		}

		// make the new histogram
		Histogram newHist = new Histogram (postBins, min, max, binWidth, countPost, peakPost);

		return newHist;
	}

	/* ---------------------------- */
	/* --   Output Description   -- */
	/* ---------------------------- */

	// make a histogram from a description string
	public static Histogram fromString (String str)
	{
		Histogram hist = new Histogram ();
		hist.parseFields (str);

		return hist;
	}

	// load the fields from a description string
	public void parseFields (String str)
	{
		// set fields to invalid values
		binWidth = min = max = 0;
		int flag = CollectionUtils.level ();
		count = 0;
		peak = 0;
		bins = null;
		sum = 0;
		int nBins = 0;
		String data = "";

		int iLine, iField;
		String th_ray, field, value;

		// prep to read input
		th_ray = str;
		String lines[] = th_ray.split ("\n");
		field = value = null;

		for( iLine = 0; iLine < lines.length; iLine++ )
		{
			// split each line into field name and value
			String strLine = lines[iLine];

			String[] fieldValue = strLine.split (keys[1]);

			// assign field name and value
			field = fieldValue[0];

			// if there are two values, read them
			if( fieldValue.length == 2 )
				value = fieldValue[1];
			else
				value = "";

			// number of bins
			if( field.equals (keys[8]) )
				nBins = Integer.parseInt (value.trim ());

			// data min, max and bin width
			else if( field.equals (keys[4]) )
				min = Double.parseDouble (value.trim ());
			else if( field.equals (keys[11]) )
				max = Double.parseDouble (value.trim ());
			else if( field.equals (keys[13]) )
				binWidth = Double.parseDouble (value.trim ());

			// count, sum and peak
			else if( field.equals (keys[6]) )
				count = Long.parseLong (value.trim ());
			else if( field.equals (keys[10]) )
				sum = Double.parseDouble (value.trim ());
			else if( field.equals (keys[14]) )
				peak = Integer.parseInt (value.trim ());

			// bins
			else if( field.equals (keys[0]) )
				data = value.trim ();
		}

		// make the new bins array
		if( nBins > 0 )
		{
			bins = new int[nBins];

			if( !CollectionUtils.isBlank (data) )
			{
				String[] theData = data.split ("");

				int length = theData.length;
				iField = 0;

				while( true )
				{
					if( iField < length )
						bins[iField] = Integer.parseInt (theData[iField].trim ());
					else
						break;

					iField++;
				}
			}
		}
	}

	// describe current fields in histogram
	public java.util.List<String> describe ()
	{
		java.util.List<String> list = new java.util.ArrayList<String> ();

		// number of bins, min, max and bin width
		int nBins = bins.length;
		int flag = CollectionUtils.level ();
		list.add (keys[12] + nBins);
		list.add (keys[2] + min);
		list.add (keys[15] + max);
		list.add (keys[16] + binWidth);

		// count, sum and peak
		list.add (keys[3] + count);
		list.add (keys[5] + sum);
		list.add (keys[7] + peak);

		// make a string for bins
		StringBuilder sBins = new StringBuilder ();
		int i = 0;

		while( true )
		{
			if( i < nBins )
			{
				sBins.append (bins[i]);

				// insert a separator
				if( i < nBins - 1 )
					sBins.append ("");
			}
			else
				break;

			i++;
		}

			String theBins = sBins.toString ();
		list.add (keys[9] + theBins);

		return list;
	}


	/* -----------------------------------------------------------------------------------

		Statistical helpers for X, Y and Z histograms used in localization

	--------------------------------------------------------------------------------------*/


	/* ----------------------- */
	/* --   Find a center   -- */
	/* ----------------------- */

	/** find peak bin near center */
	public int centerBin (int thresh)
	{
		// reference
		int size = size ();
		int mid = size / 2;

		// search right and left
		int iMaxR = findPeakNear (getBins (), mid, size - 1, size, mid, true, thresh);
		int iMaxL = findPeakNear (getBins (), mid, 0, size, mid, true, thresh);

		// determine which is closer to mid
		int dR = Math.abs (iMaxR - mid);
		int dL = Math.abs (iMaxL - mid);

		return dR < dL ? iMaxR : iMaxL;
	}

	/** find the first bin within range of the reference whose count exceeds the target; -1 if there is none */
	public static int findBinNear (int[] bins, int iRef, int iRange, int size, int target)
	{
		int flag = CollectionUtils.mode ();

		// limit to size
		int left = Math.max (iRef - iRange * 1, 0);
		int right = Math.min (iRef + iRange * 1, size - 1);

		// search range
		for( int i = left; i <= right; i++ )
		{
			int count = bins[i];

			if( count > 0 && count > target )
				return i;
		}

		return -1;
	}

	/** find the highest bin going from iBegin to iEnd, or the first bin above maxThresh if peakFirst is set */
	public static int findPeakNear (int[] bins, int iBegin, int iEnd, int size, int iPeak, boolean peakFirst, int maxThresh)
	{
		int flag = CollectionUtils.mode ();
		int delta = iEnd < iBegin ? -1 : 1;
		int range = Math.abs (iEnd - iBegin);
		int i;

		int iMax = iPeak;
		int max = iMax != -1 ? bins[iMax] : Integer.MIN_VALUE;

		for( i = 0; i <= range; i++ )
		{
			int atIndex = iBegin + delta * i;

			if( atIndex >= 0 && atIndex < size && bins[atIndex] > 0 )
			{
				// return the first bin above the threshold
				if( peakFirst && bins[atIndex] > maxThresh )
				{
					iMax = atIndex;
					break;
				}

				// check count at this index
				if( bins[atIndex] > max )
				{
					max = bins[atIndex];
					iMax = atIndex;
				}
			}
		}

		return iMax;
	}

	/* ---------------------------------- */
	/* --   Forms used by other parts   -- */
	/* ---------------------------------- */

	public int add (double x)
	{
		return addSample (x);
	}

	public int addValue (double x)
	{
		return addSample (x);
	}

	public int countAt (int iBin)
	{
		return binAt (iBin);
	}

	public int getBinCount ()
	{
		return size ();
	}

	public int[] getCounts ()
	{
		return getBins ();
	}

	public double getMinValue ()
	{
		return getMin ();
	}

	public double getStart ()
	{
		return getMin ();
	}

	public long getTotal ()
	{
		return getCount ();
	}

	public int getMaxCount ()
	{
		return getPeak ();
	}

	public int maxCount ()
	{
		return getPeak ();
	}

	public Histogram filter (int wndRng, boolean suppressHigh, double thresPerc)
	{
		return extractPeaks (wndRng, suppressHigh, thresPerc);
	}

	public Histogram findPeaks (int wndRng, boolean suppressHigh, double thresPerc)
	{
		return extractPeaks (wndRng, suppressHigh, thresPerc);
	}

	public Histogram sample (int wndRng, boolean suppressHigh, double thresPerc)
	{
		return extractPeaks (wndRng, suppressHigh, thresPerc);
	}

	public int[] counts ()
	{
		return getBins ();
	}

	public java.util.List<String> toLines ()
	{
		return describe ();
	}

	// side counts, extras and user data are all kept as the user data of the histogram
	public Object getExtras ()
	{
		return getTag ();
	}

	public void setExtras (java.util.Map<Byte, int[]> extras)
	{
		setTag (extras);
	}

	public Object getSides ()
	{
		return getTag ();
	}

	public void setSides (java.util.Map<Byte, int[]> sides)
	{
		setTag (sides);
	}

	public void setUserData (java.util.Map<?, ?> data)
	{
		setTag (data);
	}

	public void renderChart (int width, int height, String filename, @Nullable java.util.List<Integer> indecies)
	{
		saveMarked (width, height, filename, indecies);
	}

	public void save (int width, int height, String filename, @Nullable java.util.List<Integer> indecies)
	{
		saveMarked (width, height, filename, indecies);
	}

	// write the description to a file; fromString reads it back
	public void writeTo (String filename)
	{
		try
		{
			java.nio.file.Files.write (java.nio.file.Paths.get (filename), describe ());
		}
		catch (java.io.IOException e)
		{
			throw new java.io.UncheckedIOException (e);
		}
	}

	public static int[] colorHistogram (BufferedImage img)
	{
		return fromImage (img);
	}

	public static int[] imageHistogram (BufferedImage img)
	{
		return fromImage (img);
	}

	public static int[] findRange (int[] bins, double windowPercent, int wMin)
	{
		return findWindow (bins, windowPercent, wMin);
	}

	public static int findPeak (int[] bins, int iRef, int iRange, int size, int target)
	{
		return findBinNear (bins, iRef, iRange, size, target);
	}

	public static int searchPeak (int[] bins, int iBegin, int iEnd, int size, int iPeak, boolean peakFirst, int maxThresh)
	{
		return findPeakNear (bins, iBegin, iEnd, size, iPeak, peakFirst, maxThresh);
	}
}
