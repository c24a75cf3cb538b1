/*
 * Annotates a point archive in horizontal bands at keyplan heights. It first samples vertex
 * heights into a histogram with per-bin left and right counts, and logs the peak bins with their
 * side labels. It then gathers keyplan cameras into a list sorted by height. For each keyplan it
 * queries the path index three times: for a band at that height, for the span up to the next
 * keyplan, and for a gap band just below the next keyplan. Each time, it attaches an annotation
 * box fitted to the hits under a directory node for that keyplan. Other helpers wrap solids in
 * ImportedPointCloud layers, publish page copies, and classify vertices by side with a 5:1 rule.
 */
package unnamed;

import app.patch.Isolation;

import app.patch.IsolationLayer;

import annotations.NonNull;

import geometry.Point32;

import geometry.Tuple3;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class SectionAnnotator
	{
	/**
	 * Filled once by the static initializer with 23 entries; the methods use them by index as log
	 * prefixes, property names and labels.
	 */
	private static final String[] STRINGS;

	/**
	 * Side codes. NONE is 0, so a freshly allocated byte array starts out as all NONE.
	 */
	public static final byte LEFT = 1;
	public static final byte RIGHT = 2;
	public static final byte NONE = 0;

	/**
	 * One side wins only if its count is more than this multiple of the other side's count: 11
	 * against 2 gives LEFT because 11 > 10, while 10 against 2 stays NONE.
	 */
	public static final double MAX_RATIO = 5.0;

	/**
	 * Pads the page's bounding box by handleSize on every side, builds geometry from it in the
	 * page's context, and wraps that in a layer that is initialized before it is refreshed.
	 * Returns null when the page is null, its box is invalid, or the geometry cannot be created.
	 */
	public static ImportedPointCloud buildProfile (final BaseSolid page, final double handleSize)
		{
		if (page == null) { return null; }

		final BoundingBox bbox = page.getBoundingBox();
		if (!BoundingBox.isValid(bbox)) { return null; }

		bbox.expand(handleSize);

		final Geometry3 rect = Geometry3.create(bbox, page.getContext());
		if (rect == null) { return null; }

		final ImportedPointCloud layer = new ImportedPointCloud(AppContext3.getInstance(), rect);
		layer.initialize();
		layer.refresh();

		return layer;
		}

	/**
	 * Returns false when services, an active PathIndex level, its archive, valid archive bounds or
	 * the histogram are missing, or when two keyplans share a height. Otherwise it returns true,
	 * even if no annotation was attached. The unchecked warning covers the cast of the histogram
	 * tag to a map.
	 */
	@SuppressWarnings("unchecked")
	public static boolean annotateKeyplan (@NonNull final AppContext6 context)
		{
		final AppServices appServices = context.getServices();
		if (appServices == null) { return false; }

		final LevelSettings levelSettings = context.getLevelSettings();
		if (levelSettings == null || !(levelSettings.getActive() instanceof PathIndex pathIndex)) { return false; }

		final Archive archive = pathIndex.getArchive();
		if (archive == null) { return false; }

		final double binWidth = 0.1;
		final double yTol = binWidth;
		final double gapTol = 0.2;
		// Works out to a peak window of 2 bins on each side at this bin width.
		final int windowRadius = (int)Math.ceil(2.0 * binWidth / binWidth);
		// A radius of 0 makes the side count for a peak use only its own bin.
		final int countRadius = 0;
		final boolean useArchiveBounds = true;
		final BoundingBox archiveBounds = archive.getBounds(useArchiveBounds);
		if (!BoundingBox.isValid(archiveBounds)) { return false; }

		// Every band is 0.1 tall, centred on its height: center ± 0.05.
		final double bandHalfHeight = 0.5 * yTol;

		if (true)
			{
			final Histogram histogram = sampleHistogram(archive, binWidth);
			if (histogram == null) { return false; }

			// Entries that are not positive are skipped in both loops below.
			final int[] bins = histogram.extractPeaks(windowRadius, true, 0.6).getBins();

			final byte[] sideByPeak = new byte[bins.length];
			// sampleHistogram tags the histogram with a map from LEFT and RIGHT to per-bin counts.
			// If the tag is absent, every peak keeps side NONE.
			final Map<Byte, int[]> sideMap = (Map<Byte, int[]>)histogram.getTag();
			final int[] leftCounts = (sideMap != null)? sideMap.get(Byte.valueOf(LEFT)) : null;
			final int[] rightCounts = (sideMap != null)? sideMap.get(Byte.valueOf(RIGHT)) : null;

			final int[] leftHits = new int[bins.length];
			final int[] rightHits = new int[bins.length];
			for (int j = 0; j < bins.length; ++j)
				{
				if (bins[j] <= 0) { continue; }

				// This is the lower edge of bin j. For example, with min 2.0 and j = 3 it gives
				// 2.3.
				final double y = histogram.getMin() + j * binWidth;

				byte side = NONE;
				if (leftCounts != null && rightCounts != null)
					{
					int left = 0;
					int right = 0;
					for (int k = j - countRadius; k <= j + countRadius; ++k)
						{
						if (k <= 0 || k >= bins.length) { continue; }

						left += leftCounts[k];
						right += rightCounts[k];
						}

					// The summed counts decide the side with the 5:1 rule in sideFromCounts.
					side = sideFromCounts(left, right);
					sideByPeak[j] = side;

					leftHits[j] += left;
					rightHits[j] += right;
					}
				Log.logger.debug(y);
				}

			Log.logger.debug(STRINGS[0]);
			for (int j = 0; j < bins.length; ++j)
				{
				if (bins[j] <= 0) { continue; }

				final double y = histogram.getMin() + j * binWidth;
				final String sideLabel = sideLabel(sideByPeak[j]);

				Log.logger.debug(STRINGS[15] + CollectionUtils.format(y, 1));
				Log.logger.debug(STRINGS[12] + bins[j]);
				Log.logger.debug(STRINGS[2] + leftHits[j]);
				Log.logger.debug(STRINGS[10] + rightHits[j]);
				Log.logger.debug(STRINGS[1] + sideLabel);
				}
			}

		// Parallel lists sorted in ascending order. Heights are stored as integer thousandths, and
		// each title sits at the same index as its height.
		final List<Integer> keyplanHeights = new ArrayList<>();
		final List<String> keyplanTitles = new ArrayList<>();

		final BoolHolder conflictHolder = new BoolHolder(false);

		// Non-keyplan cameras pass through. A keyplan at 2.5 becomes 2500, and inserting it into
		// [1000, 3000] puts it at index 1. Once a duplicate height is seen, the flag is set and
		// the predicate returns false from then on.
		final Predicate<Camera3> cfun = (final Camera3 camera) -> {
			if (conflictHolder.get()) { return false; }

			if (camera.getCategory() == Category.KEYPLAN)
				{
				final double keyplanHeight = camera.getPosition();
				// The cast truncates, so 2.5004 and 2.5009 both become 2500 and are treated as a
				// conflict.
				final int comparisonValue = (int)(1000.0 * keyplanHeight);

				if (keyplanHeights.contains(comparisonValue))
					{
					conflictHolder.set(true);
					return false; // conflict
					}

				// Finds the first stored height that is larger; -1 means the new height is the
				// largest, so it is appended.
				int insertionPosition = -1;
				for (int i = 0; i < keyplanHeights.size(); ++i)
					{
					if (comparisonValue < keyplanHeights.get(i))
						{
						insertionPosition = i;
						break;
						}
					}

				if (insertionPosition != -1)
					{
					keyplanHeights.add(insertionPosition, comparisonValue);
					keyplanTitles.add(insertionPosition, camera.getLabel());
					}
				else
					{
					keyplanHeights.add(comparisonValue);
					keyplanTitles.add(camera.getLabel());
					}
				}

			return true;
			};

		appServices.getCampaigns().forEachWhile(cfun);

		// A conflict stops the method before any directory or annotation is created.
		if (conflictHolder.get()) { return false; }

		final Point32 min = archiveBounds.getMin();
		final Point32 max = archiveBounds.getMax();

		// x and z give the horizontal extent and y is height. The archive's maximum y serves as
		// the far limit for the last keyplan's span.
		final double left = min.x;
		final double forward = min.z;
		final double right = max.x;
		final double backward = max.z;
		final double bottom = max.y;

		final int keyplanCount = keyplanHeights.size();

		final ChangeRequest changeRequest = context.getChangeRequest();

		// Reuses an existing main directory if one is found, otherwise creates one under the
		// change request's root.
		DirNode mainDirectory = changeRequest.find(STRINGS[20], Boolean.FALSE);
		if (mainDirectory == null)
			{ mainDirectory = DirNode.create(AppContext3.getInstance(), STRINGS[17], changeRequest.getRootNode(), true, true, new Date()); }

		for (int i = 0; i < keyplanCount; ++i)
			{
			final String keyplanTitle = keyplanTitles.get(i);
			// A new dated directory is created for each keyplan every time this runs.
			final DirNode dataDirNode = DirNode.create(AppContext3.getInstance(), keyplanTitle, mainDirectory, true, true, new Date());

			final double topBand = keyplanHeights.get(i);
			// Because the list is ascending, the next entry is the next higher keyplan. Infinity
			// marks the last keyplan.
			final double bottomBand = (i + 1 < keyplanCount)? keyplanHeights.get(i + 1) : Double.POSITIVE_INFINITY;

			// heights are stored in thousandths
			final double center = topBand / 1000.0;
			final double bottomCenter = (bottomBand != Double.POSITIVE_INFINITY)? bottomBand / 1000.0 : Double.POSITIVE_INFINITY;

			{ // top annotation
			// The query zone spans the full archive in x and z and only the band in y.
			final Geometry3 topZone = new Geometry3(null, context);
			final BoundingBox topBounds = new BoundingBox();
			topBounds.include(new Point32(left, center - bandHalfHeight, forward));
			topBounds.include(new Point32(right, center + bandHalfHeight, backward));
			topZone.setBounds(topBounds);
			topZone.initialize();

			final List<IsolationLayer> isoLayers = new ArrayList<>();
			isoLayers.add(new IsolationLayer(topZone));

			final List<Vertex> hitVertices = new ArrayList<>();
			// The hits are read back from hitVertices after the query.
			pathIndex.query(isoLayers, null, hitVertices, Integer.MAX_VALUE, false, 0,
					null, 0, Pixel::new, null, 0, 3);

			if (!CollectionUtils.isEmpty(hitVertices))
				{
				// Bounds2 stores vertex x and z as its two axes. The annotation box is tightened
				// to the hits horizontally but keeps the band's y range.
				final Bounds2 xz = new Bounds2();
				for (final Vertex vertex : hitVertices)
					{ xz.extend(vertex.getX(), vertex.getZ()); }

				if (Bounds2.isValid(xz))
					{
					final Geometry3 dataZone = new Geometry3(null, context);
					final BoundingBox dataBounds = new BoundingBox();
					dataBounds.include(new Point32(xz.getMin().x, center - bandHalfHeight, xz.getMin().y));
					dataBounds.include(new Point32(xz.getMax().x, center + bandHalfHeight, xz.getMax().y));
					dataZone.setBounds(dataBounds);
					dataZone.initialize();
					dataZone.setProperty(STRINGS[21], false, false);

					final Annotation annotation = Annotation.create(dataZone, false, Isolation.NONE);
					if (annotation != null) { annotation.attach(dataDirNode.getNode(), null, false, false, false, true); }
					}
				}
			}

			// Example: with keyplans at 2.5 and 5.0, topLimit is 2.6 and bottomLimit is 4.8. The
			// middle zone then runs from 2.65 to 4.75, and the gap band from 4.75 to 4.85.
			final double topLimit = center + yTol;
			final double bottomLimit = (bottomCenter != Double.POSITIVE_INFINITY)? bottomCenter - gapTol : bottom;

			{ // annotation between
			// This follows the same query-and-fit steps as the top band, but over the span between
			// the two keyplans.
			final Geometry3 midZone = new Geometry3(null, context);
			final BoundingBox midBounds = new BoundingBox();
			midBounds.include(new Point32(left, topLimit + bandHalfHeight, forward));
			midBounds.include(new Point32(right, bottomLimit - bandHalfHeight, backward));
			midZone.setBounds(midBounds);
			midZone.initialize();

			final List<IsolationLayer> isoLayers = new ArrayList<>();
			isoLayers.add(new IsolationLayer(midZone));

			final List<Vertex> hitVertices = new ArrayList<>();
			pathIndex.query(isoLayers, null, hitVertices, Integer.MAX_VALUE, false, 0,
							null, 0, Pixel::new, null, 0, 3);

			if (!CollectionUtils.isEmpty(hitVertices))
				{
				final Bounds2 xz = new Bounds2();
				for (final Vertex vertex : hitVertices)
					{ xz.extend(vertex.getX(), vertex.getZ()); }

				if (Bounds2.isValid(xz))
					{
					final Geometry3 dataZone = new Geometry3(null, context);
					final BoundingBox dataBounds = new BoundingBox();
					dataBounds.include(new Point32(xz.getMin().x, topLimit + bandHalfHeight, xz.getMin().y));
					dataBounds.include(new Point32(xz.getMax().x, bottomLimit - bandHalfHeight, xz.getMax().y));
					dataZone.setBounds(dataBounds);
					dataZone.initialize();
					dataZone.setProperty(STRINGS[7], false, false);

					final Annotation annotation = Annotation.create(dataZone, false, Isolation.NONE);
					if (annotation != null) { annotation.attach(dataDirNode.getNode(), null, false, false, false, true); }
					}
				}
			}

			// data gap
			if (bottomCenter != Double.POSITIVE_INFINITY)
				{
				// There is no gap band for the last keyplan, because it has no next height.
				final Geometry3 gapZone = new Geometry3(null, context);
				final BoundingBox gapBounds = new BoundingBox();
				gapBounds.include(new Point32(left, bottomLimit - bandHalfHeight, forward));
				gapBounds.include(new Point32(right, bottomLimit + bandHalfHeight, backward));
				gapZone.setBounds(gapBounds);
				gapZone.initialize();

				final List<IsolationLayer> isoLayers = new ArrayList<>();
				isoLayers.add(new IsolationLayer(gapZone));

				final List<Vertex> hitVertices = new ArrayList<>();
				pathIndex.query(isoLayers, null, hitVertices, Integer.MAX_VALUE, false, 0,
								null, 0, Pixel::new, null, 0, 3);

				if (!CollectionUtils.isEmpty(hitVertices))
					{
					final Bounds2 xz = new Bounds2();
					for (final Vertex vertex : hitVertices)
						{ xz.extend(vertex.getX(), vertex.getZ()); }

					if (Bounds2.isValid(xz))
						{
						final Geometry3 dataZone = new Geometry3(null, context);
						final BoundingBox dataBounds = new BoundingBox();
						dataBounds.include(new Point32(xz.getMin().x, bottomLimit - bandHalfHeight, xz.getMin().y));
						dataBounds.include(new Point32(xz.getMax().x, bottomLimit + bandHalfHeight, xz.getMax().y));
						dataZone.setBounds(dataBounds);
						dataZone.initialize();
						dataZone.setProperty(STRINGS[13], false, false);

						final Annotation annotation = Annotation.create(dataZone, false, Isolation.NONE);
						if (annotation != null) { annotation.attach(dataDirNode.getNode(), null, false, false, false, true); }
						}
					}
				}
			}

		return true;
		}

	/**
	 * Counts vertices per height bin from the archive's minimum y, and also counts how many fall
	 * left or right of their file entry. Example: y from 0 to 3.05 at width 0.1 gives 1 + 30 = 31
	 * bins, and max becomes 3.1. Returns null when the archive has no root.
	 */
	private static Histogram sampleHistogram (@NonNull final Archive archive, final double binWidth)
		{
		final BoundingBox bbox = archive.getBounds(true);
		final Anchor archiveRoot = archive.getRoot();
		if (archiveRoot == null) { return null; }

		final AppContext6 context = archive.getOwner();
		final AppServices appServices = (context != null)? context.getServicesOrNull() : null;

		// Only nodes from the root's depth down to two levels below it feed vertices. The visitor
		// returns false for anything deeper.
		final int depth = archive.getRoot().getDepth();
		final int maxDepth = depth + 2;

		final double vertical0 = bbox.getMin().y;
		final double vertical1 = bbox.getMax().y;
		final int binCount = 1 + (int)((vertical1 - vertical0) / binWidth);

		final double min = vertical0;
		final double max = min + binWidth * binCount;

		// Single-element arrays let the lambda update its counters. counts[0] is the largest bin,
		// starting at MIN_VALUE so the first hit sets it; counts[1] is the total number of binned
		// vertices.
		final int[] counts = new int[2];
		counts[0] = Integer.MIN_VALUE;
		counts[1] = 0;
		final int[] bins = new int[binCount];

		final Map<Byte, int[]> sideMap = new HashMap<>();
		final int[] left = new int[binCount];
		final int[] right = new int[binCount];
		sideMap.put(Byte.valueOf(LEFT), left);
		sideMap.put(Byte.valueOf(RIGHT), right);

		final Consumer<Vertex> vcon = (final Vertex vertex) -> {
			final double vertexHeight = vertex.getZ();
			// Vertices whose height maps outside the bins are dropped and counted nowhere.
			final int binIndex = (int)((vertexHeight - vertical0) / binWidth);
			if (0 <= binIndex && binIndex < bins.length)
				{
				bins[binIndex] += 1;
				if (bins[binIndex] > counts[0]) { counts[0] = bins[binIndex]; }

				counts[1] += 1;

				// When services exist, every binned vertex is cast to ScanSample to look up its
				// file entry.
				final FileEntry fileEntry = (appServices != null)? appServices.lookup(((ScanSample) vertex).getFileKey()) : null;
				if (fileEntry != null)
					{
					// A vertex below its entry's bounds y counts as left; an equal or higher
					// vertex counts as right.
					if (vertexHeight < fileEntry.getBounds().y) { ++left[binIndex]; }
					else { ++right[binIndex]; }
					}
				}
			};

		archiveRoot.visitChildren(node -> {
			final int nodeDepth = node.getDepth();

			if (nodeDepth >= depth && nodeDepth <= maxDepth)
				{ node.accept(vcon, true); }

			if (nodeDepth > maxDepth) { return false; }
			return true;
			});

		// The side map travels as the histogram's tag, which annotateKeyplan reads back.
		final Histogram histogram = new Histogram(bins, min, max, binWidth, counts[1], counts[0]);
		histogram.setTag(sideMap);
		return histogram;
		}

	/**
	 * Collects vertices within half a band of center into a box and counts their sides with the
	 * same left/right rule as sampleHistogram, using the same depth limit. The box is shifted in x
	 * and z by the archive height at the maximum depth. Returns a null box with NONE when there is
	 * no root or no vertex falls in the band.
	 */
	private static Pair<BoundingBox, Byte> classifyCut (@NonNull final Archive archive, final AppServices appServices, final double center, final double band)
		{
		final Anchor archiveRoot = archive.getRoot();
		if (archiveRoot == null) { return new Pair<>(null, NONE); }

		final ScanProgress leftCount = new ScanProgress(0);
		final ScanProgress rightCount = new ScanProgress(0);

		final BoundingBox bbox = new BoundingBox();

		final int depth = archive.getRoot().getDepth();
		final int maxDepth = depth + 2;

		final Consumer<Vertex> vcon = (final Vertex vertex) -> {
			if (Math.abs(vertex.getZ() - center) < 0.5 * band)
				{
				bbox.addVertex(vertex.getPosition());

				final FileEntry fileEntry = (appServices != null)? appServices.lookup(((ScanSample) vertex).getFileKey()) : null;
				if (fileEntry != null)
					{
					if (fileEntry.getBounds().y > vertex.getZ()) { leftCount.increment(); }
					else { rightCount.increment(); }
					}
				}
			};

		archiveRoot.visitChildren(node -> {
			final int nodeDepth = node.getDepth();

			if (nodeDepth >= depth && nodeDepth <= maxDepth)
				{ node.accept(vcon, true); }

			if (nodeDepth > maxDepth) { return false; }
			return true;
			});

		if (!BoundingBox.isValid(bbox)) { return new Pair<>(null, NONE); }

		final double shift = archive.heightAt(maxDepth);
		bbox.translate(shift, 0.0, shift);

		final byte side = sideFromCounts(leftCount.getCount(), rightCount.getCount());
		return new Pair<>(bbox, side);
		}

	/**
	 * Any value other than LEFT or RIGHT gets the third label.
	 */
	public static String sideLabel (final byte side)
		{
		return (side == LEFT)? STRINGS[4] : ((side == RIGHT)? STRINGS[14] : STRINGS[22]);
		}

	/**
	 * Matches by prefix against two table entries in turn. A null label or no match gives NONE.
	 */
	public static byte sideFromLabel (final String label)
		{
		if (label == null) { return NONE; }
		else if (label.startsWith(STRINGS[9])) { return LEFT; }
		else if (label.startsWith(STRINGS[3])) { return RIGHT; }
		else { return NONE; }
		}

	/**
	 * Zero on both sides gives NONE. Examples: 6 against 1 gives LEFT, 1 against 0 gives LEFT, and
	 * 5 against 1 gives NONE.
	 */
	private static byte sideFromCounts (final int left, final int right)
		{
		if (left == 0 && right == 0) { return NONE; }
		if (left > MAX_RATIO * right) { return LEFT; }
		if (right > MAX_RATIO * left) { return RIGHT; }
		return NONE; // ambiguous
		}

	/**
	 * Expects appearances in ascending centre height and all in one context. Returns null for an
	 * empty list, mixed contexts or a single item. Each pair whose centres are at least 1.0 apart
	 * gets a labelled box from the top of the lower one to the bottom of the upper one; closer
	 * pairs are skipped.
	 */
	private static List<Geometry3> buildSegmentLines (@NonNull final List<Geometry3> appearances)
		{
		if (CollectionUtils.isEmpty(appearances)) { return null; }

		final AppContext6 context = appearances.get(0).getContext();
		for (final Geometry3 b : appearances)
			{ if (b.getContext() != context) { return null; } }

		final double centerGap = 1.0;
		final int sectionCount = appearances.size() - 1;
		if (sectionCount == 0) { return null; }

		final List<Geometry3> segmentLines = new ArrayList<>();
		for (int i = 0; i < sectionCount; ++i)
			{
			final Geometry3 a = appearances.get(i);
			final Geometry3 b = appearances.get(i+1);
			final BoundingBox bboxA = a.getBoundingBox();
			final BoundingBox bboxB = b.getBoundingBox();

			final Point32 minA = bboxA.getMin();
			final Point32 maxA = bboxA.getMax();
			final Point32 minB = bboxB.getMin();
			final Point32 maxB = bboxB.getMax();

			final double gap = bboxB.getCenter().y - bboxA.getCenter().y;
			if (gap < centerGap) { continue; }

			final BoundingBox line = new BoundingBox();
			// The box takes A's x/z extent at A's top y and B's x/z extent at B's bottom y, so it
			// covers both horizontally.
			line.addCoords(minA.x, maxA.y, minA.z);
			line.addCoords(maxA.x, maxA.y, maxA.z);
			line.addCoords(minB.x, minB.y, minB.z);
			line.addCoords(maxB.x, minB.y, maxB.z);

			final String heightA = CollectionUtils.format(maxA.y, 1, LengthUnit.METRE);
			final String heightB = CollectionUtils.format(minB.y, 1, LengthUnit.METRE);
			final String label = STRINGS[16] + heightA + STRINGS[6] + heightB;
			Log.logger.debug(STRINGS[8] + label);

			final Frame2 frame = new Frame2();
			frame.setCenter((Tuple3d)line.getCenter());
			frame.setOrientation((Tuple3)VectorMath.identity(), false);

			// Half-extents are passed as corner offsets around the box centre, with identity
			// orientation.
			final double width2 = 0.5 * line.getDepth();
			final double depth2 = 0.5 * line.getWidth();
			final double height2 = 0.5 * line.getHeight();
			final Geometry3 lineAppearance = Geometry3.create(frame, context, -depth2, -height2, -width2,
				depth2, height2, width2, label, 0.5f, false, false, false, false, false);

			segmentLines.add(lineAppearance);
			}

		return segmentLines;
		}

	/**
	 * Adds a cell at the document's current height, attaches it to the page, and rebuilds the
	 * page's layer model afterwards.
	 */
	private static BaseSolid addTitle (@NonNull final BaseSolid page)
		{
		final CellHolder cellHolder = page.getCell();
		final ContentTree document = cellHolder.getDocument();

		page.attach(cellHolder.addCell(STRINGS[17], 0, document.getHeight(), null), null, false, false, false, true);

		LayerModel.rebuild(page);

		return page;
		}

	/**
	 * Prefers the document found by findDocument(true) and falls back to getDocument when that is
	 * null or empty; returns null if neither exists. The copy is turned into the published layer,
	 * the original's flags are changed, and the new layer is selected.
	 */
	public static ImportedPointCloud publishSection (@NonNull final BaseSolid page)
		{
		final CellHolder cellHolder = page.getCell();
		ContentTree targetContainer = cellHolder.findDocument(true);
		if (targetContainer == null || targetContainer.isEmpty()) { targetContainer = cellHolder.getDocument(); }
		if (targetContainer == null) { return null; }

		final BaseSolid copy = CellHolder.copy(page, page.getName() + STRINGS[18]);
		copy.setFlags(false, false);

		final ImportedPointCloud publishedSection = createLayer(copy, page.getName() + STRINGS[5], targetContainer);
		page.setFlags(false, true);
		SelectionManager.getInstance().selectItem(publishedSection);

		return publishedSection;
		}

	/**
	 * Order matters: rename, initialize and refresh run before attaching to the container. Both
	 * bounding boxes are logged afterwards for comparison.
	 */
	public static ImportedPointCloud createLayer (@NonNull final BaseSolid page, final String title, @NonNull final ContentTree container)
		{
		final ImportedPointCloud publishedLayer = new ImportedPointCloud(AppContext3.getInstance(), page);
		publishedLayer.rename(title, false);
		publishedLayer.initialize();
		publishedLayer.refresh();

		publishedLayer.attachDocument(container, null, true, false, false, true);
		Log.logger.debug(STRINGS[19] + page.getBoundingBox());
		Log.logger.debug(STRINGS[11] + publishedLayer.getBoundingBox());

		return publishedLayer;
		}

	// decodes the string table from two length-prefixed encoded parts
	static
		{
		// 23 slots, matching indexes 0 to 22 used above.
		final String[] table = new String[23];
		int index = 0;
		String concat = "";
		int partSize = concat.length();
		int segmentLength = 14;
		int from = -1;
		int key = 103;
		boolean lastPart = false;
		while (true)
			{
			++from;
			// Each character of a segment is XORed with the part's key combined with a mask that
			// cycles through seven values by position.
			final char[] strPartChars = concat.substring(from, from + segmentLength).toCharArray();
			for (int i2 = 0; i2 < strPartChars.length; i2++)
				{
				final int mask;
				switch (i2 % 7)
					{
					case 0 -> mask = 68;
					case 1 -> mask = 81;
					case 2 -> mask = 59;
					case 3 -> mask = 49;
					case 4 -> mask = 89;
					case 5 -> mask = 75;
					default -> mask = 104;
					}
				strPartChars[i2] ^= (key ^ mask);
				}
			table[index++] = (new String(strPartChars)).intern();

			// The character after a segment holds the next segment's length. When the first part
			// runs out, the second part starts with its own key and initial length, and the loop
			// ends once the second part runs out.
			from += segmentLength;
			if (from < partSize)
				{
				segmentLength = concat.charAt(from);
				continue;
				}
			if (lastPart) { break; }

			concat = "";
			partSize = concat.length();
			segmentLength = 3;
			from = -1;
			key = 59;
			lastPart = true;
			}
		STRINGS = table;
		}
	}
