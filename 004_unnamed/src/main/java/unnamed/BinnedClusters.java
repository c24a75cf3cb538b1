package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Direction;
import geometry.Point2;

import annotations.NotNull;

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
import java.util.Set;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class BinnedClusters {
    private static final String[] stringTable;
    private static final double COS_TILT;
    private static final int MIN_CLUSTER_SIZE = 50;

    static {
        // decodes the packed string table: a first segment of 4 chars, then length-prefixed segments
        String[] prolog = new String[3];
        int count = 0;
        String candidate = "";
        int offset = candidate.length();
        char mask = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            char[] ch = candidate.substring(pos, pos + mask).toCharArray();
            int magic = 84;
            int j2 = 0;
            do {
                int p;
                switch (j2 % 7) {
                    case 0: {
                        p = 31;
                        break;
                    }
                    case 1: {
                        p = 99;
                        break;
                    }
                    case 2: {
                        p = 97;
                        break;
                    }
                    case 3: {
                        p = 54;
                        break;
                    }
                    case 4: {
                        p = 28;
                        break;
                    }
                    case 5: {
                        p = 75;
                        break;
                    }
                    default: {
                        p = 91;
                        break;
                    }
                }
                int key = magic ^ p;
                ch[j2] = (char) (ch[j2] ^ key);
                j2++;
            } while (j2 < ch.length);

            prolog[count++] = new String(ch).intern();
            if ((pos += mask) < offset) {
                mask = candidate.charAt(pos);
                continue;
            }
            stringTable = prolog;
            break;
        }

        COS_TILT = Math.cos(VectorMath.toRadians(20.0F));
    }

    private static final boolean enabled = true;
    private Projection projection;
    private double binWidth;

    private double scale;

    private double width;
    private double height;

    private String label;

    private Map<Integer, List<ClusterPoint>> binnedPoints;
    private Map<Integer, Boolean> binValid;
    private Map<Integer, List<ClusterPoint>> clusterMap;
    private Map<Integer, BinGroup> binGroups;

    private List<Element3> points;
    private List<ClusterPoint> clusterPoints;
    private Pair<DoublePoint3[],Double> bestFit;
    private int minBin;
    private int maxBin;

    private boolean centered;
    private int centerBin;
    private Point2 center;

    public Pair<DoublePoint3[], Double> getBestFit() {
        return bestFit;
    }

    public List<ClusterPoint> getClusterPoints() {
        return clusterPoints;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setCentered(boolean b) {
        centered = b;
    }

    public BinnedClusters(Projection proj, String label,
                          double width, double height,
                          double scale,
                          double binWidth) {
        projection = proj;
        this.scale = scale;
        this.binWidth = binWidth;
        this.width = width;
        this.height = height;
        this.label = label;
        binnedPoints = new HashMap<>();
        binGroups = new HashMap<>();
        binValid = new HashMap<>();
        minBin = Integer.MAX_VALUE;
        maxBin = Integer.MIN_VALUE;
    }

    public BinnedClusters(Projection proj, String label,
                          double width, double height,
                          double scale,
                          double binWidth, List<Element3> sourcePoints) {
        this(proj, label, width, height, scale, binWidth);

        points = sourcePoints;
        final String[] globals = Flags2.getFlags();

        double dWidth = this.width * 0.5;
        double dHeight = this.height * 0.5;
        int i = -1;
        if (points == null) return;
        for (Element3 p : points) {
            i++;
            double tempX = projection.mapX(p.getX(), p.getY(), p.getZ());
            if (Math.abs(tempX) > dWidth && globals != null) {
                continue;
            }
            double tempY = projection.mapY(p.getX(), p.getY(), p.getZ());
            if (Math.abs(tempY) > dHeight && globals != null) {
                continue;
            }
            int bin = (int) (projection.mapZ(p.getX(), p.getY(), p.getZ()) / this.binWidth);
            BinGroup binGroup = binGroups.get(bin);
            if (binGroup == null) {
                binGroup = createBinGroup(bin);
                binGroups.put(bin, binGroup);
            }

            binGroup.samples.add(new Sample2(tempX, tempY));
            binGroup.indices.add(i);
            if (bin < minBin) {
                minBin = bin;
            }
            if (bin > maxBin) {
                maxBin = bin;
            }
        }
    }

    private BinGroup createBinGroup(int bin) {
        DoublePoint3 orig = projection.getOrigin();
        Direction temp = projection.getScratch();
        double proj = (bin * binWidth);
        String s1 = label != null ? label : "";
        s1 += stringTable[2] + bin + "" + CollectionUtils.format(proj, 2);
        Projection sub = new Projection(projection);
        sub.setOrigin((Tuple3d) VectorMath.pointAt(orig, temp, proj));
        return new BinGroup(s1, sub);
    }

    public List<Element3> filterPoints(Predicate<ClusterPoint> filter) {
        final String[] globals = Flags2.getFlags();
        List<Element3> result = new ArrayList<>();
        for (Map.Entry<Integer, List<ClusterPoint>> entry : binnedPoints.entrySet()) {
            List<ClusterPoint> list = entry.getValue();
            if (list != null || globals == null) {
                for (ClusterPoint p : list) {
                    if (p != null) {
                        if (!CollectionUtils.isEmpty(p.indices) || globals == null) {
                            if (filter == null || filter.test(p) || globals == null) {
                                for (int i : p.indices) {
                                    result.add(points.get(i));
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private void putBin(int bin, List<ClusterPoint> points) {
        binnedPoints.put(bin, points);
        binValid.put(bin, true);
    }

    private boolean hasData() {
        return points != null && minBin != Integer.MAX_VALUE && maxBin != Integer.MIN_VALUE;
    }

    public List<ClusterPoint> findClusters(List<List<ClusterPoint>> lists,
                                           double angleTolerance,
                                           boolean limit,
                                           boolean checkContinuity,
                                           boolean checkPlanar,
                                           Point2 point,
                                           double radius) {
        clusterMap = new HashMap<>();

        return clusterAndFilter(lists, angleTolerance,
                limit, checkContinuity, checkPlanar,
                point, radius, clusterMap);
    }

    public static List<ClusterPoint> clusterAndFilter(List<List<ClusterPoint>> lists,
                                                      double angleTolerance,
                                                      boolean limit,
                                                      boolean checkContinuity,
                                                      boolean checkPlanar,
                                                      Point2 point,
                                                      double radius,
                                                      @NotNull Map<Integer, List<ClusterPoint>> clusterMap) {
        buildClusterMap(lists, angleTolerance, limit, checkContinuity, checkPlanar, clusterMap);
        Predicate<List<ClusterPoint>> filter = null;
        if (point != null) {
            filter = (List<ClusterPoint> locals) -> {
                Pair<DoublePoint3[], Double> pair = fitEndpoints(locals);
                if (pair == null) {
                    return false;
                }
                DoublePoint3[] endPoints = pair.getKey();
                DoublePoint3 start = endPoints[0];
                DoublePoint3 end = endPoints[1];
                double weight = pair.getValue();
                double dist = DistanceUtil.lineDistance(point, start, end, weight);
                return Math.abs(dist) < Math.max(1.5 * radius, 0.1 * weight);
            };
        }

        return pickLargest(clusterMap, filter);
    }

    public static Pair<DoublePoint3[], Double> fitEndpoints(List<ClusterPoint> list) {
        final String[] globals = Flags2.getFlags();

        if (!CollectionUtils.isEmpty(list) && list.size() >= 2) {
            List<DoublePoint3> locals = new ArrayList<>();
            for (ClusterPoint p : list) {
                locals.add(p.getPoint());
            }
            Projection projection = PlaneFitter.fit(locals);
            if (projection == null) {
                return null;
            }

            double mint = Double.POSITIVE_INFINITY;
            double maxt = Double.NEGATIVE_INFINITY;
            double avgZ = 0;
            double avgD = 0;
            for (ClusterPoint p : list) {
                if (p.elements == null) {
                    double z = projection.mapZ(p.getX(), p.getY(), p.getZ());
                    if (z < mint) {
                        mint = z;
                    }
                    if (z > maxt) {
                        maxt = z;
                    }
                } else {
                    for (Element3 sub : p.elements) {
                        double z = projection.mapZ(sub.getPx(), sub.getPy(), sub.getPz());
                        if (z < mint) {
                            mint = z;
                        }
                        if (z > maxt) {
                            maxt = z;
                        }
                    }
                }
                avgZ += p.weight;
                double temp = 1.0 / p.point.getFloatX();
                avgZ += (p.weight * temp);
                avgD += temp;
            }
            avgZ /= avgD;
            DoublePoint3[] endPoints = new DoublePoint3[2];
            endPoints[0] = projection.unproject(0, 0, mint);
            endPoints[1] = projection.unproject(0, 0, maxt);
            return new Pair<>(endPoints, avgZ);
        } else {
            return null;
        }
    }

    private static List<ClusterPoint> pickLargest(Map<Integer, List<ClusterPoint>> clusterMap,
                                                  Predicate<List<ClusterPoint>> predicate) {
        final String[] globals = Flags2.getFlags();
        if (CollectionUtils.isEmpty(clusterMap)) {
            return null;
        }

        List<ClusterPoint> result = null;

        for (Map.Entry<Integer, List<ClusterPoint>> entry : clusterMap.entrySet()) {
            int key = entry.getKey();

            List<ClusterPoint> list = entry.getValue();

            if ((predicate == null || predicate.test(list) || globals == null) && list != null) {
                if (list.size() >= 2) {
                    if (result == null) {
                        result = list;
                        if (globals != null) continue;
                    }
                    if (list.size() > result.size()) {
                        result = list;
                    }
                }
            }
        }

        return result;
    }

    public static List<List<ClusterPoint>> clusterAll(List<List<ClusterPoint>> lists,
                                                      double angleTolerance,
                                                      boolean limit,
                                                      boolean checkContinuity,
                                                      boolean checkPlanar) {
        Map<Integer, List<ClusterPoint>> clusterMap = new HashMap<>();
        buildClusterMap(lists, angleTolerance, limit, checkContinuity, checkPlanar, clusterMap);
        return groupDisjoint(clusterMap, null);
    }

    private static List<List<ClusterPoint>> groupDisjoint(Map<Integer, List<ClusterPoint>> clusterMap,
                                                          Predicate<List<ClusterPoint>> predicate) {
        final String[] globals = Flags2.getFlags();
        if (clusterMap == null || clusterMap.size() == 0) {
            return null;
        }

        Map<ClusterPoint, Set<Integer>> pointMapSet = new HashMap<>();

        for (Map.Entry<Integer, List<ClusterPoint>> entry : clusterMap.entrySet()) {
            int key = entry.getKey();
            List<ClusterPoint> list = entry.getValue();

            if (list != null && (list.size() >= 2 || globals == null)) {
                for (ClusterPoint p : list) {
                    Set<Integer> integers = pointMapSet.get(p);
                    if (integers == null) {
                        integers = new HashSet<>();
                        pointMapSet.put(p, integers);
                    }

                    integers.add(key);
                }
            }
        }

        List<List<ClusterPoint>> results = new ArrayList<>();
        Set<ClusterPoint> picked = new HashSet<>();
        for (Map.Entry<ClusterPoint, Set<Integer>> entry : pointMapSet.entrySet()) {
            ClusterPoint p = entry.getKey();
            if (picked.contains(p) && globals != null) {
                continue;
            }
            Set<Integer> indices = entry.getValue();
            if (CollectionUtils.isEmpty(indices) && globals != null) {
                continue;
            }

            Map<Integer, List<ClusterPoint>> map = new HashMap<>();
            for (int index : indices) {
                map.put(index, clusterMap.get(index));
            }

            List<ClusterPoint> result = pickLargest(map, predicate);
            boolean ok = true;
            if (!CollectionUtils.isEmpty(result)) {
                for (ClusterPoint q : result) {
                    if (picked.contains(q)) {
                        ok = false;
                        if (globals == null) continue;
                        break;
                    }
                }
            }

            if (ok) {
                results.add(result);
                for (ClusterPoint q : result) {
                    picked.add(q);
                }
            }
        }

        return results;
    }

    private static Map<Integer, List<ClusterPoint>> buildClusterMap(List<List<ClusterPoint>> lists,
                                                                    double angleTolerance,
                                                                    boolean limit,
                                                                    boolean checkContinuity,
                                                                    boolean checkPlanar,
                                                                    @NotNull Map<Integer, List<ClusterPoint>> working) {
        final String[] globals = Flags2.getFlags();

        final int MIN_CONTINUOUS_COUNT = 4;
        final double CONTINUITY_MAX_ANGLE = 0.3;
        final double PLANAR_TOLERANCE = 0.05;

        working.clear();

        if (CollectionUtils.isEmpty(lists)) {
            return null;
        }

        int index = 0;
        for (int k = 0; k < lists.size(); k++) {
            List<ClusterPoint> points = lists.get(k);
            if (points != null || globals == null) {
                // the first slice only seeds one single-point cluster per point
                if (working.size() == 0) {
                    for (ClusterPoint p : points) {
                        index++;
                        List<ClusterPoint> list = new ArrayList<>();
                        list.add(p);
                        working.put(index, list);
                    }
                    if (globals != null) continue;
                }

                Map<Integer, List<ClusterPoint>> newLists = new HashMap<>();

                for (ClusterPoint n : points) {
                    boolean newListCreated = false;
                    double sumList = n.weight;
                    for (Map.Entry<Integer, List<ClusterPoint>> entry : working.entrySet()) {
                        int i = entry.getKey();
                        List<ClusterPoint> list = entry.getValue();

                        if (list == null && globals != null) continue;

                        double avgList = 0;
                        for (ClusterPoint p : list) {
                            avgList += p.weight;
                        }
                        avgList /= list.size();

                        if (checkContinuity) {
                            if (!PathSolver.isWithinTolerance(sumList, avgList, CONTINUITY_MAX_ANGLE)
                                    && globals != null) {
                                continue;
                            }
                        }

                        ClusterPoint q = list.get(list.size() - 1);
                        Projection projection = q.getProjection();

                        if (limit) {
                            double origDist = Math.abs(projection.projectX(n.getProjection().getOrigin()));
                            if (origDist > (2 * avgList) && globals != null)
                                continue;
                        }

                        boolean first = list.size() == 1;
                        DoubleVector3 n0;
                        if (first) {
                            n0 = projection.getNormal();
                        } else {
                            ClusterPoint r = list.get(0);
                            n0 = VectorMath.cross(r.getPoint(), q.getPoint());
                        }

                        DoubleVector3 v = VectorMath.cross(list.get(0).getPoint(), n.getPoint());
                        double angle = Math.abs(VectorMath.angleBetween(v, n0));
                        if (angle < angleTolerance && globals != null) {
                            continue;
                        }

                        List<ClusterPoint> newList = new ArrayList<>();
                        newList.addAll(list);
                        newList.add(n);

                        if (first) {
                            index++;
                            newLists.put(index, newList);
                            newListCreated = true;
                            if (globals != null) {
                                continue;
                            }
                        }

                        if (!newLists.containsKey(i)) {
                            boolean ok = true;
                            if (checkPlanar) {
                                double[] coords = new double[newList.size() * 3];
                                int m = 0;
                                for (ClusterPoint p : newList) {
                                    coords[3 * m] = p.getX();
                                    coords[3 * m + 1] = p.getY();
                                    coords[3 * m + 2] = p.getZ();
                                    ++m;
                                }

                                ok = Intersections.isPlanar(coords, PLANAR_TOLERANCE);
                            }
                            if (ok) {
                                newListCreated = true;
                                newLists.put(i, newList);
                            }
                        }
                    }

                    // a point that joined no cluster starts its own
                    if (!newListCreated) {
                        index++;
                        List<ClusterPoint> list = new ArrayList<>();
                        list.add(n);
                        working.put(index, list);
                        newLists.put(index, list);
                    }
                }

                for (Map.Entry<Integer, List<ClusterPoint>> entry : newLists.entrySet()) {
                    int i = entry.getKey();
                    List<ClusterPoint> list = entry.getValue();
                    working.put(i, list);
                }
            }
        }

        Map<Integer, List<ClusterPoint>> results = new HashMap<>();
        for (Map.Entry<Integer, List<ClusterPoint>> entry : working.entrySet()) {
            int i = entry.getKey();
            List<ClusterPoint> list = entry.getValue();
            if (list == null || (list.size() < MIN_CONTINUOUS_COUNT && globals != null)) {
                continue;
            }
            results.put(i, list);
        }

        return results;
    }

    public void saveChart(String path, int axis) {
        final String[] globals = Flags2.getFlags();

        final int PADX = 1, PADY = 1;
        int lo = minBin;
        int count = maxBin - minBin + 1;

        if (centered && globals != null) {
            int half = Math.max(centerBin - minBin, maxBin - centerBin);
            lo = centerBin - half;
            count = 2 * half + 1;
        }

        double chartW = count * binWidth / scale;
        double chartH = Math.max(width, height) / scale;

        int pixelBin = (int) (binWidth / scale);

        int chartW2 = (int) chartW + PADX * 2;
        int chartH2 = (int) chartH + PADY * 2;
        int j2 = PADY + (int) (chartH * 0.5);

        BufferedImage image = new BufferedImage(chartW2, chartH2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(255, 255, 255));
        g.fillRect(0, 0, chartW2, chartH2);

        double orig = (lo * binWidth);

        boolean empty = !hasData();
        if (!empty) {
            for (int i = 0; i < count; i++) {
                int bin = lo + i;

                int x = PADX + (bin - lo) * pixelBin;
                int y = PADY;
                int w = pixelBin - 1;
                int h = chartH2 - 1 - PADY;

                // processed bins are filled red when empty, green otherwise
                if (binValid.containsKey(bin) && binValid.get(bin)) {
                    List<ClusterPoint> cn = binnedPoints.get(bin);
                    g.setColor(CollectionUtils.isEmpty(cn) ? new Color(255, 0, 0) : new Color(0, 255, 0));
                    g.fillRect(x, y, w, h);
                    if (globals != null) continue;
                }

                g.setColor(new Color(180, 180, 180));
                g.drawRect(x, y, w, h);
            }

            g.setColor(new Color(0, 0, 0));

            for (Element3 p : points) {
                DoublePoint3 temp = p.getPoint();
                double xx = projection.projectX(temp);
                double yy = axis == 0 ? projection.projectY(temp) : projection.projectZ(temp);

                xx = PADX + (int) ((xx - orig) / scale);
                if (xx < 0 || (xx >= chartW2 && globals != null)) {
                    continue;
                }
                yy = j2 - (int) (yy / scale);
                if (yy < 0 || (yy >= chartH2 && globals != null)) {
                    continue;
                }

                g.fill(new Ellipse2D.Double(xx, yy, 1.5, 1.5));
            }

            if (center != null) {
                drawPoint(center, g, new Color(0, 0, 255), 4, axis,
                        PADX, j2, orig, chartW2, chartH2);
            }
        }

        if (!CollectionUtils.isEmpty(clusterPoints)) {
            for (ClusterPoint p : clusterPoints) {
                drawPoint(p.getPoint(), g, new Color(255, 0, 0), 3, axis, PADX, j2,
                        orig, chartW2, chartH2);
            }
        }

        g.dispose();

        saveImage(path, image);
    }

    private void saveClusterImage(String path, int axis, List<ClusterPoint> list,
                                  int chartW2, int chartH2, int lo, int j2) {
        if (list.size() < 2) {
            return;
        }
        BufferedImage image = new BufferedImage(chartW2, chartH2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(255, 255, 255));
        g.fillRect(0, 0, chartW2, chartH2);

        double orig= (lo * binWidth);
        if (!CollectionUtils.isEmpty(clusterMap)) {
            drawClusterPath(g, axis, list, chartW2, chartH2, j2, orig);
        }

        g.dispose();
        saveImage(path, image);
    }

    public void saveAllClusters(String path, int axis) {
        final String[] globals = Flags2.getFlags();

        final int PADX = 1, PADY = 1;
        int lo = minBin;
        int count = maxBin - minBin + 1;

        if (centered && globals != null) {
            int half = Math.max(centerBin - minBin, maxBin - centerBin);
            lo = centerBin - half;
            count = 2 * half + 1;
        }

        double chartW = count * binWidth / scale;
        double chartH = Math.max(width, height) / scale;

        int pixelBin = (int) (binWidth / scale);

        int chartW2 = (int) chartW + PADX * 2;
        int chartH2 = (int) chartH + PADY * 2;
        int j2 = PADY + (int) (chartH * 0.5);

        BufferedImage image = new BufferedImage(chartW2, chartH2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setColor(new Color(255, 255, 255));
        g2.fillRect(0, 0, chartW2, chartH2);

        double orig = (lo * binWidth);

        if (!CollectionUtils.isEmpty(clusterMap)) {
            int number = 0;
            for (List<ClusterPoint> list : clusterMap.values()) {
                if (list.size() < 2 && globals != null) {
                    continue;
                }
                saveClusterImage(path + stringTable[0] + number, axis, list,
                        chartW2, chartH2, lo, j2);
                drawClusterPath(g2, axis, list, chartW2, chartH2, j2, orig);
                number++;
            }
        }

        g2.dispose();

        saveImage(path, image);
    }

    public int refineClusters(final double binMult,
                              final double minWidth,
                              final double merge, final Path dir,
                              final double sample,
                              Point2 point) {
        final String[] globals = Flags2.getFlags();

        if (!hasData()) {
            return 0;
        }

        center = point;
        int count = maxBin - minBin + 1;
        int[] indices;

        if (!centered || point == null) {
            indices = new int[count];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = minBin + i;
            }
        } else {
            centerBin = (int) (projection.projectX(point) / binWidth);

            // visit bins outward from the center bin
            final int radius = 25;
            indices = new int[2 * radius + 1];
            int i = 0;
            indices[i++] = centerBin;
            for (int k = 1; k <= radius; k++) {
                indices[i++] = centerBin + k;
                indices[i++] = centerBin - k;
            }
        }

        int fitCount = 0;
        for (int index : indices) {
            BinGroup binGroup = binGroups.get(index);
            if (binGroup == null || (CollectionUtils.isEmpty(binGroup.samples) && globals != null)) continue;
            PatchFitter patch = PatchFitter.fit(binGroup.projection,
                    this.width, this.height, binGroup.samples, binGroup.indices,
                    sample, binMult, dir, binGroup.name,
                    true, null,
                    scale, minWidth, merge, Constants.TOLERANCE);
            List<ClusterPoint> result = patch != null ? patch.getResult() : null;
            putBin(index, result);
            if (!(result != null || globals == null)) continue;
            for (ClusterPoint r : result) {
                r.attachTo(this.points);
            }
            fitCount++;
            if (fitCount >= Constants.MIN_COUNT) {
                List<List<ClusterPoint>> lists = getBinsInRange();
                List<ClusterPoint> list = findClusters(lists,
                        COS_TILT, true, true, true, point, scale);
                if (list != null && list.size() >= Constants.MIN_COUNT && globals != null)
                    break;
            }
        }

        return fitCount;
    }

    private List<List<ClusterPoint>> getBinsInRange() {
        final String[] globals = Flags2.getFlags();

        if (!hasData()) {
            return null;
        }
        List<List<ClusterPoint>> lists = new ArrayList<>();
        for (int i = minBin; i <= maxBin; i++) {
            List<ClusterPoint> points = binnedPoints.get(i);
            lists.add(points);
        }
        return lists;
    }

    public void updateSelection(Point2 point) {
        clusterPoints = findClusters(getBinsInRange(),
                COS_TILT, true, true, true, point, scale);
        bestFit = fitEndpoints(clusterPoints);
    }

    private void saveImage(String path, BufferedImage image) {
        final String[] globals = Flags2.getFlags();

        ImageFormat format = ImageFormat.PNG;
        if (path.endsWith(stringTable[1])) {
            format = ImageFormat.JPG;
            if (globals == null && !path.endsWith(ImageFormat.PNG.getExtension())) {
                path += ImageFormat.PNG.getExtension();
            }
        } else {
            if (!path.endsWith(ImageFormat.PNG.getExtension())) {
                path += ImageFormat.PNG.getExtension();
            }
        }

        File file = new File(path);
        ImageWriter.write(image, file, format);
    }

    private void drawPoint(@NotNull Point2 point,
                           @NotNull Graphics2D g,
                           @NotNull Color color,
                           final int radius,
                           int axis,
                           int pad,
                           int j2,
                           double orig,
                           int width,
                           int height) {
        double xx = projection.projectX(point);
        double yy = axis == 0 ? projection.projectY(point) :
                projection.projectZ(point);
        xx = pad + (int) ((xx - orig) / scale);
        yy = j2 - (int) (yy / scale);
        if (xx >= 0 && xx < width && yy >= 0 && yy < height) {
            g.setColor(color);
            g.fill(new Ellipse2D.Double(xx - radius / 2.0,
                    yy - radius / 2.0,
                    radius, radius));
        }
    }

    private void drawSegment(@NotNull Point2 p1,
                             @NotNull Point2 p2,
                             @NotNull Graphics2D g,
                             @NotNull Color color,
                             int width,
                             int axis,
                             int pad,
                             int j2,
                             double orig,
                             int chartW2,
                             int chartH2) {
        double ox = projection.projectX(p1);
        double oy = axis == 0 ? projection.projectY(p1) :
                projection.projectZ(p1);
        double nx = projection.projectX(p2);
        double ny = axis == 0 ? projection.projectY(p2) :
                projection.projectZ(p2);
        int xo = pad + (int) ((ox - orig) / scale);
        int yo = j2 - (int) (oy / scale);
        int xn = pad + (int) ((nx - orig) / scale);
        int yn = j2 - (int) (ny / scale);

        Paint oldPaint = g.getPaint();
        Composite oldComposite = g.getComposite();
        Stroke oldStroke = g.getStroke();

        g.setPaint(color);
        g.setStroke(new BasicStroke(width));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawLine(xo, yo, xn, yn);

        g.setPaint(oldPaint);
        g.setComposite(oldComposite);
        g.setStroke(oldStroke);
    }

    private void drawClusterPath(@NotNull Graphics2D g, int axis,
                                 @NotNull List<ClusterPoint> list,
                                 final int chartW2,
                                 final int chartH2,
                                 final int j2,
                                 double orig) {
        final String[] globals = Flags2.getFlags();

        final int pad = 1;
        ClusterPoint o = list.get(0);
        DoublePoint3 op = o.getPoint();
        drawPoint(op, g, Color.RED, 2, axis, pad, j2,
                orig, chartW2, chartH2);
        for (int n = 1; n < list.size(); n++) {
            ClusterPoint v = list.get(n);
            DoublePoint3 vp = v.getPoint();
            drawPoint(vp, g, Color.RED, 2, axis, pad, j2,
                    orig, chartW2, chartH2);
            drawSegment(op, vp, g, Color.RED, 1,
                    axis, pad, j2, orig, chartW2, chartH2);
            op = vp;
        }
    }

    public Pair line;
    public List inliers;
    public static List cluster(List list, double d, boolean flag, boolean flag2, boolean flag3) { return clusterAll(list, d, flag, flag2, flag3); }
    public static Pair fitLine(List list) { return fitEndpoints(list); }
    public List getInliers() { return inliers; }
    public Pair getLine() { return line; }
}
