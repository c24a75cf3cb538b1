package unnamed;

import geometry.Bounded;
import geometry.FloatVector3;
import geometry.Point32;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.NonNull;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class ClusterPlot {
	private static final int MAX_BINS = 50;
	private static final double COS_TWENTY_DEG;
	private static final boolean ENABLED = true;
	private Frame2 source;
	private double binSize;
	private double scale;
	private double width;
	private double height;
	private String title;
	// end points and average radius of the selected cluster
	private Pair<Point32[], Double> bestPair;
	// largest cluster
	private List<SamplePoint> clusters;
	// fitted points of each processed bin
	private Map<Integer, List<SamplePoint>> binLists;
	// all clusters
	private Map<Integer, List<SamplePoint>> clusterMap;
	// mapping of bin to bin info
	private Map<Integer, BinInfo> binInfo;
	// flags to indicate when a bin has been processed
	private Map<Integer, Boolean> binFilled;
	private List<Vertex> points;
	private int minBin;
	private int maxBin;
	private boolean reversed;
	private int centerBin;
	private Bounded centerPoint;
	private static final String[] STRINGS;

	// decodes the text constants at class load
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		int offset = -1;

		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;

			do {
				int mask;

				switch (index % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 40;
					break;
				}

				chars[index] = (char) (chars[index] ^ (41 ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}

			break;
		}

		STRINGS = decoded;
		COS_TWENTY_DEG = Math.cos(VectorMath.toRadians(20.0f));
	}

	public Pair<Point32[], Double> getBestPair() {
		return bestPair;
	}

	public List<SamplePoint> getClusters() {
		return clusters;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public ClusterPlot(Frame2 source, String title, double width, double height, double scale, double binSize) {
		this.source = source;
		this.scale = scale;
		this.binSize = binSize;
		this.width = width;
		this.height = height;
		this.title = title;
		this.binLists = new HashMap<Integer, List<SamplePoint>>();
		this.binInfo = new HashMap<Integer, BinInfo>();
		this.binFilled = new HashMap<Integer, Boolean>();
		this.minBin = Integer.MAX_VALUE;
		this.maxBin = Integer.MIN_VALUE;
	}

	public ClusterPlot(Frame2 frame, String title, double width, double height, double scale, double binSize, List<Vertex> points) {
		this(frame, title, width, height, scale, binSize);
		final List<Vertex> verts = this.points = points;
		final double halfWidth = 0.5 * width;
		final double halfHeight = 0.5 * this.height;
		int i = -1;
		double x, y, z, xCoordinate, yCoordinate;

		if (verts == null) {
			return;
		}

		for (Vertex v : verts) {
			i++;
			xCoordinate = x = frame.projectX(v.getX(), v.getY(), v.getZ());

			if (Math.abs(xCoordinate) > halfWidth) {
				continue;
			}

			yCoordinate = y = frame.projectY(v.getX(), v.getY(), v.getZ());

			if (Math.abs(yCoordinate) > halfHeight) {
				continue;
			}

			z = frame.projectZ(v.getX(), v.getY(), v.getZ());

			int bin = (int) (z / binSize);
			BinInfo bi = binInfo.get(bin);

			if (bi == null) {
				binInfo.put(bin, bi = createBin(bin));
			}

			bi.samples.add(new SampleOffset(x, y));
			bi.indices.add(i);

			if (bin < minBin) {
				minBin = bin;
			}

			if (bin > maxBin) {
				maxBin = bin;
			}
		}
	}

	private BinInfo createBin(int bin) {
		Point32 po = new Point32(source.getOrigin());
		FloatVector3 ax = source.getAxis();
		double bz = bin * binSize;
		String baseTitle = title != null ? title : "";
		String bt = CollectionUtils.formatDecimal(bz, 2);
		String st = baseTitle + STRINGS[0] + bin + bt;
		Frame2 sf = new Frame2(source);
		sf.setOrigin((Tuple3d) VectorMath.pointAlong(po, ax, bz));
		return new BinInfo(st, sf);
	}

	public List<Vertex> collectPoints(Predicate<SamplePoint> predicate) {
		final List<Vertex> result = new ArrayList<Vertex>();

		for (Entry<Integer, List<SamplePoint>> binEntry : binLists.entrySet()) {
			List<SamplePoint> binList = binEntry.getValue();

			if (binList == null) {
				continue;
			}

			for (SamplePoint binPoint : binList) {
				if (binPoint == null || (CollectionUtils.isEmpty(binPoint.indices) || predicate != null && !predicate.test(binPoint))) {
					continue;
				}

				for (Integer index : binPoint.indices) {
					Vertex vertex = points.get(index);
					result.add(vertex);
				}
			}
		}

		return result;
	}

	private void putBinList(int bin, List<SamplePoint> binList) {
		binLists.put(bin, binList);
		binFilled.put(bin, true);
	}

	private boolean hasBins() {
		boolean result = points != null && minBin != Integer.MAX_VALUE && maxBin != Integer.MIN_VALUE;
		return result;
	}

	public List<SamplePoint> selectCluster(List<List<SamplePoint>> groupLists, double parallelTolerance, boolean groupExtent, boolean groupRadius,
			boolean spatialCheck, Bounded center, double dotTolerance) {
		this.clusterMap = new HashMap<Integer, List<SamplePoint>>();
		List<SamplePoint> result = selectCluster(groupLists, parallelTolerance, groupExtent, groupRadius, spatialCheck, center, dotTolerance, clusterMap);
		return result;
	}

	public static List<SamplePoint> selectCluster(List<List<SamplePoint>> groupLists, double parallelTolerance, boolean groupExtent, boolean groupRadius,
			boolean spatialCheck, Bounded center, double dotTolerance, @NonNull Map<Integer, List<SamplePoint>> clusterMap) {
		fillBins(groupLists, parallelTolerance, groupExtent, groupRadius, spatialCheck, clusterMap);
		Predicate<List<SamplePoint>> pr = null;

		if (center != null) {
			final Bounded cp = center;
			final double dt = dotTolerance;

			pr = (cl) -> {
				Pair<Point32[], Double> bestPair = findBestPair(cl);

				if (bestPair == null) {
					return false;
				}

				Point32 p1 = bestPair.getKey()[0];
				Point32 p2 = bestPair.getKey()[1];
				double br = bestPair.getValue();
				double error = AngleMath.angleError(cp, p1, p2, br);
				boolean result = Math.abs(error) < Math.max(1.5 * dt, 0.1 * br);
				return result;
			};
		}

		List<SamplePoint> largest = pickLargest(clusterMap, pr);
		return largest;
	}

	public static Pair<Point32[], Double> findBestPair(List<SamplePoint> cl) {
		if (CollectionUtils.isEmpty(cl) || cl.size() < 2) {
			return null;
		}

		Frame2 sf;

		{
			List<Point32> locs = new ArrayList<Point32>();

			for (SamplePoint sp : cl) {
				locs.add(sp.toVector());
			}

			sf = FrameFitter.fitFrame(locs);

			if (sf == null) {
				return null;
			}
		}

		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		double sumRadius = 0.0;
		double sumWeight = 0.0;

		for (SamplePoint sp : cl) {
			if (sp.items == null) {
				double z = sf.projectZ(sp.getX(), sp.getY(), sp.getZ());

				if (z < min) {
					min = z;
				}

				if (z > max) {
					max = z;
				}
			} else {
				for (Vertex v : sp.items) {
					double z = sf.projectZ(v.getWorldX(), v.getWorldY(), v.getWorldZ());

					if (z < min) {
						min = z;
					}

					if (z > max) {
						max = z;
					}
				}
			}

			sumRadius += sp.radius;
			double w = 1.0 / sp.metric.getWeight();
			sumRadius += sp.radius * w;
			sumWeight += w;
		}

		double avgRadius = sumRadius / sumWeight;

		Point32[] pair = new Point32[] { sf.pointAt(0.0, 0.0, min), sf.pointAt(0.0, 0.0, max) };

		Pair<Point32[], Double> rez = new Pair<Point32[], Double>(pair, avgRadius);
		return rez;
	}

	private static List<SamplePoint> pickLargest(Map<Integer, List<SamplePoint>> clusterMap, Predicate<List<SamplePoint>> predicate) {
		if (CollectionUtils.isEmpty(clusterMap)) {
			return null;
		}

		List<SamplePoint> largest = null;

		for (Entry<Integer, List<SamplePoint>> clusterEntry : clusterMap.entrySet()) {
			int id = clusterEntry.getKey();
			List<SamplePoint> cluster = clusterEntry.getValue();

			if ((predicate == null || predicate.test(cluster)) && cluster != null) {
				if (cluster.size() >= 2) {
					if (largest == null) {
						largest = cluster;
					} else {
						if (cluster.size() > largest.size()) {
							largest = cluster;
						}
					}
				}
			}
		}

		return largest;
	}

	public static List<List<SamplePoint>> computeGroups(List<List<SamplePoint>> groupLists, double parallelTolerance, boolean groupExtent,
			boolean groupRadius, boolean spatialCheck) {
		Map<Integer, List<SamplePoint>> bins = new HashMap<>();
		fillBins(groupLists, parallelTolerance, groupExtent, groupRadius, spatialCheck, bins);
		return groupClusters(bins, null);
	}

	private static List<List<SamplePoint>> groupClusters(Map<Integer, List<SamplePoint>> bins, Predicate<List<SamplePoint>> prClusterSize) {
		if (bins == null || bins.size() == 0) {
			return null;
		}

		// map of each point to the ids of the bins that contain it
		final Map<SamplePoint, Set<Integer>> sharedNodes = new HashMap<>();

		for (Entry<Integer, List<SamplePoint>> binEntry : bins.entrySet()) {
			final int bin = binEntry.getKey();
			final List<SamplePoint> binList = binEntry.getValue();

			if (binList == null || binList.size() < 2) {
				continue;
			}

			for (SamplePoint point : binList) {
				Set<Integer> ids = sharedNodes.get(point);

				if (ids == null) {
					sharedNodes.put(point, ids = new HashSet<Integer>());
				}

				ids.add(bin);
			}
		}

		final List<List<SamplePoint>> result = new ArrayList<>();
		final Set<SamplePoint> handledPoints = new HashSet<>();

		for (Entry<SamplePoint, Set<Integer>> pairEntry : sharedNodes.entrySet()) {
			if (handledPoints.contains(pairEntry.getKey())) {
				continue;
			}

			final Set<Integer> binIds = pairEntry.getValue();

			if (CollectionUtils.isEmpty(binIds)) {
				continue;
			}

			Map<Integer, List<SamplePoint>> clusterMap = new HashMap<>();

			for (Integer binId : binIds) {
				clusterMap.put(binId, bins.get(binId));
			}

			List<SamplePoint> largestCluster = pickLargest(clusterMap, prClusterSize);
			boolean unique = true;

			if (!CollectionUtils.isEmpty(largestCluster)) {
				for (SamplePoint cp : largestCluster) {
					if (handledPoints.contains(cp)) {
						unique = false;
						break;
					}
				}
			}

			if (unique) {
				result.add(largestCluster);

				for (SamplePoint cp : largestCluster) {
					handledPoints.add(cp);
				}
			}
		}

		return result;
	}

	private static Map<Integer, List<SamplePoint>> fillBins(List<List<SamplePoint>> groupLists, double parallelTolerance, boolean groupExtent, boolean groupRadius,
			boolean spatialCheck, @NonNull Map<Integer, List<SamplePoint>> clusterMap) {
		clusterMap.clear();

		if (CollectionUtils.isEmpty(groupLists)) {
			return null;
		}

		final double groupRadiusTolerance = 0.3;
		final double circleRadiusTolerance = 0.05;
		final int minClusterSize = 4;
		int binId = 0;

		for (int i = 0; i < groupLists.size(); i++) {
			List<SamplePoint> group = groupLists.get(i);

			if (group == null) {
				continue;
			}

			if (clusterMap.size() == 0) {
				for (SamplePoint gp : group) {
					binId++;
					List<SamplePoint> newBin = new ArrayList<>();
					newBin.add(gp);
					clusterMap.put(binId, newBin);
				}

				continue;
			}

			Map<Integer, List<SamplePoint>> tempMap = new HashMap<>();

			for (SamplePoint point : group) {
				final double radius = point.radius;
				boolean pointAssigned = false;

				for (Entry<Integer, List<SamplePoint>> binEntry : clusterMap.entrySet()) {
					int binKey = binEntry.getKey();
					List<SamplePoint> cluster = binEntry.getValue();

					if (cluster == null) {
						continue;
					}

					double averageRadius, totalRadius = 0;

					for (SamplePoint clusterPoint : cluster) {
						totalRadius += clusterPoint.radius;
					}

					averageRadius = totalRadius / cluster.size();

					if (groupRadius && !SnapSearch.nearlyEqualWithin(radius, averageRadius, groupRadiusTolerance)) {
						continue;
					}

					Frame2 pf = cluster.get(cluster.size() - 1).getFrame();
					double cx = Math.abs(pf.xOf(point.getFrame().getOrigin()));

					if (groupExtent && cx > averageRadius * 2) {
						continue;
					}

					Vector3 compDir;
					boolean firstPoint = cluster.size() == 1;

					if (firstPoint) {
						compDir = pf.getNormal();
					} else {
						compDir = VectorMath.directionBetween(cluster.get(0).toVector(), cluster.get(cluster.size() - 1).toVector());
					}

					Tuple3 dd = (Tuple3) VectorMath.directionBetween(cluster.get(0).toVector(), point.toVector());
					double sep = Math.abs(VectorMath.dot(dd, (Tuple3) compDir));

					if (sep < parallelTolerance) {
						continue;
					}

					List<SamplePoint> newBin = new ArrayList<>();

					newBin.addAll(cluster);
					newBin.add(point);

					if (firstPoint) {
						binId++;
						tempMap.put(binId, newBin);
						pointAssigned = true;
						continue;
					}

					if (tempMap.containsKey(binKey)) {
						continue;
					}

					boolean pointPassesTest = true;

					if (spatialCheck) {
						double[] circlePoints = new double[newBin.size() * 3];
						int j = 0;

						for (SamplePoint cp : newBin) {
							circlePoints[3 * j] = cp.getX();
							circlePoints[3 * j + 1] = cp.getY();
							circlePoints[3 * j + 2] = cp.getZ();
							j++;
						}

						pointPassesTest = IndexUtil.checkSpread(circlePoints, circleRadiusTolerance);
					}

					if (pointPassesTest) {
						pointAssigned = true;
						tempMap.put(binKey, newBin);
					}
				}

				if (!pointAssigned) {
					binId++;
					List<SamplePoint> newBin = new ArrayList<>();
					newBin.add(point);
					tempMap.put(binId, newBin);
					clusterMap.put(binId, newBin);
				}
			}

			for (Entry<Integer, List<SamplePoint>> tempBinEntry : tempMap.entrySet()) {
				int binKey = tempBinEntry.getKey();
				List<SamplePoint> tempBin = tempBinEntry.getValue();

				clusterMap.put(binKey, tempBin);
			}
		}

		Map<Integer, List<SamplePoint>> result = new HashMap<>();

		for (Entry<Integer, List<SamplePoint>> clusterEntry : clusterMap.entrySet()) {
			int clusterId = clusterEntry.getKey();
			List<SamplePoint> cluster = clusterEntry.getValue();

			if (cluster == null || cluster.size() < minClusterSize) {
				continue;
			}

			result.put(clusterId, cluster);
		}

		return result;
	}

	public void saveBinImage(String filePath, int dr) {
		int left = 0;
		int bins;

		if (reversed) {
			int pad = Math.max(centerBin - minBin, maxBin - centerBin);
			bins = 2 * pad + 1;
			left = centerBin - pad;
		} else {
			bins = maxBin - minBin + 1;
			left = minBin;
		}

		double bw = bins * binSize / scale;
		double w = Math.max(width, height) / scale;
		int bs = (int) (binSize / scale);
		int iw = 2 + (int) bw;
		int ih = 2 + (int) w;
		int zero = 1 + (int) (0.5 * w);
		BufferedImage bi = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(new Color(255, 255, 255));
		g.fillRect(0, 0, iw, ih);
		double binOffset = left * binSize;

		if (this.hasBins()) {
			for (int i = 0; i < bins; i++) {
				int bin = left + i;
				int x0 = 1 + (bin - left) * bs;
				int y0 = 1;
				int w0 = bs - 1;
				int h0 = ih - 1 - y0;
				boolean hasBin = binFilled.containsKey(bin) && binFilled.get(bin);

				if (hasBin) {
					g.setColor(CollectionUtils.isEmpty(binLists.get(bin)) ? new Color(255, 0, 0) : new Color(0, 255, 0));
					g.fillRect(x0, y0, w0, h0);
				} else {
					g.setColor(new Color(180, 180, 180));
					g.drawRect(x0, y0, w0, h0);
				}
			}

			g.setColor(new Color(0, 0, 0));

			for (Vertex point : points) {
				Point32 ps = point.toPoint();
				double xc = source.xOf(ps);
				double yc = dr == 0 ? source.yOf((Bounded) ps) : source.zOf((Bounded) ps);
				int x = 1 + (int) ((xc - binOffset) / scale);

				if (x < 0 || x >= iw) {
					continue;
				}

				int y = zero - (int) (yc / scale);

				if (y < 0 || y >= ih) {
					continue;
				}

				g.fill(new Ellipse2D.Double(x, y, 1.5, 1.5));
			}

			if (centerPoint != null) {
				drawPoint(centerPoint, g, new Color(0, 0, 255), 4, dr, 1, zero, binOffset, iw, ih);
			}
		}

		if (!CollectionUtils.isEmpty(clusters)) {
			for (SamplePoint cluster : clusters) {
				drawPoint(cluster.toVector(), g, new Color(255, 0, 0), 3, dr, 1, zero, binOffset, iw, ih);
			}
		}

		g.dispose();
		saveImage(filePath, bi);
	}

	private void saveListImage(String filePath, int dr, List<SamplePoint> values, int iw, int ih, int left, int zero) {
		if (values.size() < 2) {
			return;
		}

		BufferedImage bi = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(new Color(255, 255, 255));
		g.fillRect(0, 0, iw, ih);
		double binOffset = left * binSize;

		if (!CollectionUtils.isEmpty(clusterMap)) {
			drawCluster(g, dr, values, iw, ih, zero, binOffset);
		}

		g.dispose();
		saveImage(filePath, bi);
	}

	public void saveBinListImages(String filePath, int dr) {
		int left = 0;
		int bins;

		if (reversed) {
			int pad = Math.max(centerBin - minBin, maxBin - centerBin);
			bins = 2 * pad + 1;
			left = centerBin - pad;
		} else {
			bins = maxBin - minBin + 1;
			left = minBin;
		}

		double bw = bins * binSize / scale;
		double w = Math.max(width, height) / scale;
		int bs = (int) (binSize / scale);
		int iw = 2 + (int) bw;
		int ih = 2 + (int) w;
		int zero = 1 + (int) (0.5 * w);
		BufferedImage bi = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(new Color(255, 255, 255));
		g.fillRect(0, 0, iw, ih);
		double binOffset = left * binSize;

		if (!CollectionUtils.isEmpty(clusterMap)) {
			int listId = 0;

			for (List<SamplePoint> values : clusterMap.values()) {
				if (values.size() < 2) {
					continue;
				}

				saveListImage(filePath + STRINGS[1] + listId, dr, values, iw, ih, left, zero);
				drawCluster(g, dr, values, iw, ih, zero, binOffset);
				listId++;
			}
		}

		g.dispose();
		saveImage(filePath, bi);
	}

	public int fitBins(double spread, double detail, double precision, Path imageFolder, double minQuality, Bounded center) {
		if (!hasBins()) {
			return 0;
		}

		centerPoint = center;
		int itemCount = 0;
		int binCount = maxBin - minBin + 1;
		int maxCount = MAX_BINS / 2;
		int[] binIds;

		if (reversed && center != null) {
			centerBin = (int) (source.xOf(center) / binSize);
			binIds = new int[1 + maxCount * 2];
			int m = 0;
			binIds[m++] = centerBin;
			for (int i = 1; i <= maxCount; i++) {
				binIds[m++] = centerBin + i;
				binIds[m++] = centerBin - i;
			}
		} else {
			binIds = new int[binCount];
			int m = 0;
			for (int n = 0; n < binIds.length; n++) {
				binIds[m++] = minBin + n;
			}
		}

		for (int bin : binIds) {
			final BinInfo info = binInfo.get(bin);

			if (info == null || CollectionUtils.isEmpty(info.samples)) {
				continue;
			}

			Frame2 frame = info.frame;
			Fitter fitter = Fitter.fit(frame, width, height, info.samples, info.indices, minQuality, spread, imageFolder, info.label, true, null, scale,
				detail, precision, Params.fitMode);
			List<SamplePoint> binList = fitter != null ? fitter.getResult() : null;
			putBinList(bin, binList);

			if (binList == null) {
				continue;
			}

			for (SamplePoint binPoint : binList) {
				binPoint.resolveItems(points);
			}

			itemCount++;

			if (itemCount < Params.minPoints) {
				continue;
			}

			List<List<SamplePoint>> linkedGroups = collectBinLists();
			List<SamplePoint> largestCluster = selectCluster(linkedGroups, COS_TWENTY_DEG, true, true, true, center, scale);

			if (largestCluster == null || largestCluster.size() < Params.minPoints) {
				continue;
			}

			break;
		}

		return itemCount;
	}

	private List<List<SamplePoint>> collectBinLists() {
		if (!hasBins()) {
			return null;
		}

		List<List<SamplePoint>> result = new ArrayList<>();

		for (int bin = minBin; bin <= maxBin; bin++) {
			List<SamplePoint> binList = binLists.get(bin);
			result.add(binList);
		}

		return result;
	}

	public void computeClusters(Bounded center) {
		clusters = selectCluster(collectBinLists(), COS_TWENTY_DEG, true, true, true, center, scale);
		bestPair = findBestPair(clusters);
	}

	private void saveImage(String filePath, BufferedImage bi) {
		String fp = filePath;
		ImageFormat fmt = ImageFormat.PNG;

		if (filePath.endsWith(STRINGS[2])) {
			fmt = ImageFormat.JPG;
		} else if (!filePath.endsWith(ImageFormat.PNG.getExtension())) {
			fp += ImageFormat.PNG.getExtension();
		}

		ImageUtil.write(bi, new File(fp), fmt);
	}

	private void drawPoint(@NonNull Bounded source, @NonNull Graphics2D g, @NonNull Color color, int size, int dr, int left, int zero, double binOffset, int iw,
			int ih) {
		double xc = this.source.xOf(source);
		double yc = dr == 0 ? this.source.yOf(source) : this.source.zOf(source);
		double x = left + (int) ((xc - binOffset) / scale);
		double y = zero - (int) (yc / scale);

		if (x < 0 || x >= iw || y < 0 || y >= ih) {
			return;
		}

		g.setColor(color);
		g.fill(new Ellipse2D.Double(x - size / 2.0, y - size / 2.0, size, size));
	}

	private void drawLine(@NonNull Bounded source, @NonNull Bounded target, @NonNull Graphics2D g, @NonNull Color color, int thickness, int dr, int left,
			int zero, double binOffset, int iw, int ih) {
		double xc = this.source.xOf(source);
		double yc = dr == 0 ? this.source.yOf(source) : this.source.zOf(source);
		double xc2 = this.source.xOf(target);
		double yc2 = dr == 0 ? this.source.yOf(target) : this.source.zOf(target);
		int x = left + (int) ((xc - binOffset) / scale);
		int y = zero - (int) (yc / scale);
		int x2 = left + (int) ((xc2 - binOffset) / scale);
		int y2 = zero - (int) (yc2 / scale);
		Paint pa = g.getPaint();
		Composite co = g.getComposite();
		Stroke st = g.getStroke();
		g.setPaint(color);
		g.setStroke(new BasicStroke(thickness));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.drawLine(x, y, x2, y2);
		g.setPaint(pa);
		g.setComposite(co);
		g.setStroke(st);
	}

	private void drawCluster(@NonNull Graphics2D g, int dr, @NonNull List<SamplePoint> values, int iw, int ih, int zero, double binOffset) {
		int left = 1;
		Point32 p0 = values.get(0).toVector();
		drawPoint(p0, g, Color.RED, 2, dr, left, zero, binOffset, iw, ih);

		for (int i = 1; i < values.size(); i++) {
			Point32 p1 = values.get(i).toVector();
			drawPoint(p1, g, Color.RED, 2, dr, left, zero, binOffset, iw, ih);
			drawLine(p0, p1, g, Color.RED, 1, dr, left, zero, binOffset, iw, ih);
			p0 = p1;
		}
	}
}
