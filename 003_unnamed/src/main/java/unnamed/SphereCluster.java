/*
 * Finds circle-like clusters of points lying in a plane and keeps them as ClusterSphere objects
 * tied to a new Plane built from the given one. The entry methods buildFromPoints, fit and
 * buildFromSlab turn their input into 2D features in plane coordinates plus a parallel list of
 * original indices, then hand both to buildClusters. That method bins features into a PixelGrid,
 * fits one sphere per cell group through buildSphere2, merges similar fits, optionally writes an
 * annotated image via saveImage, and keeps only spheres passing the radius and error limits.
 * findNearest and filter query and prune the kept list afterwards.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Point32;
import geom.Point4;
import geom.Point5;

import annotations.NotNull;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class SphereCluster {
    public List<ClusterSphere> getSpheres() { return spheres; }
    private List<ClusterSphere> spheres;
    public Plane getTransform() { return transform; }
    /**
     * A new Plane built from the constructor's argument, not the argument object itself.
     */
    private Plane transform;

    public SphereCluster(Plane t) {
        transform = new Plane(t);
        spheres = new ArrayList<>();
    }

    /**
     * Compares squared distances in x and y, since skipping the square root does not change the
     * order. It returns null for an empty list, and on ties it keeps the first sphere because only
     * a strictly smaller distance replaces it. Example: spheres at (0,0) and (3,4) with query
     * (2,2) give 8 and 5, so the second wins.
     */
    public ClusterSphere findNearest(double x, double y) {
        if (CollectionUtil.isEmpty((Collection<?>) spheres)) return null;
        double bestD = Double.POSITIVE_INFINITY;
        ClusterSphere nearest = null;
        for (ClusterSphere sphere : spheres) {
            double d = (sphere.x - x) * (sphere.x - x) + (sphere.y - y) * (sphere.y - y);
            if (d < bestD) {
                nearest = sphere;
                bestD = d;
            }
        }
        return nearest;
    }

    public void addSphere(ClusterSphere sphere2) { spheres.add(sphere2); }

    /**
     * Builds a new list of the accepted spheres in their old order and swaps it in, so a list
     * obtained earlier from getSpheres keeps its old contents.
     */
    public void filter(@NotNull Predicate<ClusterSphere> predicate) {
        List<ClusterSphere> accepted = new ArrayList<>();
        for (ClusterSphere sphere: spheres) {
            if (predicate.test(sphere))
                accepted.add(sphere);
        }
        this.spheres = accepted;
    }


    /**
     * Renders the grid cells as a background, then outlines each sphere in green when its fit
     * error is at most maxErr and its radius is close to targetedR, or red otherwise. Returns
     * without writing anything if the grid, path or name is null.
     */
    public static void saveImage(PixelGrid pixelCoords, List<ClusterSphere> spheres, double targetedR, double maxErr, Path path, String name) {
        if (pixelCoords == null || path == null || name == null) return;
        int w = pixelCoords.getWidth();
        int h = pixelCoords.getHeight();
        BufferedImage image = pixelCoords.render(pixelCoords.getCells(), w, h, 50);
        BufferedImage copy = new BufferedImage(w, h, image.getType());
        Graphics2D graphics = copy.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics.drawImage(image, 0, 0, w, h, null);
        if (!CollectionUtil.isEmpty((Collection<?>) spheres)) {
            for (ClusterSphere sphere: spheres) {
                double x = sphere.x;
                double y = sphere.y;
                double r = sphere.radius;
                Point5 start = pixelCoords.toPixel(x - r, y - r);
                Point5 end = pixelCoords.toPixel(x + r, y + r);
                // The pixel box spans the two projected corners (x - r, y - r) and (x + r, y + r).
                float width = end.x - start.x;
                float height = end.y - start.y;
                float xi = start.x;
                // Flips the vertical axis: the ellipse's top edge sits at h minus the pixel y of
                // the upper corner.
                float yi = h - end.y;
                Ellipse2D shape = new Ellipse2D.Double(xi, yi, width, height);
                // A non-positive targetedR turns the radius check off.
                boolean ok = targetedR > 0.0d ? DoubleUtil.isClose(sphere.radius, targetedR) : true;
                Color col = !(sphere.fit.getError() > maxErr) && ok ? Color.GREEN : Color.RED;
                Painter.draw(graphics, shape, col, new BasicStroke(2), col, true, false, null);
            }
        }
        graphics.dispose();
        // The directory is created before the JPG, named name plus the format's extension, is
        // written into it.
        FileUtils2.createDirectories(path);
        Gfx.write(copy, path.resolve(name + ImageFormat.JPG.getExtension()), ImageFormat.JPG);
    }

    /**
     * Projects each feature with the plane's X and Y projections and uses its position in feats as
     * its index. It then clusters over a square of side sm centered on the plane origin, with no
     * seed and a radiusThr of -1, which disables the radius check.
     */
    public static SphereCluster buildFromPoints(List<ScanPoint> feats, Plane plane, double sm, double ps, double maxErr, double minR, double maxR, int cntMin, double maxSigma, Path dstDir, String name, boolean skipUnknownDensity) {
        // project every feature into the plane's 2D coordinates
        List<ScanPoint> projected = new ArrayList<>();
        List<Integer> origIndices = new ArrayList<>();
        for (int pi = 0; pi < feats.size(); ++pi) {
            Point32 point = feats.get(pi).getPosition();
            projected.add(new Feature2(plane.projectX((ComplexCoordinate) point), plane.projectY(point)));
            origIndices.add(pi);
        }
        return buildClusters(plane, sm, sm, projected, origIndices, maxErr, -1.0d, dstDir, name, skipUnknownDensity, null, ps, minR, maxR, cntMin);
    }

    // the clusters of points given in the plane's own coordinates (GUESS: the caller's arguments in buildClusters' order)
    public static SphereCluster fit(Plane tr, double width, double height, List<Point2D> points, List<Integer> indices, double maxErr, double radiusThr, Path dstDir, String n, boolean skipUnknownDensity, Point32 seedSphere, double ps, double minR, double maxR, int cntMin) {
        // Each point is wrapped as a feature; indices must line up with points, because
        // buildClusters looks each feature's index up by its position.
        List<ScanPoint> features = new ArrayList<>();
        for (Point2D point : points)
            features.add(new Feature2(point.x, point.y));
        return buildClusters(tr, width, height, features, indices, maxErr, radiusThr, dstDir, n, skipUnknownDensity, seedSphere, ps, minR, maxR, cntMin);
    }

    /**
     * The grid spans width by height centered on the plane origin with cells of size ps, so counts
     * round up: width 10 and ps 3 give ceil(3.33) = 4 columns. frs and indices are parallel,
     * indices.get(pi) being the caller's index for frs.get(pi). Returns null when frs is empty,
     * the grid has no cells, or no group yields a sphere; otherwise it returns a cluster whose
     * list may be empty after the final filter.
     */
    public static SphereCluster buildClusters(Plane tr, double width, double height, List<ScanPoint> frs, List<Integer> indices, double maxErr, double radiusThr, Path dstDir, String n, boolean skipUnknownDensity, Point32 seedSphere, double ps, double minR, double maxR, int cntMin) {
        // Output is prepared before the empty-input check, so the destination is set up even when
        // nothing is found.
        if (dstDir != null && n != null)
            CollectionUtil.prepareOutput(dstDir, n, true);
        if (CollectionUtil.isEmpty((Collection<?>) frs)) return null;
        Point4 ps11 = new Point4(-(float) (0.5 * width), -(float) (0.5 * height));
        int pw = (int)Math.ceil(width / ps);
        int ph = (int)Math.ceil(height / ps);
        PixelGrid pixels = new PixelGrid(ps11, pw, ph, ps, false);
        pixels.addFeatures(frs, 1, null, false, true);
        pixels.process();
        Map<Integer, List<PixelCell>> blocks = pixels.getCells();
        if (CollectionUtil.isEmptyMap(blocks)) return null;
        List<ClusterSphere> result = new ArrayList<>();
        Map<ClusterSphere, List<ClusterSphere>> fitSpheres = new HashMap<>();

        // selection stays null when the seed's neighbor lookup returns null; then no sphere is
        // fitted and the method ends with null.
        Map<Integer, List<PixelCell>> selection = null;
        if (seedSphere == null) {
            selection = blocks;
        } else {
            // only look at the cells around the seed position
            int rg = 2;
            // The seed is taken into plane-local coordinates so it can be mapped to a pixel; rg is
            // used for both neighborhood ranges.
            Point32 seed2 = tr.toLocal(seedSphere);
            Point5 pp = pixels.toPixel(seed2.x, seed2.y);
            List<Integer> neighbors = pixels.getNeighbors(pp.x, pp.y, rg, rg);
            if (neighbors != null) {
                selection = new HashMap<>();
                for (int i : neighbors)
                    selection.put(i, blocks.get(i));
            }
        }

        if (selection != null) {
            for (Map.Entry<Integer, List<PixelCell>> entry: selection.entrySet()) {
                List<PixelCell> pixelBits = entry.getValue();
                List<ScanPoint> features = new ArrayList<>();
                List<Integer> origIndices = new ArrayList<>();
                for (PixelCell bit: pixelBits) {
                    // Cell indices point into frs; the same position in indices gives the caller's
                    // index.
                    for (Integer pi: bit.getIndices()) {
                        features.add(frs.get(pi));
                        origIndices.add(indices.get(pi));
                    }
                }
                // Groups with fewer than cntMin features are skipped before any fit is tried.
                if (features.size() < cntMin) continue;
                ClusterSphere fitted = buildSphere2(features, origIndices, tr, maxErr, minR, maxR);
                // A sphere without a fit object counts as no fit, since later steps read its fit
                // error.
                if (fitted != null && fitted.fit == null)
                    fitted = null;
                if (fitted != null) {
                    boolean bef = false;
                    ClusterSphere found = null;
                    ClusterSphere mainOne = null;
                    List<ClusterSphere> list = null;
                    // A new fit joins the first group whose key it is similar to within 0.1, and
                    // the largest sphere of that group becomes the candidate key; a fit matching
                    // no key starts its own group.
                    for (Map.Entry<ClusterSphere, List<ClusterSphere>> entry2: fitSpheres.entrySet()) {
                        ClusterSphere local = entry2.getKey();
                        double nearR = 0.1;
                        if (fitted.isSimilar(local, nearR)) {
                            bef = true;
                            found = local;
                            list = entry2.getValue();
                            list.add(fitted);
                            mainOne = ClusterSphere.largest(list);
                            break;
                        }
                    }
                    if (!bef) {
                        list = new ArrayList<>();
                        list.add(fitted);
                        fitSpheres.put(fitted, list);
                    } else if (mainOne != null && mainOne != found) {
                        fitSpheres.remove(found);
                        fitSpheres.put(mainOne, list);
                    }
                }
            }
            // Only group keys become results; HashMap iteration gives them in no defined order.
            for (Map.Entry<ClusterSphere, List<ClusterSphere>> entry: fitSpheres.entrySet()) {
                result.add(entry.getKey());
            }
        }

        // The image is written when a destination is given and either spheres were found or
        // skipUnknownDensity is false. It shows every key before the final filter, colored by the
        // same two tests.
        if (dstDir != null && n != null && (!CollectionUtil.isEmpty((Collection<?>) result) || !skipUnknownDensity))
            saveImage(pixels, result, radiusThr, maxErr, dstDir, n);
        if (CollectionUtil.isEmpty((Collection<?>) result)) return null;
        List<ClusterSphere> newResult = new ArrayList<>();
        // Drops spheres whose radius is not close to a positive radiusThr or whose fit error
        // exceeds maxErr.
        for (ClusterSphere sphere: result) {
            if (!(radiusThr > 0.0d ? DoubleUtil.isClose(sphere.radius, radiusThr) : true))
                continue;
            if (sphere.fit.getError() > maxErr)
                continue;
            newResult.add(sphere);
        }
        SphereCluster sphereCluster = new SphereCluster(tr);
        sphereCluster.spheres = newResult;
        return sphereCluster;
    }

    /**
     * Fits a model with maxR passed to LinearModel.fitWithin and reads its first three parameters
     * as a, b and radius r. Returns null when there is no model or parameters, when the error or a
     * parameter is NaN, when the error exceeds maxErr, or when r is outside minR to maxR; the
     * bounds themselves pass. Example: minR 1 and maxR 5 accept r = 5 but reject 5.01.
     */
    public static ClusterSphere buildSphere2(List<ScanPoint> feats, List<Integer> indices, Plane tr, double maxErr, double minR, double maxR) {
        Model fit = LinearModel.fitWithin(feats, maxR);

        if (fit == null || fit.getParams() == null) return null;
        double[] modelParams = fit.getParams();
        double a = modelParams[0];
        double b = modelParams[1];
        double r = modelParams[2];
        if (Double.isNaN(fit.getError()) || Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(r))
            return null;
        if (fit.getError() > maxErr || r < minR || r > maxR)
            return null;
        ClusterSphere result = new ClusterSphere(tr, a, b, r, indices, fit);
        return result;
    }

    /**
     * Keeps only features inside a box centered on the plane, half the width, height and depth
     * along its local axes, and passes their local u, v to buildClusters. Example: width 4 keeps u
     * from -2 to 2, so u = 2.1 is dropped. The recorded indices are positions in feats, which lets
     * resolvePoints map spheres back to the full list.
     */
    public static SphereCluster buildFromSlab(Plane tr, double width, double height, Context context, List<ScanPoint> feats, double maxErr, double radiusThr, Path dstDir, String n, boolean skipUnknownDensity, Point32 seedSphere, double ps, double depth, double minR, double maxR, int cntMin) {
        if (dstDir != null && n != null)
            CollectionUtil.prepareOutput(dstDir, n, true);
        if (CollectionUtil.isEmpty((Collection<?>) feats)) return null;
        double halfW = 0.5 * width;
        double halfH = 0.5 * height;
        double halfD = 0.5 * depth;
        List<ScanPoint> inPlane = new ArrayList<>();
        List<Integer> origIndices = new ArrayList<>();
        // Starts at -1 because it is incremented at the top of the loop, before any continue, so
        // it always equals the feature's position in feats.
        int index = -1;
        // keep only the features inside the box around the plane, in plane coordinates
        for (ScanPoint feat : feats) {
            index++;
            double fx = feat.getX();
            double fy = feat.getY();
            double fz = feat.getZ();
            double u = tr.localX(fx, fy, fz);
            // u is tested before v and z are computed, so features out of range in u skip the
            // other two transforms.
            if (Math.abs(u) > halfW)
                continue;
            double v = tr.localY(fx, fy, fz);
            if (Math.abs(v) > halfH || Math.abs(tr.localZ(fx, fy, fz)) > halfD)
                continue;
            inPlane.add(new Feature2(u, v));
            origIndices.add(index);
        }
        SphereCluster cluster = buildClusters(tr, width, height, inPlane, origIndices, maxErr, radiusThr, dstDir, n, skipUnknownDensity, seedSphere, ps, minR, maxR, cntMin);
        if (cluster == null) return null;
        // resolvePoints gets the full feats list, matching the recorded indices rather than
        // positions in inPlane.
        if (!CollectionUtil.isEmpty((Collection<?>) cluster.spheres)) {
            for (ClusterSphere sphere : cluster.spheres)
                sphere.resolvePoints(feats);
        }
        return cluster;
    }
}
