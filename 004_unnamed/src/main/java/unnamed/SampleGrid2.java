package unnamed;

import annotations.NotNull;

import geometry.Coordinate;
import geometry.Direction;
import geometry.DoublePoint3;
import geometry.Matrix4;
import geometry.Mode;
import geometry.Tally;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jogamp.vecmath.Tuple3d;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static unnamed.CollectionUtil.isEmpty;
import static unnamed.Params.MIN_REFERENCE_SAMPLES_ABS;
import static unnamed.Params.MIN_REFERENCE_SAMPLES_REL_PERCENT;
import static unnamed.Logging.logger;
import static unnamed.PointTransform.transformX;
import static unnamed.PointTransform.transformY;
import static unnamed.PointTransform.transformZ;
import static unnamed.ProgressPanel.isPanelActive;
import static unnamed.Transforms.matrixFor;
import static unnamed.Weights.weightOf;

/**
 * Groups sampled elements by source and context and builds depth histograms
 * and projections from them.
 */
public class SampleGrid2
{
	/**
	 * Filled once by the static block; entries are read by index as property keys and log
	 * messages, so their order must stay.
	 */
	private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0014';
		int pos = -1;
		int key = 45;
		boolean secondBlock = false;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int idx = 0;
			do
			{
				int mask;
				switch (idx % 7)
				{
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 127;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 8;
						break;
					case 4:
						mask = 87;
						break;
					default:
						mask = 19;
						break;
				}
				// Each char is XORed with the block key and a mask that cycles with the position
				// mod 7; positions 5 and 6 share the default mask.
				chars[idx] = (char)(chars[idx] ^ (key ^ mask));
				idx++;
			}
			while (idx < chars.length);
			// Interned so every use of a key is the same String instance.
			decoded[count++] = new String(chars).intern();
			// The char after each part gives the next part's length; when the first block ends,
			// the second is read with its own key, then the loop stops.
			if ((pos += partLength) < length)
			{
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			packed = "";
			length = packed.length();
			partLength = '\u0010';
			pos = -1;
			key = 32;
			secondBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Contexts with their sample counts, sorted by count in descending order.
	 */
	public List<Triple<Context, Integer, Double>> getSortedBins()
	{
		return sortedBins;
	}

	/**
	 * Depth histogram of all samples.
	 */
	public Histogram getGrid()
	{
		return grid;
	}

	/**
	 * Peak histogram extracted from the depth histogram.
	 */
	public Histogram getRefinedGrid()
	{
		return refinedGrid;
	}

	/**
	 * Projection last used to build the grids.
	 */
	public Projection getPlane()
	{
		return plane;
	}

	/**
	 * Number of samples in all groups.
	 */
	public int getValueCount()
	{
		return valueCount;
	}

	private Function<? super Element3, Element3> transform;
	private List<Triple<Context, Integer, Double>> sortedBins;
	private Map<AbstractSpatialSource, Map<Integer, List<Element3>>> groups;
	private HashMap<Context, Integer> counts;
	private Histogram grid, refinedGrid;
	private Map<AbstractSpatialSource, Map<Integer, PropertyBag>> results;
	private Projection plane;
	private double[] values;
	private int valueCount;

	public SampleGrid2(List<AbstractSpatialSource> sources, List<Criterion> elements, Function<? super Element3, Element3> xlate)
	{
		// Must be set before grouping, because groupSamples hands it to Sampler.
		transform = xlate;
		groupSamples(sources, elements);
	}

	private void groupSamples(List<AbstractSpatialSource> sources, List<Criterion> elements)
	{
		sortedBins = new ArrayList<>();
		groups = new HashMap<AbstractSpatialSource, Map<Integer, List<Element3>>>();
		counts = new HashMap<Context, Integer>();
		results = new HashMap<AbstractSpatialSource, Map<Integer, PropertyBag>>();
		plane = null;

		// On empty input the maps stay empty and valueCount stays 0, so buildGrids does nothing.
		if (isEmpty(elements) || isEmpty(sources))
			return;
		Map<AbstractSpatialSource, List<Element3>> samples = Sampler.sample(elements, sources, null, 2, false, 0, null, 0, transform, null);
		groups = new HashMap<>();
		for (Map.Entry<AbstractSpatialSource, List<Element3>> entry : samples.entrySet())
		{
			AbstractSpatialSource src = entry.getKey();
			Map<Integer, List<Element3>> group = groups.get(src);
			if (group == null)
				groups.put(src, group = new HashMap<>());
			for (Element3 element : entry.getValue())
			{
				// Samples are grouped per source by the context index they carry.
				int ctxNo = element.getIndex();
				List<Element3> list = group.get(ctxNo);
				if (list == null)
					group.put(ctxNo, list = new ArrayList<>());
				list.add(element);
			}
		}
		finishBuild();
	}

	private void finishBuild()
	{
		Counter count = new Counter();
		// Counts every sample through init, which sees each whole non-empty group; returning true
		// keeps the walk going.
		forEachGroup(null, null, (xe, xt) ->
		{
			if (xe.getValue() != null)
				count.add(xe.getValue().size());
			return true;
		}, null);
		valueCount = count.value();
		// Only contexts the source's model can resolve are counted, so valueCount can be larger
		// than the sum of counts.
		counts = countSamples(groups);
		sortedBins = rankBins(counts);
	}

	/**
	 * Measures the depth of every sample against the given projection and builds
	 * a depth histogram for each source and context, plus one over all samples.
	 *
	 * @param outerGrid projection the depths are measured against
	 * @param cellSize width of a histogram bin
	 * @param circleCells number of bins on each side of the centre bin
	 * @param mainBins number of bins passed on when extracting the peaks
	 * @param circleRatio largest local X distance of a sample counted as central
	 * @param maxDepthSpread largest local Y distance of a sample counted as
	 * central
	 */
	public void buildGrids(Projection outerGrid, double cellSize, int circleCells, int mainBins, double circleRatio, double maxDepthSpread)
	{
		// Nothing sampled: grid, refinedGrid, plane and results keep their previous values (grid
		// is null before the first build).
		if (valueCount == 0)
			return;
		plane = outerGrid;
		int circleDiameter = 2 * circleCells + 1;
		// Example: circleCells 3 gives 7 bins; with cellSize 0.5 the range starts at -1.75, so the
		// bins span -1.75 to 1.75, centred on depth 0.
		double centre = -(cellSize * circleDiameter) / 2d;
		// Sized by valueCount and filled in group order, so groups must not change between
		// finishBuild and here.
		values = new double[valueCount];
		int valueIdx = 0;
		results = new HashMap<>();
		for (Entry<AbstractSpatialSource, Map<Integer, List<Element3>>> entry : groups.entrySet())
		{
			Map<Integer, List<Element3>> group = entry.getValue();
			if (group == null)
				continue;
			AbstractSpatialSource source = entry.getKey();
			for (Entry<Integer, List<Element3>> ctx : group.entrySet())
			{
				List<Element3> list = ctx.getValue();
				if (isEmpty(list))
					continue;
				double[] depths = new double[list.size()];
				int centreHits = 0;
				// An int, so the mean below truncates: weights 3 and 4 give 3.
				int centreDepth = 0;
				int index = 0;
				for (Element3 point : list)
				{
					double a = point.getX();
					double b = point.getY();
					double c = point.getZ();
					double locX = outerGrid.localX(a, b, c);
					double locY = outerGrid.localY(a, b, c);
					double depth = outerGrid.depth(a, b, c);
					// Central only strictly inside both limits; the depth itself is not checked.
					if (abs(locX) < circleRatio && abs(locY) < maxDepthSpread)
					{
						centreDepth += weightOf(point.getValue());
						centreHits++;
					}
					// depths keeps list order; sliceGroups maps a depth back to its sample by this
					// index.
					depths[index++] = depth;
					values[valueIdx++] = depth;
				}
				// With no central sample the stored value stays 0.
				if (centreHits > 0)
					centreDepth /= centreHits;
				Histogram freq = new Histogram(depths, null, circleDiameter, cellSize, centre);

				// Assign to the group
				PropertyBag result = new PropertyBag();
				result.put(strings[1], freq);
				result.put(strings[5], depths);
				result.put(strings[0], Integer.valueOf(centreDepth));
				Map<Integer, PropertyBag> r2 = results.get(source);
				if (r2 == null)
					results.put(source, r2 = new HashMap<>());
				r2.put(ctx.getKey(), result);
			}
		}

		// Same bin count, width and start as the per-group histograms, so bin indexes line up.
		grid = new Histogram(values, null, circleDiameter, cellSize, centre);
		// Bin listings, not used further
		String binList = "";
		for (int b : grid.getBins())
			binList = binList + "\n" + String.valueOf(b);
		int halfBins = mainBins / 2;
		refinedGrid = grid.extractPeaks(mainBins, false, 0.2);
		String refinedList = "";
		for (int b : refinedGrid.getBins())
			refinedList = refinedList + "\n" + String.valueOf(b);
	}

	/**
	 * Returns, for each source, the stored integer result of each context;
	 * contexts without one are left out.
	 */
	public Map<AbstractSpatialSource, Map<Integer, Integer>> getResults()
	{
		if (results == null)
			return null;
		Map<AbstractSpatialSource, Map<Integer, Integer>> values = new HashMap<>();
		for (Entry<AbstractSpatialSource, Map<Integer, PropertyBag>> e : results.entrySet())
		{
			Map<Integer, PropertyBag> v2 = e.getValue();
			if (v2 == null)
				continue;
			Map<Integer, Integer> r2 = new HashMap<>();
			values.put(e.getKey(), r2);
			for (Entry<Integer, PropertyBag> e2 : v2.entrySet())
			{
				PropertyBag v3 = e2.getValue();
				if (v3 == null)
					continue;
				// -1 marks a missing value; such contexts are left out, but their source still
				// gets an (empty) map.
				int z = v3.getInt(strings[6], -1);
				if (z == -1)
					continue;
				r2.put(e2.getKey(), z);
			}
		}
		return values;
	}

	/**
	 * Keeps only the samples whose depth lies within maxError of the centre of
	 * the given bin and rebuilds the counts.
	 */
	public void resample(int binIndex, double maxError)
	{
		// Needs buildGrids first: sliceGroups reads grid and the stored depths. plane is cleared
		// here, but grid is kept.
		groups = sliceGroups(binIndex, maxError); // convert results to groups
		// Reset states
		sortedBins = new ArrayList<>();
		counts = new HashMap<>();
		results = new HashMap<>();
		plane = null;
		finishBuild();
	}

	private Map<AbstractSpatialSource, Map<Integer, List<Element3>>> sliceGroups(int binIndex, double maxError)
	{
		Map<AbstractSpatialSource, Map<Integer, List<Element3>>> output = new HashMap<>();
		// Centre of the chosen bin: with min -1.75, width 0.5 and binIndex 3 this is -1.75 + 3.5 *
		// 0.5 = 0.
		double mainDepth = grid.getMin() + (binIndex + 0.5) * grid.getBinWidth();
		for (Entry<AbstractSpatialSource, Map<Integer, PropertyBag>> entry : results.entrySet())
		{
			AbstractSpatialSource source = entry.getKey();
			Map<Integer, PropertyBag> contexts = entry.getValue();
			if (contexts == null)
				continue;
			for (Entry<Integer, PropertyBag> contextEntry : contexts.entrySet())
			{
				int contextIndex = contextEntry.getKey();
				PropertyBag depthResult = contextEntry.getValue();
				if (depthResult == null)
					continue;
				// The i-th depth belongs to the i-th sample of the old group, so groups must not
				// have changed since buildGrids.
				Map<Integer, List<Element3>> contextMap = groups.get(source);
				Map<Integer, List<Element3>> list = output.get(source);
				if (list == null)
					output.put(source, list = new HashMap<>());
				double[] depths = (double[])depthResult.get(strings[2]);
				for (int i = 0; i < depths.length; i++)
				{
					// A depth exactly maxError away is kept.
					if (abs(depths[i] - mainDepth) > maxError)
						continue;
					List<Element3> targetList = list.get(contextIndex);
					if (targetList == null)
						list.put(contextIndex, targetList = new ArrayList<>());
					targetList.add(contextMap.get(contextIndex).get(i));
				}
			}
		}
		return output;
	}

	/**
	 * Returns the samples accepted by the predicate; samples of a source whose
	 * model is not the given context are wrapped with the matching transform.
	 */
	public List<Element3> filterSamples(BiFunction<Element3, Matrix4, Boolean> predicate, ClashContext ctx)
	{
		if (groups == null)
			return null;
		List<Element3> output = new ArrayList<>();
		for (Entry<AbstractSpatialSource, Map<Integer, List<Element3>>> entry : groups.entrySet())
		{
			Map<Integer, List<Element3>> group = entry.getValue();
			if (group == null)
				continue;
			AbstractSpatialSource source = entry.getKey();
			for (Map.Entry<Integer, List<Element3>> e2 : group.entrySet())
			{
				List<Element3> list = e2.getValue();
				if (isEmpty(list))
					continue;
				// The model is built once per context group; the transform maps it into ctx.
				Project2 model = source.buildModel();
				Matrix4 xForm = matrixFor(model, ctx);
				for (Element3 el : list)
					if (predicate == null || predicate.apply(el, xForm))
						if (ctx == model)
							output.add(el);
						else
						{
							// Samples not already in ctx (by identity) are wrapped in a
							// BufferContext that carries the transform.
							BufferContext xt = BufferContext.of(el);
							xt.setTransform(xForm);
							output.add(xt);
						}
			}
		}
		return output;
	}

	/**
	 * Runs the callbacks over every non-empty group: init before the group
	 * (a false result skips it), eachPoint for each sample and cleanUp after.
	 */
	public void forEachGroup(BiFunction<Element3, ClashContext, Boolean> eachPoint,
						ClashContext ctx, BiFunction<Map.Entry<Integer, List<Element3>>, ClashContext, Boolean> init,
						BiFunction<Map.Entry<Integer, List<Element3>>, ClashContext, Boolean> cleanUp)
	{
		if (groups == null)
			return;
		for (Entry<AbstractSpatialSource, Map<Integer, List<Element3>>> entry : groups.entrySet())
		{
			Map<Integer, List<Element3>> group = entry.getValue();
			if (group == null)
				continue;
			AbstractSpatialSource source = entry.getKey();
			for (Entry<Integer, List<Element3>> e2 : group.entrySet())
			{
				List<Element3> list = e2.getValue();
				if (isEmpty(list))
					continue;
				// init and cleanUp get the source's own model; ctx goes only to eachPoint.
				Project2 model = source.buildModel();
				// A false init skips both the points and cleanUp of that group.
				if (init != null && !init.apply(e2, model))
					continue;
				for (Element3 el : list)
				{
					if(eachPoint!=null) eachPoint.apply(el, ctx);
				}
				if (cleanUp != null)
					cleanUp.apply(e2, model);
			}
		}
	}

	/**
	 * Feeds the sample groups to the consumer, in the order of the ranked
	 * contexts when there are any
	 *
	 * @return false if cancelled or the consumer failed, else true
	 */
	public boolean visitAll(@NotNull SampleImageRenderer consumer, double minGapSize, boolean doCleanUp, boolean dryRun,
						ProgressPanel progress)
	{
		// Ranked order visits only contexts that passed rankBins' thresholds; groups of other
		// contexts are not visited.
		if (!isEmpty(sortedBins))
			for (Triple<Context, Integer, Double> h : sortedBins)
			{
				// Checked once per ranked context, not once per source.
				if (isPanelActive(progress))
					return false;
				Context ctx = h.getFirst();
				if (ctx == null)
					continue;
				for (Entry<AbstractSpatialSource, Map<Integer, List<Element3>>> entry : groups.entrySet())
				{
					Map<Integer, List<Element3>> group = entry.getValue();
					if (group == null)
						continue;
					AbstractSpatialSource source = entry.getKey();
					List<Element3> list = group.get(ctx.getIndex());
					if (isEmpty(list))
						continue;
					if (!consumer.visit(list, source.buildModel(), minGapSize, false, dryRun, progress))
						return false;
				}
			}
		else
			for (Entry<AbstractSpatialSource, Map<Integer, List<Element3>>> entry : groups.entrySet())
			{
				Map<Integer, List<Element3>> group = entry.getValue();
				if (group == null)
					continue;
				AbstractSpatialSource source = entry.getKey();
				for (Entry<Integer, List<Element3>> e2 : group.entrySet())
				{
					List<Element3> list = e2.getValue();
					// Unlike the ranked branch, empty lists still go to the consumer; only null
					// ones are skipped.
					if (list != null && !consumer.visit(list, source.buildModel(), minGapSize, false, dryRun, progress))
						return false;
				}
			}
		// Recounts from the groups as they are now.
		if (doCleanUp)
			finishBuild();
		return true;
	}

	/**
	 * The element points within radius of the center, thinned to one point per cell of a cells by
	 * cells grid over the square around it; null when fewer than minCount remain
	 */
	public static List<DoublePoint3> build(DoublePoint3 center, ContentProject project, int cells, double radius,
			List<Element3> elements, int minCount)
	{
		Map<Integer, DoublePoint3> byCell = new HashMap<>();
		// Example: radius 1 and cells 4 give cells 0.5 wide over the square from -1 to 1 around
		// center.
		double cellSize = 2 * radius / cells;
		for (Element3 element : elements)
		{
			DoublePoint3 p = element.getPoint();
			if (p == null || p.distance(center) > radius)
				continue;
			// min puts a point on the far edge (offset exactly 2 * radius) into the last cell;
			// cells use x and y only.
			int cx = min(cells - 1, (int) ((p.x - center.x + radius) / cellSize));
			int cy = min(cells - 1, (int) ((p.y - center.y + radius) / cellSize));
			// The first point that falls in a cell keeps it.
			byCell.putIfAbsent(cy * cells + cx, p);
		}
		// Compares distinct cells, not input points.
		if (byCell.size() < minCount)
			return null;
		return new ArrayList<>(byCell.values());
	}

	/**
	 * Sums the tallies of all sources grouped by their context
	 */
	public static HashMap<Context, Integer> countKeys(Collection<ContextTallySource> sources)
	{
		HashMap<Context, Integer> counts = new HashMap<Context, Integer>();
		for (ContextTallySource source : sources)
		{
			HashMap<AbstractSpatialSource, HashMap<Integer, Tally>> listeners = source.getListeners();
			if (listeners == null || listeners.isEmpty())
				continue;
			for (Entry<AbstractSpatialSource, HashMap<Integer, Tally>> entry : listeners.entrySet())
			{
				HashMap<Integer, Tally> contexts = entry.getValue();
				if (contexts == null || contexts.isEmpty())
					continue;
				// Contexts the model cannot resolve are dropped, so the result can be below the
				// tallies' sum.
				Project2 model = entry.getKey().buildModelCompat();
				if (model == null || model.getContexts() == null)
					continue;
				for (Entry<Integer, Tally> entry2 : contexts.entrySet())
				{
					Context e = model.getContexts().getContext(entry2.getKey());
					if (e == null)
						continue;
					Tally value = entry2.getValue();
					Integer eCount = counts.get(e);
					if (eCount == null)
					{
						eCount = new Integer(0);
						counts.put(e, eCount);
					}
					counts.put(e, eCount + value.count);
				}
			}
		}
		return counts;
	}

	/**
	 * Count all samples in the set grouped by their context
	 */
	public static HashMap<Context, Integer> countSamples(Map<AbstractSpatialSource, Map<Integer, List<Element3>>> groups)
	{
		HashMap<Context, Integer> counts = new HashMap<>();
		for(Entry<AbstractSpatialSource, Map<Integer, List<Element3>>> group: groups.entrySet()) {
			Map<Integer, List<Element3>> map = group.getValue();
			if (map == null || map.isEmpty())
				continue;
			Context ctx;
			Project2 sm = group.getKey().buildModelCompat();
			if (sm == null || sm.getContexts() == null)
				continue;
			for(Entry<Integer, List<Element3>> e2: map.entrySet()) {
				ctx = sm.getContexts().getContext(e2.getKey());
				if (ctx == null)
					continue;
				List<Element3> contextSamples = e2.getValue();
				if (isEmpty(contextSamples))
					continue;
				Integer eCount = counts.get(ctx);
				if (eCount == null)
					counts.put(ctx, eCount = 0);
				counts.put(ctx, eCount + contextSamples.size());
			}
		}
		return counts;
	}

	/**
	 * Keeps the contexts that reach either count threshold, sorted by count in
	 * descending order, with their share of the total
	 */
	public static List<Triple<Context, Integer, Double>> rankBins(Map<Context, Integer> counts)
	{
		// The total includes contexts below both thresholds, so the kept shares can sum to less
		// than 1.
		int total = 0;
		for (Entry<Context, Integer> entry : counts.entrySet())
			total += entry.getValue();
		List<Triple<Context, Integer, Double>> sortedBins = new ArrayList<>();
		for (Entry<Context, Integer> entry : counts.entrySet())
		{
			int eCount = entry.getValue();
			// A context passes when its count meets either the absolute minimum or the relative
			// factor times the total.
			if (eCount >= MIN_REFERENCE_SAMPLES_ABS || eCount >= MIN_REFERENCE_SAMPLES_REL_PERCENT * total)
			{
				int insertIdx = -1;
				// Inserting before the first smaller count keeps the list descending; equal counts
				// keep the order met.
				outer: for (int i = 0; i < sortedBins.size(); i++)
					if (sortedBins.get(i).getSecond() < eCount)
					{
						insertIdx = i;
						break outer;
					}
				Triple<Context, Integer, Double> rankedBin = new Triple<>(entry.getKey(),
						eCount, (double)eCount / total);
				if (insertIdx == -1)
					sortedBins.add(rankedBin);
				else
					sortedBins.add(insertIdx, rankedBin);
			}
		}
		return sortedBins;
	}

	/**
	 * Builds a projection fitted to the samples that lie within the map area
	 * around the reference projection
	 */
	public Projection buildMap(Projection reference, double mapWidth, double mapHeight, Project2 model,
						Coordinate base, int minTargets, double mainDepth, boolean plain, boolean d2, boolean simple)
	{
		// plain is passed on as fitToDepth and d2 as flat.
		return simple ? buildSimpleMap(model, base, reference, mapWidth, mapHeight, plain, d2, minTargets, mainDepth)
				: buildGridMap(model, base, reference, mapWidth, mapHeight, plain, d2, minTargets, mainDepth);
	}

	private Projection buildGridMap(Project2 model, Coordinate base, Projection reference, double mapWidth, double mapHeight,
						boolean fitToDepth, boolean flat, int expected, double mainDepth)
	{
		double mapHalfX = 0.5 * mapWidth;
		double mapHalfY = 0.5 * mapHeight;
		// Counts samples the filter tested, not those it kept; null is returned only when none
		// were tested.
		Counter mapFlat = new Counter(0);
		List<Element3> list = filterSamples((gd, ct) -> {
			mapFlat.increment();
			double a = gd.getSourceX();
			double b = gd.getSourceY();
			double c = gd.getSourceZ();
			if (ct != null)
			{
				a = transformX(a, b, c, 1, ct);
				b = transformY(a, b, c, 1, ct);
				c = transformZ(a, b, c, 1, ct);
			}
			double locX = reference.localX(a, b, c);
			double locY = reference.localY(a, b, c);
			return abs(locX) < mapHalfX && abs(locY) < mapHalfY;
		}, model);
		if (mapFlat.value() == 0)
			return null;
		// Example: mapWidth 4 and mapHeight 2 give halves 2 and 1, cell 0.2, cellX 10 and cellY 5,
		// so a 21 by 11 grid starting at -2.0 and -1.0.
		double mapCellSize = min(mapHalfX, mapHalfY) / 5d;
		int cellX = max((int)(mapHalfX / mapCellSize), 1);
		int cellY = max((int)(mapHalfY / mapCellSize), 1);
		int mapSquaresX = 2 * cellX + 1;
		int mapSquaresY = 2 * cellY + 1;
		double minCoordX = -cellX * mapCellSize;
		double minCoordY = -cellY * mapCellSize;
		double[][] heightMap = new double[mapSquaresX][mapSquaresY];
		for(int mx=0; mx < mapSquaresX; mx++) {
			for(int my=0; my< mapSquaresY; my++) {
				// Negative infinity so any sample beats an empty cell.
				heightMap[mx][my] = Double.NEGATIVE_INFINITY;
			}
		}
		Element3[][] highSample = new Element3[mapSquaresX][mapSquaresY];
		List<Measurement> all = new ArrayList<>();
		double centreHeight = Double.NEGATIVE_INFINITY;
		double heightRange = 0.02;
		for (Element3 gd : list)
		{
			double a = gd.getSourceX();
			double b = gd.getSourceY();
			double c = gd.getSourceZ();
			double locX = reference.localX(a, b, c);
			double locY = reference.localY(a, b, c);
			double locHeight = reference.depth(a, b, c);
			all.add(new Measurement(locX, locY, locHeight));
			// The cast truncates toward zero; the range check drops samples outside the grid.
			int px = (int)((locX - minCoordX) / mapCellSize);
			int py = (int)((locY - minCoordY) / mapCellSize);
			if (px >= 0 && px < mapSquaresX && py >= 0 && py < mapSquaresY)
				if (locHeight > heightMap[px][py])
				{
					heightMap[px][py] = locHeight;
					highSample[px][py] = gd;
				}
			if (abs(locX) < heightRange && abs(locY) < heightRange && locHeight > centreHeight)
			{
				centreHeight = locHeight;
			}
		}
		// Highest sample of each cell
		List<Element3> highSamples = new ArrayList<>();
		for (int px = 0; px < mapSquaresX; px++)
			for (int py = 0; py < mapSquaresY; py++)
				if (highSample[px][py] != null)
					highSamples.add(highSample[px][py]);
		Mode norm = null;
		// A plane is fitted only with at least expected samples and 3 cell maxima; otherwise the
		// reference normal is used. A fit without a normal gives no map.
		if (!flat && list.size() >= expected && highSamples.size() >= 3)
		{
			PlaneFit fit = PlaneFit.fit(highSamples, 3, true);
			if (fit.normal != null)
				norm = new Mode(fit.normal);
		}
		else
			norm = new Mode(reference.getNormal());
		if (norm == null)
			return null;
		// Flipped to face the reference normal's side, so depths keep their sign.
		if (VectorMath.dot(norm, reference.getNormal()) < 0)
			norm.negate();
		// Find a new frame to define final offset
		Projection resultMap = new Projection();
		resultMap.setOrigin(
				(Tuple3d) VectorMath.projectOntoPlane(reference.pointAt(0, 0, mainDepth), norm, base, norm));
		resultMap.setNormal((Direction) norm, true);

		// X is the reference X axis made perpendicular to the new normal; Y completes the frame.
		// Both are normalised.
		Mode baseX = new Mode(VectorMath.perpendicularTo(norm, reference.getXAxis()));
		baseX.normalize();
		Mode baseY = new Mode(VectorMath.cross(norm, baseX));
		baseY.normalize();
		resultMap.setFrame(baseX, baseY, false, false);

		if (fitToDepth)
		{
			double meanHeight = 0;
			int offsetCount = 0;
			// Only samples within 0.005 of the new plane move the origin, by their mean depth.
			double near = 0.005;
			double[] depths = new double[list.size()];
			int i = 0;
			for (Element3 gd : list)
			{
				double a = gd.getSourceX();
				double b = gd.getSourceY();
				double c = gd.getSourceZ();
				double locX = resultMap.localX(a, b, c);
				double locY = resultMap.localY(a, b, c);
				double locHeight = resultMap.depth(a, b, c);
				depths[i] = locHeight;
				if (abs(locHeight) < near)
				{
					meanHeight += locHeight;
					offsetCount++;
				}
				i++;
			}
			if (offsetCount != 0)
			{
				DoublePoint3 base2 = VectorMath.projectOntoPlane(resultMap.pointAt(0, 0, meanHeight / offsetCount),
						norm, base, norm);

				// A NaN origin is logged and the unshifted origin is kept.
				if (Double.isNaN(base2.x) || Double.isNaN(base2.y) || Double.isNaN(base2.z))
					logger.error(strings[4]);
				else
					resultMap.setOrigin((Tuple3d) base2);
			}
			else
				logger.debug(strings[3]);
		}

		return resultMap;
	}

	private Projection buildSimpleMap(Project2 model, Coordinate base, Projection reference, double mapWidth, double mapHeight,
						boolean fitToDepth, boolean flat, int expected, double mainDepth)
	{
		Counter mapFlat = new Counter(0);
		List<Element3> list = filterSamples((gd, ct) -> {
			mapFlat.increment();
			double a = gd.getSourceX();
			double b = gd.getSourceY();
			double c = gd.getSourceZ();
			if (ct != null)
			{
				a = transformX(a, b, c, 1, ct);
				b = transformY(a, b, c, 1, ct);
				c = transformZ(a, b, c, 1, ct);
			}
			double locX = reference.localX(a, b, c);
			double locY = reference.localY(a, b, c);
			return abs(locX) < 0.5 * mapWidth && abs(locY) < 0.5 * mapHeight;
		}, model);
		if (mapFlat.value() == 0)
			return null;
		DoublePoint3 baseP = null;
		double baseOffset = mainDepth;
		if (fitToDepth)
		{
			double baseZ = 0;
			// With expected or fewer samples in the map area, the depth mean uses every sample
			// instead.
			List<Element3> depthSet = list.size() > expected ? list : filterSamples(null, model);
			for (Element3 el : depthSet)
				baseZ += reference.depth(el.getX(), el.getY(), el.getZ());
			baseOffset = baseZ / depthSet.size();
		}
		baseP = reference.pointAt(0, 0, baseOffset);
		int size = list.size();
		Mode norm;
		if (flat || size < expected)
			norm = new Mode(reference.getNormal());
		else
		{
			// Example: expected 10 and 50 samples fit the first 20.
			int max = min(2 * expected, size);
			List<Element3> tmp = new ArrayList<>();
			for (int i = 0; i < max; i++)
				tmp.add(list.get(i));
			double[] coeff = new double[3];
			ShapeFitter.computeFitError(tmp, null, new double[tmp.size()], coeff, new double[4]);
			// The first three coefficients are taken as the plane normal.
			norm = new Mode(coeff[0], coeff[1], coeff[2]);
			norm.normalize();
		}
		if (VectorMath.dot(norm, reference.getNormal()) < 0)
			norm.negate();
		DoublePoint3 projectedBase =  VectorMath.projectOntoPlane(baseP, norm, base, norm);
		return reference.reorient(projectedBase, norm);
	}
}
