/*
 * Cuts a region of a traced scene into child tiles and renders an image, a depth map and optional
 * gradient charts for each one. split checks its preconditions, prepares output folders and calls
 * buildSubTiles. buildSubTiles fits the source plane, fills a SampleGrid2 histogram along it, and
 * picks bin indices through createBestTile, findBestIndex and createTile. Each tile is a new
 * ImageSlicer copied from this one, and split then names it, sets its threshold and calls
 * exportMaps on it. setRegion and initFrom have to run before split, because split needs region
 * and buildSubTiles reads sourceRegion. The grid object is shared with every child.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.Point2;
import geometry.Scratch;

import app.core.CacheFactory;
import app.core.ProgressListener;

import app.filters.IsolatingFilter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public class ImageSlicer extends PlacedGenerator
{
	/**
	 * MODE_THIRD sets refinedCount to 20, builds maps that are not perpendicular, skips the second
	 * search toward bin 0 and uses a bounded search in findBestIndex. MODE_SECOND always runs
	 * searchPeak after the peak lookup. Any other value takes the default branch.
	 */
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	public static final int MODE_THIRD = 3;
	
	private static final ImageFormat imageFormat;
	private static final String[] STRINGS;
	
	/**
	 * Holds a copy of the shape given to initFrom. buildSubTiles can replace it with a reoriented
	 * version when the plane fit is good enough.
	 */
	private Projection sourceRegion;
	/**
	 * Only its normal is read here, in createScratch. createTile passes the same reference on to
	 * every tile.
	 */
	private Projection region;

	public List<DoublePoint3> corners;
	public Projection shape;
	public List<DoublePoint3> outline;
	public Projection altShape;
	public double width;
	public double height;
	public double scale;
	
	/**
	 * The two ratios scale width and height into the maximum tile extent. The two spacings scale
	 * them into the cell size.
	 */
	private double widthRatio;
	private double heightRatio;
	private double spacingX;
	private double spacingY;
		
	public boolean fixedShape;
	public boolean flipped;
	public int sides;
	public boolean ready;
	
	
	public boolean dirty;
	public double tileSize;
	public int pad;
	public int maxDepth;
	public int minDepth;
	public double margin;
	public Path directory;
	public String baseName;
	public double threshold;
	public double edgeFactor;
	public SampleGrid2 grid;
	
	public double regionWidth;
	public double regionHeight;
	public String outputName;
	public String imageName;
	public boolean enabled;
	public double offsetX;
	public double offsetY;
	
	public Settings3 metadata;
	
	public double minSize;
	public ProgressListener renderMode;
	public int mode;
	public double noiseLevel;
	public double sensitivity;
	public int divisor;
	
	public boolean ignoreFirst;
	public boolean invert;
	public boolean smooth;
	public int maxIter;
	public double spacing;
	public boolean categorical;
	// QuadSelection's slicing settings (GUESS: kept for the slicer; nothing here reads them yet)
	public boolean seam;
	public int orientation;
	public double limit;
	public int spread;
	public boolean verbose;
	
	
	/**
	 * createTile passes null for the job. The nonzero defaults set here are margin 0.05, threshold
	 * 0.005 and edgeFactor 0.1.
	 */
	public ImageSlicer(TraceJob m)
	{
		super(m);
		
		sourceRegion = null;
		region = null;
		
		corners = null;
		shape = null;
		outline = null;
		altShape = null;
		width = 0.0;
		height = 0.0;
		scale = 0.0;
		
		widthRatio = 0.0;
		heightRatio = 0.0;
		spacingX = 0.0;
		spacingY = 0.0;
			
		fixedShape = false;
		flipped = false;
		sides = 0;
		ready = false;
		
		dirty = false;
		tileSize = 0.0;
		pad = 0;
		maxDepth = 0;
		minDepth = 0;
		margin = 0.05;
		directory = null;
		baseName = null;
		threshold = 0.005;
		edgeFactor = 0.1;
		grid = null;
		
		regionWidth = 0.0;
		regionHeight = 0.0;
		outputName = null;
		imageName = null;
		enabled = false;
		offsetX = 0.0;
		offsetY = 0.0;
		
		metadata = new Settings3();
		
		renderMode = ProgressListener.STANDARD;
		mode = ImageSlicer.MODE_FIRST;
		noiseLevel = Defaults2.coneCosB;
		sensitivity = Defaults2.limitHigh;
		divisor = Defaults2.bufferSize;
		
		ignoreFirst = Defaults2.flagS;
		invert = false;
		smooth = Defaults2.flagT;
		maxIter = Defaults2.countX;
		limit = Defaults2.factorA1;
		spread = Defaults2.limitA5;
		verbose = Defaults2.defaultFlagEnabled;
	}
	
	/**
	 * sourceRegion gets its own copy of the shape, so a later reorientation does not touch the
	 * caller's object. The position is then set to the copy's origin.
	 */
	public void initFrom(Projection shape, Project2 shapeHelper)
	{
		sourceRegion = new Projection(shape);
		setPosition(new DoublePoint3(sourceRegion.getOrigin()),
			shapeHelper);
	}
	
	public void setRegion(Projection s)
	{
		region = s;
	}
	
	public Scratch createScratch()
	{
		return new Scratch(region.getNormal());
	}
	
	/**
	 * For example, with widthRatio 0.5, width 10 and minSize 3 this gives max(5, 3) = 5, so
	 * minSize is the lower bound.
	 */
	public double getMaxWidth()
	{
		return Math.max((widthRatio * width),
			minSize);
	}
	
	public double getMaxHeight()
	{
		return Math.max((heightRatio * height),
			minSize);
	}
	
	public double getCellWidth()
	{
		return (spacingX * width);
	}
	
	public double getCellHeight()
	{
		return (spacingY * height);
	}
	
	/**
	 * The result is capped at twice the width. With width 10 and widthRatio 3, getMaxWidth is 30
	 * and this returns 20.
	 */
	public double getClampedWidth()
	{
		return Math.min((2.0 * width),
			getMaxWidth());
	}
	
	public double getClampedHeight()
	{
		return Math.min((2.0 * height),
			getMaxHeight());
	}
	
	/**
	 * With spacingX 0.2 and width 10 the cell is 2, so total 50 gives 0.5*2*50 = 50. Dividing by a
	 * clamped width of 5 gives 10. The cast truncates toward zero.
	 */
	public int countColumns(int total)
	{
		return (int) (
			(0.5 * getCellWidth() * total)
			/ getClampedWidth());
	}
	
	public int countRows(int total)
	{
		return (int) (
			(0.5 * getCellHeight() * total)
			/ getClampedHeight());
	}
	
	public double getSpacingX()
	{
		return spacingX;
	}
	
	public double getSpacingY()
	{
		return spacingY;
	}
	
	public void setWidthRatio(double x)
	{
		widthRatio = x;
	}
	
	public void setHeightRatio(double x)
	{
		heightRatio = x;
	}
	
	public void setSpacingX(double x)
	{
		spacingX = x;
	}
	
	public void setSpacingY(double x)
	{
		spacingY = x;
	}
	
	/**
	 * Returns null when directory or imageName is unset, or after logging a read failure.
	 * ImageIO.read also returns null when no reader accepts the file.
	 */
	public BufferedImage loadImage()
	{
		if( directory == null
			|| imageName == null )
		{
			return null;
		}
		else
		{
			BufferedImage image = null;
			Path file = directory.resolve(imageName);
			
			if( file == null )
			{
				return null;
			}
			else
			{
				try
				{
					image = ImageIO.read(file.toFile());
				}
				catch(IOException e)
				{
					Log.logger.error(
						STRINGS[3] + file.toString());
					// image stays null
				}
				
				return image;	
			}
		}
	}
	
	/**
	 * The argument is only compared with the area of the maximum tile. The threshold field is what
	 * gets scaled.
	 */
	public double computeThreshold(double area)
	{
		double threshold = this.threshold;
		
		// The factor grows with how many times the maximum tile area exceeds the argument. For
		// example, with threshold 0.005, a 10 by 1 tile and area 2, the ratio is 5, so the factor
		// is 3 and the result is 0.015. If the tile area is not above area, the threshold is
		// returned unchanged.
		if( getMaxWidth()
			* getMaxHeight()
			> area )
		{
			int factor = 2;
			
			if( getMaxWidth()
				* getMaxHeight()
				< 4.0 * area )
			{
				factor = 2;
			}
			else if( getMaxWidth()
				* getMaxHeight()
				< 8.0 * area )
			{
				factor = 3;
			}
			else if( getMaxWidth()
				* getMaxHeight()
				< 12.0 * area )
			{
				factor = 4;
			}
			else
			{
				factor = 5;
			}
			
			threshold = (threshold * factor);
		}
		
		return threshold;
	}
	
	/**
	 * Copies settings only. Geometry and per-tile state are left at their constructor values and
	 * are set by the caller instead: shape, corners, outline, grid, the two regions, width,
	 * height, scale, ready, dirty and metadata. pad, spacing, categorical, seam, orientation and
	 * verbose are not copied either.
	 */
	public void copyFrom(ImageSlicer other)
	{
		widthRatio = other.widthRatio;
		heightRatio = other.heightRatio;
		spacingX = other.spacingX;
		spacingY = other.spacingY;
			
		fixedShape = other.fixedShape;
		flipped = other.flipped;
		sides = other.sides;
		tileSize = other.tileSize;
		maxDepth = other.maxDepth;
		minDepth = other.minDepth;
		margin = other.margin;
		clearOutput = other.clearOutput;
		outputTarget = other.outputTarget;
		directory = other.directory;
		baseName = other.baseName;
		threshold = other.threshold;
		edgeFactor = other.edgeFactor;
		
		regionWidth = other.regionWidth;
		regionHeight = other.regionHeight;
		outputName = other.outputName;
		imageName = other.imageName;
		enabled = other.enabled;
		offsetX = other.offsetX;
		offsetY = other.offsetY;
		
		minSize = other.minSize;
		renderMode = other.renderMode;
		mode = other.mode;
		noiseLevel = other.noiseLevel;
		sensitivity = other.sensitivity;
		divisor = other.divisor;
		
		ignoreFirst = other.ignoreFirst;
		invert = other.invert;
		smooth = other.smooth;
		maxIter = other.maxIter;
		limit = other.limit;
		spread = other.spread;
		config = other.config;
	}
	
	/**
	 * Returns null, with ready left false, unless the owner, sides, tileSize and region are all
	 * set. Otherwise it returns a two-slot array in which either slot may be null.
	 * numberedSubfolders also selects the per-side search in buildSubTiles, and attachDepthTag
	 * selects its default-position search.
	 */
	public ImageSlicer[] split(
			boolean trackChildren,
			int parentId,
			Map<Node4,Node4> map,
			int depth,
			double maxWidth,
			double maxHeight,
			boolean numberedSubfolders,
			boolean attachDepthTag,
			String resultFolder,
			int depthVal,
			double threshold,
			boolean fixedThreshold,
			double fixedArea,
			boolean[] side,
			Point2[] domain)
	{
		ready = false;
		
		if( getOwner() == null
			|| sides == 0
			|| tileSize == 0.0
			|| region == null )
		{
			return null;
		}
		
		// Creates the parent folder of directory/baseName so that exportMaps can write each
		// child's files there.
		if( directory != null
			&& baseName != null )
		{
			Files2.createDirectories(
				directory.resolve(baseName).getParent());
		}
		
		if( clearOutput )
		{
			Files2.clearDirectory(outputTarget, false);
		}
		
		ImageSlicer[] children = buildSubTiles(
			depth,
			maxWidth,
			maxHeight,
			numberedSubfolders,
			side,
			domain,
			attachDepthTag,
			depthVal);
		
		// Slot n-1 belongs to side n, so numbered folders and metadata tags use 1 and 2.
		for(int n : new int[]{1, 2})
		{
			ImageSlicer child = children[n-1];
			
			if( child != null )
			{
				String folder = "";
				
				// With numbered subfolders the children get baseName + "1" and baseName + "2".
				// Otherwise both use resultFolder, or nothing when it is null.
				if( numberedSubfolders ) {
					folder =
						folder
						+ String.valueOf(n);
				} else {
					folder =
						resultFolder != null?
						resultFolder
						: "";
				}
				
				child.baseName =
					baseName + folder;
				
				if( numberedSubfolders ) {
					child.metadata.set(
						STRINGS[2],
						n);
				} else if( attachDepthTag ) {
					child.metadata.set(
						STRINGS[0],
						depthVal);
				}
				
				// Children take the parent's size because copyFrom does not copy width or height.
				// exportMaps has to come last, since it reads the threshold, config and baseName
				// set above.
				child.width = width;
				child.height = height;
				// Note that computeThreshold receives the threshold parameter in its area role.
				child.threshold =
					fixedThreshold? fixedArea : computeThreshold(threshold);
				child.config = config;
				child.exportMaps(
					fixedThreshold,
					Defaults2.exportGradientMaps);	
			}
		}
		
		return children;
	}
	
	private ImageSlicer[] buildSubTiles(int maxIter, double maxWidth, double maxHeight, boolean bySide, boolean[] side, Point2[] domain, boolean defaultPos, int depth)
	{
		// If scale is zero the span falls back to maxHeight. For example, maxWidth 4 with scale 0
		// gives maxSpan = maxHeight.
		double maxSpan = (maxWidth * scale);
		if( maxSpan == 0 ) maxSpan = maxHeight;
		
		double tile = tileSize;
		
		// The plane fit starts at domain[0], or at domain[1], or at the source origin. It is only
		// applied when its residual is below 0.01.
		if( !fixedShape )
		{
			Point2 uv = sourceRegion.getOrigin();
			
			if( domain != null )
			{
				if( domain[0] != null )
				{
					uv = domain[0];
				}
				else if( domain[1] != null )
				{
					uv = domain[1];
				}
			}
			
			PlaneFit fit =
				PlaneFit.fit(
					uv,
					project,
					0.1,
					(getScene()),
					2,
					null,
					false,
					0,
					true,
					true);
			
			if( fit != null )
			{
				if( fit.plane != null )
				{
					if( fit.residual < 0.01 )
					{
						sourceRegion = sourceRegion.reorient(
							sourceRegion.getAnchor(),
							fit.plane);
					}
				}
			}
		}
		
		ProjectedBox pnode = ProjectedBox.create(
			sourceRegion,
			project,
			getMaxWidth()
			* 1.0
			/ 2.0,
			getMaxHeight()
			* 1.0
			/ 2.0,
			maxSpan
			/ 2.0,
			"",
			-1.0F,
			false,
			false,
			false,
			false,
			false);
		
		IsolatingFilter filter =
			new IsolatingFilter(pnode);
		List< Criterion > filters = new ArrayList<>();
		
		filters.add(filter);
		grid = new SampleGrid2(
			(getScene()),
			filters,
			BufferContext::of);
		
		// There are 1001 bins around a center bin at index 500. The coarse count is
		// (0.5*maxSpan)/(maxSpan/1001) = 500.5, which truncates to 500, the center index. With
		// maxSpan 10.01 the step is 0.01, so tileSize 0.25 gives a refinedCount of 25.
		int binCount = (2 * 500) + 1;
		
		double step = (maxSpan / binCount);
		
		int coarseCount = (int) ((0.5 * maxSpan) / step);
		int refinedCount =
			(int) Math.ceil(tile / step);
		
		if( mode == 3 )
		{
			refinedCount = 20;
		}
		
		grid.buildGrids(
			sourceRegion,
			step,
			500,
			refinedCount,
			0.5 * getCellWidth(),
			0.5 * getCellHeight());
		
		ImageSlicer[] tiles =
			new ImageSlicer[]{null, null};
		ImageSlicer[] result =
			new ImageSlicer[1];
		
		IntHolder select =
			new IntHolder();
		IntHolder findBestIndex =
			new IntHolder();
		BooleanHolder target =
			new BooleanHolder();
		// Runs the search from the center bin (select, 500) toward the index held in
		// findBestIndex, and stores the tile, or null, in r[0]. The holders let each call below
		// change the target before reusing this consumer.
		Consumer<ImageSlicer[]> form =
			new Consumer<ImageSlicer[]>() {
				
				@Override
				public void accept(ImageSlicer[] r)
				{
					r[0] = null;
					r[0] = ImageSlicer.this.createBestTile(
						select.get(),
						findBestIndex.get(),
						maxIter,
						coarseCount,
						target.get(),
						ImageSlicer.this.mode,
						(0.5 * ImageSlicer.this.getCellWidth()),
						(0.5 * ImageSlicer.this.getCellHeight()));
				}
			};
		
		// The origin is captured after the optional reorientation. Candidate tiles are ranked by
		// their distance to it.
		FloatPoint3 s = new FloatPoint3(sourceRegion.getOrigin());
		select.set(500);
		
		// In per-side mode the target is unlocked, which turns off the peak lookup near
		// coarseCount in findBestIndex. Side 0 searches toward the last coarse bin and side 1
		// toward bin 0.
		if( bySide )
		{
			Histogram hist =
				grid.getGrid();
			
			for(int n = 0;
				n < 2;
				n++)
			{
				if( side[n] )
				{
					target.set(
						false);
					findBestIndex.set(
						n == 0?
						hist.getBins().length
							- 1
							: 0);
					form.accept(result);
					tiles[n] = result[0];
				}
			}
			
			return tiles;
		}
		
		Point2 uv = null;
		
		if( domain != null )
		{
			if( domain[0] != null )
			{
				uv = domain[0];
			}
			else if( domain[1] != null )
			{
				uv = domain[1];
			}
		}
		
		// A given domain point skips the search. Its coordinate along the plane becomes a
		// refined-grid index. For example, coordinate 1.0, refined minimum -4.0 and step 0.01 give
		// index 500.
		if( uv != null )
		{
			double iMin = grid.getRefinedGrid().getMin();
			tiles[0] = createTile(
				(int) (
					(grid.getPlane()
					.coordinateOf(uv)
					- iMin)
					/ step),
				coarseCount,
				mode != 3,
				(0.5 * getCellWidth()),
				(0.5 * getCellHeight()));
			return tiles;
		}
		
		target.set(true);
		// depth 1 searches toward the last bin and any other depth toward bin 0.
		if( defaultPos )
		{
			findBestIndex.set(
				depth == 1?
				binCount - 1
				: 0);
			form.accept(result);
			tiles[0] = result[0];
			return tiles;
		}
		
		// Both directions are searched, and the tile whose plane lies closer to s wins. createTile
		// rebuilds the shared grid in place, so the second search runs on the grid left by the
		// first tile. In MODE_THIRD negTile stays null, so a failed positive search gives no tile.
		ImageSlicer negTile = null;
		
		findBestIndex.set(
			binCount - 1);
		form.accept(result);
		
		ImageSlicer posTile =
			result[0];
		
		if( mode != 3 )
		{
			findBestIndex.set(
				0);
			form.accept(result);
			negTile = result[0];
		}
		
		if( posTile
			!= null
			&& posTile.shape
				!= null )
		{
			tiles[0] = posTile;
			
			double distB =
				(VectorMath.distanceToPlane(
					(s),
					(posTile.shape.getOrigin()),
					(posTile.shape.getNormal())));
			
			if( negTile
				!= null
				&& negTile.shape
					!= null )
			{		
				double distF =
					(VectorMath.distanceToPlane(
						(s),
						(negTile.shape.getOrigin()),
						(negTile.shape.getNormal())));
				
				if( distF < distB )
				{
					tiles[0] = negTile;
				}
			}
		}
		else
		{		
			tiles[0] = negTile;
		}
		
		return tiles;
	}
	
	/**
	 * Returns a refined-grid bin index, or -1 when no peak is found, in which case createTile
	 * returns null. radius is the tile thickness in bins. For example, tileSize 0.25 and bin width
	 * 0.01 give 25. sens is -1 when the target lies below the source.
	 */
	private int findBestIndex(int _sourceIndex, int _targetIndex, int _peakIndex, boolean _peakPresent, int _peakValue)
	{
		int start = -1;
		
		Histogram hist =
			grid.getRefinedGrid();
		
		double spacing =
			hist.getBinWidth();
		
		int totalBins =
			hist.getBinCount();
		
		hist.getMin();
		
		int radius =
			(int) Math.ceil(
				tileSize / spacing);
		
		int sens =
			_targetIndex < _sourceIndex?
			-1
			: 1;
		
		int[] bins = hist.getBins();
		
		switch(mode)
		{
			case MODE_SECOND:
				
				// Here the findPeak result is only a start hint for searchPeak, whose answer
				// always replaces it.
				if(_peakPresent && _peakIndex != -1)
				{
					start = Histogram.findPeak(
						bins,
						_peakIndex,
						radius,
						totalBins,
						_peakValue);
				}
				
				start = Histogram.searchPeak(
					bins,
					_sourceIndex,
					_targetIndex,
					totalBins,
					start,
					false,
					0);
			break;
			
			case MODE_THIRD:
			
				// Searches from the target back toward the source, stopping radius bins short of
				// it on the far side, clamped to the bin range. For example, source 500, target
				// 1000 and radius 25 give an end index of 475.
				start = Histogram.searchPeak(
					bins,
					_targetIndex,
					(sens > 0? Math.max(_sourceIndex - radius,
						0) : Math.min(_sourceIndex + radius,
					bins.length
						- 1)),
					totalBins,
					-1,
					true,
					_peakValue);
			break;
					
			default:
			
				if(_peakPresent && _peakIndex != -1)
				{
					start = Histogram.findPeak(
						bins,
						_peakIndex,
						radius,
						totalBins,
						_peakValue);
				}
				
				// searchPeak runs only when the peak lookup did not find an index or did not run.
				if(start == -1)
				{
					start = Histogram.searchPeak(
						bins,
						_sourceIndex,
						_targetIndex,
						totalBins,
						start,
						true,
						_peakValue);
				}
			break;
		}
		
		return start;
	}
	
	/**
	 * peakIndex is the chosen index's offset from the center bin. The map is built at the center
	 * of the bin. For example, min -5, spacing 0.01 and index 600 give -5 + 600.5*0.01 = 1.005.
	 */
	private ImageSlicer createTile(int index, int coarseCount, boolean perpendicular, double scaleX, double scaleY)
	{
		if( index == -1 ) return null;
		
		int peakIndex = index - coarseCount;
		
		Histogram hist =
			grid.getRefinedGrid();
		
		double spacing =
			hist.getBinWidth();
		
		int totalBins =
			hist.getBinCount();
		
		double min = hist.getMin();
		grid.resample(index, tileSize);
		Projection shape = grid.buildMap(
			sourceRegion,
			getCellWidth(),
			getCellHeight(),
			project,
			getOwner(),
			sides,
			min
				+ ((index + 0.5)
					* spacing),
			flipped,
			fixedShape,
			perpendicular);
		
		if( shape
			== null )
		{
			return null;
		}
		else
		{
			// Rebuilds the shared grid around the new shape with the same bin width and count, so
			// that later searches and the child's export use the tile's own frame.
			grid.buildGrids(
				shape,
				spacing,
				totalBins,
				peakIndex,
				scaleX,
				scaleY);
		}
		
		double w = getMaxWidth();
		double h1 = getMaxHeight();
		
		// The corners go around the tile's plane, (-,-), (-,+), (+,+), (+,-), at half the maximum
		// extents and at zero depth.
		List<DoublePoint3> corners =
			new ArrayList<>();
			
		corners.add(
			shape.toWorld(
				-w / 2.0,
				-h1 / 2.0,
				0.0));
		
		corners.add(
			shape.toWorld(
				-w / 2.0,
				h1 / 2.0,
				0.0));
		
		corners.add(
			shape.toWorld(
				w / 2.0,
				h1 / 2.0,
				0.0));
			
		corners.add(
			shape.toWorld(
				w / 2.0,
				-h1 / 2.0,
				0.0));
		
		// The tile is built from a copy of the settings, then given the same region and scene.
		// initFrom makes the new shape its source region. The grid is shared rather than copied.
		ImageSlicer tile =
			new ImageSlicer(null);
		
		tile.copyFrom(
			this);
		tile.setRegion(
			region);
		tile.initFrom(
			shape,
			project);
		tile.setScene(
			getScene());
		
		tile.corners = corners;
		tile.regionWidth = w;
		tile.regionHeight = h1;
		tile.shape = shape;
		tile.grid = grid;
		
		return tile;
	}
	
	/**
	 * A peak has to reach the larger of 20% of the tallest bin and maxDepth. For example, a
	 * tallest bin of 90 and maxDepth 5 give max(18, 5) = 18.
	 */
	private ImageSlicer createBestTile(int sourceIndex, int targetIndex, int maxDepth, int coarseCount, boolean targetLocked, int strategy, double scaleX, double scaleY)
	{
		double minDepthRef = 0.2;
		
		Histogram hist =
			grid.getRefinedGrid();
		
		int[] bins = hist.getBins();
		int maxValue = 0;
		
		for(int n = 0;
			n < bins.length;
			n++)
		{
			if( bins[n] > maxValue )
			{
				maxValue = bins[n];
			}
		}
		
		int minCount =
			Math.max(
				(int) (minDepthRef * maxValue),
				maxDepth);
		
		return createTile(
			findBestIndex(
				sourceIndex,
				targetIndex,
				coarseCount,
				targetLocked,
				minCount),
			coarseCount,
			strategy != MODE_THIRD,
			scaleX,
			scaleY);
	}
	
	/**
	 * type selects the bin renderer over visiting the whole grid. bUseFullRes adds the two
	 * gradient charts. The names are cleared first, so they stay null on any early return.
	 */
	private boolean exportMaps(
			boolean type,
			boolean bUseFullRes)
	{
		imageName = null;
		outputName = null;
		
		if( directory == null
			|| baseName == null
			|| imageFormat
				== null
			|| corners == null
			|| shape == null
			|| regionWidth == 0.0
			|| regionHeight == 0.0 )
		{
			return false;
		}
		
		SampleImageRenderer cr = null;
		
		// The threshold is at least the larger extent divided by divisor. For example, 4 by 3 with
		// divisor 1000 gives 0.004, and a threshold of 0.005 is kept.
		threshold = Math.max(
			(Math.max(
				regionWidth,
				regionHeight)
			/ divisor),
			threshold);
		
		cr = new SampleImageRenderer(
			shape,
			project,
			regionWidth,
			regionHeight,
			threshold,
			divisor,
			false,
			false,
			true,
			maxIter);
		cr.setInvert(invert);
		
		List sorted = grid.getSortedBins();
		Map results =
			grid.getResults();
		
		// The first sorted entry's Context gives the key: group name (or an empty string) followed
		// by the id. Results are applied only when type is false or ignoreFirst is set.
		Context top =
			(!CollectionHelper.isEmpty(sorted)
			&& sorted.get(0) != null)?
			(Context) ((Triple) sorted
				.get(0)).getFirst()
			: null;
		Group group =
			top != null?
			top.getGroup()
			: null;
		
		if( top != null )
		{
			String groupKey =
				(
					group != null?
					group.getName()
					: "")
				+ ""
				+ top.getId();
			
			if( !type || ignoreFirst )
			{
				cr.applyResults(
					results,
					groupKey,
					true);
			}
		}
		
		// The renderer's resolution replaces the threshold, so the stored value describes the
		// image actually rendered.
		threshold = cr.getResolution();
		
		if( type )
		{
			if( !cr.renderBins(
				sorted,
				(0.5 * tileSize),
				noiseLevel,
				false,
				false,
				null) )
			{
				return false;
			}
		}
		else
		{
			if( !grid.visitAll(
				cr,
				noiseLevel,
				false,
				false,
				null) )
			{
				return false;
			}
		}
		
		cr.finish();
		final BufferedImage img =
			cr.getImage();
		
		BufferedImage map =
			cr.getDepthMap();
		
		if( img != null )
		{
			imageName = baseName
			+ imageFormat.getExtension();
			
			if( bUseFullRes )
			{
				double[] gradients =
					new double[
						img.getHeight()
						* img.getWidth()
					];
				
				int width =
					img.getWidth();
				int height =
					img.getHeight();
				
				// This is a forward difference on depth. It skips infinite (empty) pixels for up
				// to five steps and divides by the steps taken. For example, depth 2.0, two empty
				// pixels and then 2.6 give stepsX = 3 and dx = 0.2. Empty source pixels and zero
				// gradients keep 0.
				for(int x = 0;
					x < width;
					x++)
				{
					for(int y = 0;
						y < height;
						y++)
					{
						double totalD =
							SampleImageRenderer.depthAt(
								map,
								x,
								y);
						
						if( totalD == Double.POSITIVE_INFINITY ) continue;
						
						double dx = 0.0;
						double dy = 0.0;
						
						int stepsX = 0;
						int stepsY = 0;
						
						for(int q = 0;
							q < 5;)
						{
							if( x + 1 + q >= width )
							{
								break;
							}
							
							double pixelD =
								SampleImageRenderer.depthAt(
									map,
									x + 1 + q,
									y);
							stepsX++;
							
							if( pixelD != Double.POSITIVE_INFINITY )
							{
								dx = (pixelD
									- totalD)
									/ stepsX;
								break;
							}
							else
							{
								q++;
							}
						}
						
						for(int q = 0;
							q < 5;)
						{
							if( y + 1 + q >= height )
							{
								break;
							}
							
							double pixelD =
								SampleImageRenderer.depthAt(
									map,
									x,
									y + 1 + q);
							stepsY++;
							
							if( pixelD != Double.POSITIVE_INFINITY )
							{
								dy = (pixelD
									- totalD)
									/ stepsY;
								break;
							}
							else
							{
								q++;
							}
						}
						
						double val =
							Math.sqrt(
								(dy * dy)
								+ (dx * dx));
						
						if( val != 0.0 )
						{
							gradients[
								(y * width)
								+ x
							] = (val * 1000.0);
						}
					}
				}
				
				BufferedImage chart =
					new BufferedImage(
						width,
						height,
						BufferedImage.TYPE_INT_RGB);
				
				// Scaled gradients at or below 3 are ignored. The rest are capped at 100 and
				// mapped to 0 to 255, so 50 becomes 127. They are painted into both the chart and
				// img, and the luminance pass below reads the painted img.
				double threshold = 3.0;
				double max = 100.0;
				
				for(int x = 0;
					x < width;
					x++)
				{
					for(int y = 0;
						y < height;
						y++)
					{
						double gradient =
							Math.abs(
								gradients[
									(y * width)
									+ x
								]);
						
						if( gradient
							<= threshold )
						{}
						else
						{
							double conv =
								Math.min(
									gradient,
									max);
							double ratio =
								conv / max;
							int level =
								(int) (ratio
								* 255.0);
							
							int color =
								ColorUtil.pack(
									0,
									level,
									0,
									0);
							
							chart.setRGB(
								x,
								y,
								color);
							
							img.setRGB(
								x,
								y,
								color);
						}
					}
				}
				
				ImageWriter.write(
					chart,
					directory.resolve(
						STRINGS[1]).toFile(),
					imageFormat);
			}
			
			if( bUseFullRes )
			{
				double[] gradients =
					new double[
						img.getHeight()
							* img.getWidth()
					];
				
				int i = 0;
				int width =
					img.getWidth();
				int height =
					img.getHeight();
				
				// This second pass is built on luminance. It looks at most two pixels ahead and
				// stops at the first nonzero luminance.
				for(int x = 0;
					x < width;
					x++)
				{
					for(int y = 0;
						y < height;
						y++)
					{
						double totalD =
							ImageWriter.luminance(
								img.getRGB(x, y));
						
						double dx = 0.0;
						double dy = 0.0;
						
						int stepsX = 0;
						int stepsY = 0;
						
						double nextX = 0.0;
						
						for(int q = 0;
							q < 2;)
						{
							if( x + 1 + q >= width )
							{
								break;
							}
							
							nextX =
								ImageWriter.luminance(
									img.getRGB(
										x + 1 + q,
										y));
							stepsX++;
							
							if( nextX != 0.0 )
							{
								break;
							}
							else
							{
								q++;
							}
						}
						
						// the last neighbour read counts even when it is zero
						if( stepsX != 0 )
						{
							dx = (nextX
								- totalD)
								/ stepsX;
						}
						
						double nextY = 0.0;
						
						for(int q = 0;
							q < 2;)
						{
							if( y + 1 + q >= height )
							{
								break;
							}
							
							nextY =
								ImageWriter.luminance(
									img.getRGB(
										x,
										y + 1 + q));
							stepsY++;
							
							if( nextY != 0.0 )
							{
								break;
							}
							else
							{
								q++;
							}
						}
						
						if( stepsY != 0 )
						{
							dy = (nextY
								- totalD)
								/ stepsY;
						}
						
						double v =
							Math.sqrt(
								(dy * dy)
								+ (dx * dx));
						
						i = (y * width)
							+ x;
						gradients[i] = v;
					}
				}
				
				BufferedImage chart =
					new BufferedImage(
						width,
						height,
						BufferedImage.TYPE_INT_RGB);
				
				double cutoff =
					Defaults2.gradientCutoff;
				double max =
					Defaults2.gradientMax;
				
				for(int x = 0;
					x < width;
					x++)
				{
					for(int y = 0;
						y < height;
						y++)
					{
						double gradient =
							Math.abs(
								gradients[
									(y * width)
									+ x
								]);
						
						// Values at or above gradientMax are dropped here instead of clamped,
						// unlike the depth pass.
						if( gradient
							<= cutoff )
						{}
						else if( gradient
							>= max )
						{}
						else
						{
							double conv =
								Math.min(
									gradient,
									max);
							
							double ratio =
								conv / max;
							int level =
								(int)(
									ratio * 255.0);
							
							int color =
								ColorUtil.pack(
									0,
									0,
									level,
									0);
							chart.setRGB(
								x,
								y,
								color);
						}
					}
				}
				
				ImageWriter.write(
					chart,
					directory.resolve(
						STRINGS[5]).toFile(),
					imageFormat);
			}
			
			// The main image is written under imageName, and its cache entry is refreshed so
			// readers see the new file.
			ImageWriter.write(
				img,
				directory.resolve(imageName).toFile(),
				imageFormat);
			
			CacheFactory.SHARED.forFile(directory
				.resolve(imageName)
				.toFile())
				.refresh();
		}
		
		if( map != null )
		{	
			// The depth map is always written as PNG, whatever imageFormat is.
			outputName = baseName
			+ STRINGS[4]
			+ ImageFormat.PNG.getExtension();
			
			ImageWriter.write(
				map,
				directory.resolve(outputName).toFile(),
				ImageFormat.PNG);
			
			CacheFactory.SHARED.forFile(directory
				.resolve(outputName)
				.toFile())
				.refresh();
		}
		
		// ready is set even when neither an image nor a map was produced.
		ready = true;
		return true;
	}
	
	// Decodes the packed string table: the first part uses key 10, the second key 19
	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Later part lengths come from the character that follows each part.
		char partLength = 4;
		int pos = -1;
		int key = 10;
		boolean lastPart = false;
		
		while( true )
		{
			pos++;
			char[] chars =
				packed.substring(pos,
					(pos + partLength)).toCharArray();
			
			int p = 0;
			
			do
			{
				int mask;
				
				// The XOR mask for each character cycles through seven constants by position and
				// is combined with the current key.
				switch(p % 7)
				{
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 121;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 74;
					break;
				}
				
				chars[p] = (char) (chars[p] ^ (key ^ mask));
				p++;
			}
			while( p < chars.length );
			
			decoded[count++] =
				new String(chars)
					.intern();
			
			if( (pos += partLength) < packedLength )
			{
				partLength = packed.charAt(pos);
				continue;
			}
			
			if( lastPart )
			{
				break;
			}
			
			// When the first table is used up, the loop restarts once on the second table and
			// stops after it.
			packed = "";
			packedLength = packed.length();
			partLength = 7;
			pos = -1;
			key = 19;
			lastPart = true;
		}
		
		STRINGS = decoded;
		// exportMaps writes the main image in this format.
		imageFormat = ImageFormat.JPG;
	}
}
