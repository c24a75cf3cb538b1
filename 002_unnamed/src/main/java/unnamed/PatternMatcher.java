/*
 * Fits an oriented rectangle to 2D point sets and uses it to locate an object on the plane region
 * of a TileGenerator. refineMatch first refreshes the generator from generateVariants, then finds
 * candidate rectangles in one of two ways. In debug mode it runs detectPattern on a cropped
 * preview image several times with a shrinking blur range. Otherwise it collects grid vertices
 * near the region plane, clusters them with Contours, and fits the clusters near the local origin.
 * Both paths end in fitRectangle, which takes the convex hull, picks four corners with
 * hullCorners, optionally trims the sides by point density and optionally checks the size against
 * measured scales with isInTolerance. refineMatch then writes the chosen rectangle's frame, corner
 * points and side lengths back into the generator, and writes a report section whenever a step
 * fails.
 */
package unnamed;

import geometry.Bounded;
import geometry.Interval;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geom.Tuple2;
import geom.Vector2;
import geometry.Vector3;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

public class PatternMatcher
{
    /**
     * Report texts and debug file-name suffixes, read by fixed index elsewhere; the static
     * initializer fills all 18 slots once.
     */
    private static final String[] STRINGS;

    /**
     * Fills STRINGS from two encoded blocks. Each block is cut into consecutive chunks: the first
     * chunk length is fixed (29, then 9), and after each chunk the character at the current
     * position gives the next chunk's length. Each chunk is decoded with the block's key (86, then
     * 39), and results are stored in order, so the second block continues at the index where the
     * first stopped.
     */
    static
    {
        String[] decoded = new String[18];
        int count = 0;

        // first block of encoded strings
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 29;
        // Starting at -1 lets the pre-increment at the top of the loop land on 0 for the first
        // chunk, and on later passes it skips the length character just read.
        int position = -1;
        while (true)
        {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), 86);
            // The block ends once position reaches its length; otherwise the character at position
            // is read as the length of the next chunk.
            if ((position += chunkLength) >= dataLength)
            {
                break;
            }
            chunkLength = data.charAt(position);
        }

        // second block of encoded strings
        data = "";
        dataLength = ""
                .length();
        chunkLength = 9;
        position = -1;
        while (true)
        {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), 39);
            if ((position += chunkLength) >= dataLength)
            {
                break;
            }
            chunkLength = data.charAt(position);
        }

        STRINGS = decoded;
    }

    /**
     * XORs every character with key ^ mask(index), where the mask depends on the character's
     * position within the chunk. For example, with key 86 the character at index 0 is XORed with
     * 86 ^ 84 = 2. The result is interned, so equal decoded texts share one String instance.
     */
    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;

        // chunks of at most one character are decoded before the length is checked
        if (chars.length <= 1)
        {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        }

        while (index < chars.length)
        {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        }

        return new String(chars).intern();
    }

    /**
     * Position-dependent part of the XOR key, repeating with period 7: index 9 gives the same
     * value as index 2 (93).
     */
    private static int mask(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 84;
            case 1:
                return 29;
            case 2:
                return 93;
            case 3:
                return 83;
            case 4:
                return 44;
            case 5:
                return 51;
            default:
                return 115;
        }
    }

    /**
     * Compares the dimensions (width and height values) with a tolerance. The values are accepted
     * if they are within the <code>tolerance</code> ratio.
     *
     * @param width the reference width
     * @param height the reference height
     * @param width0 width to check
     * @param height0 height to check
     * @param tolerance tolerance ratio
     * @return <code>true</code> if the tested values are valid
     */
    public static boolean isInTolerance(double width, double height, double width0, double height0, double tolerance)
    {
        // Sorts each pair by size, so that short side is compared with short side and long side
        // with long side, which makes the check independent of orientation. With reference 100x200
        // and tolerance 0.1, a 210x95 candidate gives differences 5 <= 10 and 10 <= 20 and passes.
        // A 115x200 candidate fails because 15 > 10.
        double min1 = Math.min(width0, height0);
        double max1 = Math.max(width0, height0);
        double min0 = Math.min(width, height);
        double max0 = Math.max(width, height);

        double dw = Math.abs(min1 - min0);
        double dh = Math.abs(max1 - max0);

        // Both limits are inclusive. A difference exactly equal to tolerance times the reference
        // side still passes, and a tolerance of 0 demands equal sides.
        if (dw > tolerance * min0)
        {
            return false;
        }

        if (dh > tolerance * max0)
        {
            return false;
        }

        return true;
    }

    /**
     * Refines the match of the object described by the tile generator.
     *
     * @param tileGenerator
     * @param interval
     * @param filter
     * @param variantLevel
     * @param applyPhaseOffset
     * @param searchRadius
     * @param reportOptions
     */
    public static void refineMatch(TileGenerator tileGenerator, Bounded interval, Map<Anchor, Anchor> filter,
                                   int variantLevel, boolean applyPhaseOffset, double searchRadius,
                                   PatternReport reportOptions)
    {
        int[] rT = AbstractPopulationModel.getTable();

        // scalePresent is set only when both measured scales are non-zero; it enables the size
        // check inside fitRectangle.
        boolean scalePresent = false;
        if (tileGenerator.scaleX != 0.0d && tileGenerator.scaleY != 0.0d)
        {
            scalePresent = true;
        }

        // dirty is cleared before any early return and set again only after a match has been
        // written, so every failed path leaves it false.
        tileGenerator.dirty = false;

        // Without a map or with a zero extent, the method returns silently, without a report
        // section.
        if (tileGenerator.getMap() == null)
        {
            return;
        }

        if (tileGenerator.extent == 0.0d)
        {
            return;
        }

        if (tileGenerator.debugOutput)
        {
            // Old debug output is removed first, so files from an earlier run are not mixed with
            // this one.
            FileUtils2.delete(tileGenerator.debugFile);
        }

        // Only the first generated variant is used; interval goes in as the first bounds entry.
        // When the variant is null, the generator keeps its current state and the checks below run
        // on it.
        TileGenerator variant = tileGenerator.generateVariants(false, 0, filter, variantLevel, 1.0d, 0.5d, false,
                false, null, 0, 20.0d, applyPhaseOffset, searchRadius, new boolean[]{true, false},
                new Bounded[]{interval, null})[0];
        if (variant != null)
        {
            // Copies the variant's results into tileGenerator, because every later step reads them
            // from there rather than from the variant.
            tileGenerator.generated = variant.generated;
            tileGenerator.grid = variant.grid;
            tileGenerator.region = variant.region;
            tileGenerator.localFrame = variant.localFrame;
            tileGenerator.extentY = variant.extentY;
            tileGenerator.extentX = variant.extentX;
            tileGenerator.variantData = variant.variantData;
            tileGenerator.extentZ = variant.extentZ;
            tileGenerator.previewName = variant.previewName;
            tileGenerator.calibration = variant.calibration;
            tileGenerator.edgeThreshold = variant.edgeThreshold;
        }

        if (tileGenerator.generated == false)
        {
            // Each failure writes a keyed report section whose text is the generator's baseName
            // plus a suffix from STRINGS, then stops.
            reportOptions.writeKeySection(STRINGS[6], tileGenerator.baseName + STRINGS[14], true);
            return;
        }

        // The region is needed for every plane-to-world and world-to-plane mapping further down.
        if (tileGenerator.region == null)
        {
            reportOptions.writeKeySection(STRINGS[4], tileGenerator.baseName + STRINGS[10], true);
            return;
        }

        BufferedImage previewImage = tileGenerator.loadPreview();
        if (previewImage == null)
        {
            // Falls back to an empty name so the report never contains the text "null".
            String previewName = "";
            if (tileGenerator.previewName != null)
            {
                previewName = tileGenerator.previewName;
            }

            reportOptions.writeKeySection(STRINGS[7], tileGenerator.baseName + STRINGS[1] + previewName + STRINGS[8],
                    true);
            return;
        }

        java.awt.Point imageCenter = new java.awt.Point((int) (previewImage.getWidth() * 0.5d), (int) (previewImage.getHeight() *
                0.5d));

        // The search window is twice the measured scale, capped at the tile size, and converted to
        // pixels as a fraction of the tile. For example, a 1000 px preview, tile width 0.5 and
        // scaleX 0.1 give dX = 0.2 and scaledW = 400.
        double dX = Math.min(tileGenerator.scaleX * 2.0d, tileGenerator.getTileWidth());
        double dY = Math.min(tileGenerator.scaleY * 2.0d, tileGenerator.getTileHeight());
        int scaledW = (int) (previewImage.getWidth() * dX / tileGenerator.getTileWidth());
        int scaledH = (int) (previewImage.getHeight() * dY / tileGenerator.getTileHeight());

        // The window is centred on the image and clipped. In the example, startX = 500 - 200 = 300
        // and endX = min(400, 700) = 400, so endX and endY hold the clipped window size, not an
        // end coordinate.
        int startX = Math.max(imageCenter.x - (int) (0.5d * scaledW), 0);
        int startY = Math.max(imageCenter.y - (int) (0.5d * scaledH), 0);
        int endX = Math.min(scaledW, previewImage.getWidth() - startX);
        int endY = Math.min(scaledH, previewImage.getHeight() - startY);

        // The luminance window comes from the histogram of the search area at the generator
        // threshold. markRegion then alters the preview in place before it is cropped.
        int[] luminanceRange = Histogram.findWindow(Histogram.fromRegion(previewImage, startX, startY, endX, endY),
                tileGenerator.threshold, 0);
        ImageUtil.markRegion(previewImage, luminanceRange);

        // crop the image
        BufferedImage croppedImage = ImageUtil.crop(previewImage, startX, startY, endX, endY);

        // The window size converted by the generator becomes the minX/minY search limits passed to
        // detectPattern.
        int maxX = tileGenerator.toPixelX(endX);
        int maxY = tileGenerator.toPixelY(endY);

        double f = 0.25d;
        // Half-range of the brightness sample around the centre. With endX = 400 and an offset
        // ratio of 1, this is 0.5 * 0.25 * 400 = 50 px, so 101 columns are sampled.
        int dXRange = (int) (0.5d * f * tileGenerator.getOffsetXRatio() * endX);
        int dyRange = (int) (0.5d * f * tileGenerator.getOffsetYRatio() * endY);

        float totalCoverage = 0.0f;
        int coverageSamples = 0;

        // sample the centre area to get the average brightness used as detection threshold
        for (int i = (imageCenter.x - dXRange); i <= (imageCenter.x + dXRange); i++)
        {
            // Pixels outside the image are skipped, so coverageSamples counts only real samples.
            if (i < 0 || i >= previewImage.getWidth())
            {
                continue;
            }

            for (int j = (imageCenter.y - dyRange); j <= (imageCenter.y + dyRange); j++)
            {
                if (j < 0 || j >= previewImage.getHeight())
                {
                    continue;
                }

                totalCoverage += (float) ImageUtil.luminance(previewImage.getRGB(i, j));
                coverageSamples += 1;
            }
        }

        // Turns the sum into the mean luminance, which detectPattern uses as its binarization
        // threshold. With no in-image samples this is a float 0/0 and gives NaN.
        totalCoverage = totalCoverage / coverageSamples;

        // delta stretches maxDepth by 255 over the width of the luminance window. A window of
        // 50..150 gives delta 2.55, and with maxDepth 10 the tolerance is 25.
        double delta = 255.0d / (luminanceRange[1] - luminanceRange[0]);
        int tolerance = (int) (tileGenerator.maxDepth * delta);

        double smoothing = 1.5d * tileGenerator.smoothing;
        double w = tileGenerator.getClampedWidth();
        double h = tileGenerator.getClampedHeight();

        // In the debug branch, localModule and candidateSegments stay null, which later keeps the
        // outline images to the search branch only.
        List<MatchResult> candidates = new ArrayList<>();
        Contours localModule = null;
        List<Integer> candidateSegments = null;

        if (tileGenerator.debugOutput)
        {
            // Each pass recomputes the blur range from maxDepth and a delta that shrinks by a
            // factor of 0.7575, while the point tolerance stays at its first value. With maxDepth
            // 10 and delta 2.55, the ranges are 25, 19, 14, 11, 8, 6, 4, 3, 2, 2, 1, 1, and the
            // thirteenth pass truncates to 0 and ends the scan.
            double m = 0.7575d;
            boolean scanFinished = false;
            boolean found = false;
            MatchResult match = null;

            int limit = 12;
            int nMatches = 2;
            int count = 0;

            while (scanFinished == false)
            {
                int toleranceRange = (int) (tileGenerator.maxDepth * delta);
                // The scan also ends once count passes the limit of 12, so it never runs for more
                // than 14 passes.
                boolean stop = toleranceRange == 0 || count > limit;
                if (stop)
                {
                    scanFinished = true;
                }

                if (!stop || rT == null)
                {
                    match = detectPattern(croppedImage, maxX, maxY, w, h, tileGenerator.edgeThreshold,
                            totalCoverage, tileGenerator.level, tolerance, toleranceRange, scalePresent,
                            tileGenerator.scaleX, tileGenerator.scaleY, smoothing, tileGenerator.debugOutput,
                            tileGenerator.debugFile, reportOptions);
                    // A null result from detectPattern counts as not found.
                    found = match != null ? match.found : false;
                }

                // The scan stops after two accepted matches, or at the first miss once at least
                // one match has been collected.
                if (found == true)
                {
                    candidates.add(match);
                    if (candidates.size() == nMatches)
                    {
                        scanFinished = true;
                    }
                }
                else if (!candidates.isEmpty())
                {
                    // a match was found in an earlier pass
                    scanFinished = true;
                }

                delta = delta * m;
                count++;
            }
        }
        else
        {
            // search mode (default) - collect the points lying on the region plane
            List<Vertex> worldPoints = new ArrayList<>();

            // planeTolerance is the largest absolute signed distance from the region plane at
            // which a vertex is kept. sT is the cell size of the contour grid in region-local
            // units.
            double planeTolerance = 0.02D;
            double sT = 0.005D;

            // Predicate handed to the grid search. When a transform is supplied, the vertex
            // coordinates are first mapped through Transforms; the vertex is then kept when the
            // region's signed distance is below planeTolerance.
            BiFunction<Vertex, Transform, Boolean> onPlane = (vertex, transform) ->
            {
                double x = vertex.getX();
                double y = vertex.getY();
                double z = vertex.getZ();
                if (transform != null)
                {
                    x = Transforms.applyX(x, y, z, 1.0d, transform);
                    y = Transforms.applyY(x, y, z, 1.0d, transform);
                    z = Transforms.applyZ(x, y, z, 1.0d, transform);
                }

                if (Math.abs(tileGenerator.region.signedDistance(x, y, z)) < planeTolerance)
                {
                    return true;
                }
                return false;
            };

            // An empty result leaves worldPoints empty, so no candidate is produced and the "no
            // candidates" report is written.
            List<Vertex> worldCloud = tileGenerator.grid.search(onPlane, tileGenerator.searchRadius);
            if (!CollectionUtils.isNullOrEmpty(worldCloud))
            {
                // The point chosen by Candidate.pick is used as an offset to move the region.
                Candidate closestPointPacked = Candidate.pick(worldCloud, Params.defaultOptions, true);
                if (closestPointPacked != null && closestPointPacked.location != null)
                {
                    Vector3 offset = new Vector3((Point32) closestPointPacked.location);

                    // orient the offset along the generator normal
                    if ((VectorMath.dot(offset, tileGenerator.getBounds()) < 0.0d))
                    {
                        offset.negate();
                    }

                    Frame2 paddedRegion = tileGenerator.region;
                    // Keeps the region's basis but moves its origin by the offset. Every later
                    // localX/localY, xOf/yOf and toWorld call uses the moved region.
                    tileGenerator.region = paddedRegion.compose(paddedRegion.getBasis(), offset);
                }

                Bounds2 localBounds = new Bounds2();
                // imageCandidates is filled in the same order as worldCloud, so contour indices
                // built from it can be used directly as worldCloud indices.
                List<Interval> imageCandidates = new ArrayList<>();
                Iterator<Vertex> propertyIterator = worldCloud.iterator();
                while (propertyIterator.hasNext())
                {
                    Vertex wS = propertyIterator.next();

                    double vX = wS.getX();
                    double vY = wS.getY();
                    double vZ = wS.getZ();

                    double lx = tileGenerator.region.localX(vX, vY, vZ);
                    double ly = tileGenerator.region.localY(vX, vY, vZ);

                    imageCandidates.add(new Interval(lx, ly));
                    localBounds.include(lx, ly);
                }

                // The bounds are padded by three cell sizes, so points on the edge still fall
                // inside the grid.
                localBounds.expand(3.0d * sT);
                double bWidth = localBounds.getWidth();
                double bHeight = localBounds.getHeight();

                Point2 bOrigin = new Point2(localBounds.getOrigin().x, localBounds.getOrigin().y);
                // contour grid resolution, at least one cell in each direction
                int nX = Math.max((int) Math.ceil(bWidth / sT), 1);
                int nY = Math.max((int) Math.ceil(bHeight / sT), 1);

                // contours module working in the local frame of the region
                localModule = new Contours(bOrigin, nX, nY, sT, false);
                // Points are added and finish is called before any query, so findNear sees the
                // completed contours.
                localModule.addPoints(imageCandidates, 1, null, false, true);
                localModule.finish();

                // Keeps only the contour clusters within three cells (0.015) of the region's local
                // origin. The keys are cluster ids into localModule.getMap().
                candidateSegments = localModule.findNear(new Interval(0.0d, 0.0d), 3.0F * (float) sT);
                if (!CollectionUtils.isNullOrEmpty(candidateSegments))
                {
                    for (Integer oS : candidateSegments)
                    {
                        List<ContourLine> s = localModule.getMap().get(oS);
                        if (CollectionUtils.isNullOrEmpty(s) && rT != null)
                        {
                            continue;
                        }

                        for (ContourLine segment : s)
                        {
                            List<Integer> indices = segment.getIndices();
                            if (CollectionUtils.isNullOrEmpty(indices))
                            {
                                continue;
                            }

                            // the indices refer to the cloud the contours were built from
                            for (Integer index : indices)
                            {
                                // A vertex that belongs to several contour lines is added once for
                                // each line.
                                worldPoints.add(worldCloud.get(index.intValue()));
                            }
                        }
                    }
                }

                if (tileGenerator.debugOutput && tileGenerator.debugFile != null)
                {
                    // The debug images share the debug file path as a prefix and differ by their
                    // STRINGS suffix. The cluster image shows only the clusters selected near the
                    // origin.
                    localModule.saveImage(String.valueOf(tileGenerator.debugFile) + STRINGS[15]
                            + ImageFormat.JPG.getExtension(), 50, true);
                    if (!CollectionUtils.isNullOrEmpty(candidateSegments))
                    {
                        List<ContourLine> lines = null;
                        Map<Integer, List<ContourLine>> segmentMap = new HashMap<>();
                        for (Integer oS : candidateSegments)
                        {
                            segmentMap.put(oS, localModule.getMap().get(oS));
                        }

                        localModule.saveClusters(String.valueOf(tileGenerator.debugFile) + STRINGS[9]
                                        + ImageFormat.JPG.getExtension(), segmentMap, localModule.getWidth(),
                                localModule.getHeight(), 50, true, lines, null);
                    }
                }
            }

            if (!CollectionUtils.isNullOrEmpty(worldPoints))
            {
                // The selected vertices are projected back into region coordinates, and
                // fitRectangle is called with density trimming on and the unscaled smoothing as
                // tolerance; the debug branch uses 1.5 times that value.
                List<Interval> imagePoints = new ArrayList<>();
                for (Vertex wS : worldPoints)
                {
                    Point32 dimension = wS.getPosition();
                    imagePoints.add(new Interval(tileGenerator.region.xOf((Bounded) dimension),
                            tileGenerator.region.yOf(dimension)));
                }

                MatchResult match = fitRectangle(imagePoints, scalePresent, tileGenerator.scaleX,
                        tileGenerator.scaleY, tileGenerator.smoothing, true);
                if (match != null)
                {
                    candidates.add(match);
                }
            }
        }

        // Both branches may end with no candidate. The report is written and the generator stays
        // not dirty.
        boolean hasCandidates = CollectionUtils.isNullOrEmpty(candidates) ? false : true;
        if (hasCandidates == false)
        {
            reportOptions.writeKeySection(STRINGS[16], tileGenerator.baseName + STRINGS[5], true);
            return;
        }

        MatchResult matchRes = null;

        // pick the candidate whose area is closest to the expected one
        double areaW = tileGenerator.scaleX * tileGenerator.scaleY;
        // The candidate whose fitted area is nearest the expected scaleX*scaleY wins. With an
        // expected area of 0.1*0.2 = 0.02, a 0.15x0.15 fit (difference 0.0025) loses to a 0.1x0.18
        // fit (difference 0.002). The strict comparison keeps the earlier candidate on a tie.
        double areaDiff = Double.POSITIVE_INFINITY;
        for (MatchResult ms : candidates)
        {
            double dA = Math.abs(ms.lengthA * ms.lengthB - areaW);
            if (dA < areaDiff)
            {
                matchRes = ms;
                areaDiff = dA;
            }
        }

        tileGenerator.dirty = true;

        Interval origin = matchRes.origin;
        Vector2 axisA = matchRes.axisA;
        Vector2 axisB = matchRes.axisB;

        // widthA/widthB hold the measured sizes when the scale check passed, and the fitted
        // lengths otherwise.
        Double lengthA = new Double(matchRes.widthA);
        Double lengthB = new Double(matchRes.widthB);

        // The match corners are in region-local 2D coordinates. They are lifted to world space on
        // the region plane (local z = 0) and stored as the generator's points.
        List<Interval> points = matchRes.imagePoints;
        List<Point32> worldPoints = new ArrayList<>();

        Iterator<Interval> pS = points.iterator();
        while (pS.hasNext())
        {
            Interval ir = pS.next();
            worldPoints.add(tileGenerator.region.toWorld(ir.x, ir.y, 0.0d));
        }

        tileGenerator.points = worldPoints;

        // frame of the matched object in world coordinates
        Point32 oS = tileGenerator.region.toWorld(origin.x, origin.y, 0.0d);
        Point32 xS = tileGenerator.region.toWorld(origin.x + axisA.x, origin.y + axisA.y, 0.0d);
        Vector3 vector = new Vector3(xS.x - oS.x, xS.y - oS.y, xS.z - oS.z);

        vector.normalize();
        Vector3 dP = VectorMath.cross(tileGenerator.region.getNormal(), vector);

        Frame2 object = new Frame2();
        object.setAxes(vector, dP, false, false);
        object.setOrigin((Tuple3d) oS);

        List<Interval> plane = new ArrayList<>();
        // Corners are the centre plus or minus half of each side along its axis. With centre
        // (0,0), axes (1,0) and (0,1) and lengths 0.2 and 0.1, they are (-0.1,-0.05), (0.1,-0.05),
        // (0.1,0.05) and (-0.1,0.05), in that order.
        double x0 = origin.x - 0.5d * lengthA * axisA.x - 0.5d * lengthB * axisB.x;
        double x1 = origin.x + 0.5d * lengthA * axisA.x - 0.5d * lengthB * axisB.x;
        double x2 = origin.x + 0.5d * lengthA * axisA.x + 0.5d * lengthB * axisB.x;
        double x3 = origin.x - 0.5d * lengthA * axisA.x + 0.5d * lengthB * axisB.x;

        double y0 = origin.y - 0.5d * lengthA * axisA.y - 0.5d * lengthB * axisB.y;
        double y1 = origin.y + 0.5d * lengthA * axisA.y - 0.5d * lengthB * axisB.y;
        double y2 = origin.y + 0.5d * lengthA * axisA.y + 0.5d * lengthB * axisB.y;
        double y3 = origin.y - 0.5d * lengthA * axisA.y + 0.5d * lengthB * axisB.y;

        plane.add(new Interval(x0, y0));
        plane.add(new Interval(x1, y1));
        plane.add(new Interval(x2, y2));
        plane.add(new Interval(x3, y3));

        // localModule is non-null only in the search branch with a non-empty cloud, so debug-mode
        // detection never writes these outlines.
        if (tileGenerator.debugOutput && tileGenerator.debugFile != null && points != null && localModule != null
                && candidateSegments != null)
        {
            localModule.saveOutline(String.valueOf(tileGenerator.debugFile) + STRINGS[3]
                    + ImageFormat.JPG.getExtension(), candidateSegments, true, points);
            localModule.saveOutline(String.valueOf(tileGenerator.debugFile) + STRINGS[17]
                    + ImageFormat.JPG.getExtension(), candidateSegments, true, plane);
        }

        // Final results go to the generator: the object frame as boundary and the chosen widths as
        // margins.
        tileGenerator.boundary = object;
        tileGenerator.marginX = lengthA;
        tileGenerator.marginY = lengthB;
    }

    private static List<Interval> hullCorners(List<Interval> localPoints)
    {
        // Four corners are taken from the hull of the given points, which fitRectangle passes in
        // as the hull points already.
        Point2D.Double[] hull = Hulls.hull(localPoints);

        int[] rT = AbstractPopulationModel.getTable();

        double minX, minY, maxX, maxY;
        minX = minY = Double.POSITIVE_INFINITY;
        maxX = maxY = Double.NEGATIVE_INFINITY;

        // First pass finds the axis-aligned extremes; the second pass uses exact equality against
        // them to find the touching points.
        for (int i = 0; i < hull.length; i++)
        {
            if (minX > hull[i].x)
            {
                minX = hull[i].x;
            }

            if (minY > hull[i].y)
            {
                minY = hull[i].y;
            }

            if (maxX < hull[i].x)
            {
                maxX = hull[i].x;
            }

            if (maxY < hull[i].y)
            {
                maxY = hull[i].y;
            }
        }

        List<Integer> tL = new ArrayList<>();
        List<Integer> tR = new ArrayList<>();
        List<Integer> bR = new ArrayList<>();
        List<Integer> bL = new ArrayList<>();

        // indices of the hull points touching each side of the bounding box
        for (int i = 0; i < hull.length; i++)
        {
            if (hull[i].y == minY)
            {
                tL.add(Integer.valueOf(i));
            }

            if (hull[i].x == maxX)
            {
                tR.add(Integer.valueOf(i));
            }

            if (hull[i].y == maxY)
            {
                bR.add(Integer.valueOf(i));
            }

            if (hull[i].x == minX)
            {
                bL.add(Integer.valueOf(i));
            }
        }

        // start with the corner on the lowest edge
        int index = tL.get(0).intValue();
        List<Interval> boundingBox = new ArrayList<>();

        Interval v = new Interval(hull[index].x, hull[index].y);
        boundingBox.add(v);

        v = new Interval(hull[(index + 1) % 4].x, hull[(index + 1) % 4].y);
        boundingBox.add(v);

        v = new Interval(hull[(index + 2) % 4].x, hull[(index + 2) % 4].y);
        boundingBox.add(v);

        v = new Interval(hull[(index + 3) % 4].x, hull[(index + 3) % 4].y);
        boundingBox.add(v);

        // keep the corners in counterclockwise order
        Interval A = boundingBox.get(0);
        Interval B = boundingBox.get(1);
        Interval C = boundingBox.get(2);
        Interval D = boundingBox.get(3);

        // The z of the cross product of the first two edges is negative for clockwise order, and
        // then B and D are swapped. For A(0,0), B(0,1), C(1,1), the edges are (0,1) and (1,0), z =
        // -1, and the order becomes A, D, C, B.
        Vector3 eV0 = new Vector3(B.x - A.x, B.y - A.y, 0.0d);
        Vector3 eV1 = new Vector3(C.x - B.x, C.y - B.y, 0.0d);

        if (VectorMath.cross(eV0, eV1).z < 0.0d)
        {
            boundingBox.set(1, D);
            boundingBox.set(2, C);
            boundingBox.set(3, B);
        }

        return boundingBox;
    }

    /**
     * Samples the colored points of the source, transformed by the given frame.
     *
     * @deprecated
     * @param source source image
     * @param preview image the colors are taken from
     * @param transformation frame applied to the points
     * @param size projection size
     * @return the colored points, or <code>null</code> without a source
     */
    @Deprecated
    public static List<Vertex> sampleColorPoints(BufferedImage source, BufferedImage preview, Frame2 transformation,
                                                 double size)
    {
        int[] cT = AbstractPopulationModel.getTable();
        int x, y;

        // A null source returns null rather than an empty list.
        if (source == null)
        {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();

        int rangeStartX = 0;
        int rangeEndX = width;
        int rangeStartY = 0;
        int rangeEndY = height;

        int w1 = preview.getWidth();
        int h1 = preview.getHeight();

        List<Vertex> ptClr = new ArrayList<>();

        for (x = rangeStartX; x < rangeEndX; x++)
        {
            // sample the preview at the same relative position
            int sampleX = Math.min(Math.round((float) x * w1 / width), w1 - 1);
            for (y = rangeStartY; y < rangeEndY; y++)
            {
                int sampleY = Math.min(Math.round((float) y * h1 / height), h1 - 1);
                // Pixels with no unprojected point are skipped. The others are mapped to world
                // space by the frame and become new vertices carrying the preview colour at the
                // matching position.
                Point32 lCR = Projector.unproject(source, null, size, x, y);
                if (lCR != null)
                {
                    Point32 ir = transformation.toWorld(lCR.x, lCR.y, lCR.z);
                    int rgb = preview.getRGB(sampleX, sampleY);

                    MutableVertex vector = new BufferSink();
                    vector.setPosition((float) ir.x, (float) ir.y, (float) ir.z);
                    vector.setColor(rgb);

                    ptClr.add(vector);
                }
            }
        }

        return ptClr;
    }

    /**
     * Detection mechanism for target pattern.
     *
     * @param source source pre-processed image used for detection
     * @param minX horizontal search coordinate
     * @param minY vertical search coordinate
     * @param plateWidth width of the working plate
     * @param plateHeight height of the working plate
     * @param size projection size
     * @param averageLuminance data used in thresholding
     * @param refinementLevel refinement level of the contours
     * @param pointTolerance tolerance of the contours
     * @param blurSize range of the contours
     * @param applyPhaseOffset compare with the measured scale
     * @param runtimeScaleX measured width
     * @param runtimeScaleY measured height
     * @param smoothedDetectionZoneCropSize tolerance for the measured scale
     * @param useOCR write debug images
     * @param debugCachePath debug image location
     * @param reportOptions report output
     * @return the match, or <code>null</code>
     */
    private static MatchResult detectPattern(BufferedImage source, int minX, int minY, double plateWidth,
                                             double plateHeight, double size, float averageLuminance, int refinementLevel,
                                             int pointTolerance, int blurSize, boolean applyPhaseOffset,
                                             double runtimeScaleX,
                                             double runtimeScaleY, double smoothedDetectionZoneCropSize,
                                             boolean useOCR,
                                             Path debugCachePath, PatternReport reportOptions)
    {
        int[] rT = AbstractPopulationModel.getTable();

        // Average luminance becomes the integer threshold and blurSize the filter range. The
        // histogram is computed and the image binarized, in that order, before any contour search.
        ContourFilter identifyFilter = new ContourFilter(source, (int) averageLuminance, pointTolerance, blurSize,
                refinementLevel, false);

        identifyFilter.computeHistogram();
        identifyFilter.binarize();

        if (useOCR && debugCachePath != null)
        {
            String debugName = String.valueOf(debugCachePath);
            // blurSize is part of the file name, so each pass of the shrinking-range loop in
            // refineMatch writes its own image.
            identifyFilter.saveImage(debugName + STRINGS[13] + blurSize + ImageFormat.JPG.getExtension(), 50, true);
        }

        int dX = source.getWidth();
        int dY = source.getHeight();

        // Searches for contours starting at the image centre, limited by minX/minY. An empty
        // result ends the detection with null.
        List<Integer> iS = identifyFilter.findContoursAt(dX / 2, dY / 2, minX, minY);
        if (CollectionUtils.isNullOrEmpty(iS))
        {
            return null;
        }

        List<Interval> imagePoints = new ArrayList<>();
        for (Iterator<Integer> propertyIterator = iS.iterator(); propertyIterator.hasNext(); )
        {
            Integer contour = propertyIterator.next();
            List<ContourLine> lines = identifyFilter.getMap().get(contour);
            if (CollectionUtils.isNullOrEmpty(lines) && rT != null)
            {
                continue;
            }

            for (ContourLine line : lines)
            {
                List<Integer> indices = line.getIndices();
                if (indices != null)
                {
                    // indices are packed pixel positions
                    for (Integer index : indices)
                    {
                        // Contour indices pack a pixel as y * width + x. With width 400, index
                        // 1205 gives y = 3 and x = 5.
                        int y = index.intValue() / dX;
                        // Pixels are converted to plate coordinates, so the fitted lengths are in
                        // plate units, the same units as the measured scales.
                        imagePoints.add(Projector.pixelToPlane(index.intValue() - y * dX, y, plateWidth,
                                plateHeight, size));
                    }
                }
            }
        }

        // No density trimming is applied here. applyPhaseOffset turns the size check on, with the
        // smoothing value as its tolerance.
        MatchResult match = fitRectangle(imagePoints, applyPhaseOffset, runtimeScaleX, runtimeScaleY,
                smoothedDetectionZoneCropSize, false);
        if (useOCR && debugCachePath != null)
        {
            List<Interval> gs = new ArrayList<>();
            if (match != null)
            {
                for (Interval corner : match.imagePoints)
                {
                    // Corners are converted back to pixels so the outline can be drawn on the
                    // filter image.
                    gs.add(Projector.planeToPixel(corner.x, corner.y, plateWidth, plateHeight, size));
                }
            }

            identifyFilter.saveOutline(String.valueOf(debugCachePath) + STRINGS[11] + blurSize
                    + ImageFormat.JPG.getExtension(), iS, true, (match != null ? gs : null));
        }

        identifyFilter.release();
        if (imagePoints != null)
        {
            // The match holds its own lists (hull points and corners), so clearing the sample list
            // leaves them intact.
            imagePoints.clear();
        }

        return match;
    }

    /**
     * @param list
     * @param m
     * @return
     */
    public static MatchResult fitPoints(Iterable<?> list, Frame2 m)
    {
        // Fits a rectangle to arbitrary elements read through frame m, with no size check and no
        // report.
        return fitIterable(list, m, false, 0.0d, 0.0d, 0.0d, null);
    }

    /**
     *
     * @param list
     * @param m
     * @param applyPhaseOffset
     * @param measuredWidth
     * @param measuredHeight
     * @param tolerance
     * @param reportOptions
     * @return
     */
    private static MatchResult fitIterable(Iterable<?> list, Frame2 m, boolean applyPhaseOffset, double measuredWidth, double measuredHeight, double tolerance, PatternReport reportOptions)
    {
        // Null or empty input returns null before any reading is tried.
        if (CollectionUtils.isNullOrEmptyIterable(list))
        {
            return null;
        }

        // predicateFor supplies the reader that fills dim0 from one element and returns whether it
        // succeeded. Without a reader, no element can be used.
        BiPredicate def = CollectionUtils.predicateFor(list);
        if (def == null)
        {
            return null;
        }

        List<Interval> points0 = new ArrayList<>();
        double[] dim0 = new double[3];
        // The holder is needed because a lambda can only capture effectively final locals. It
        // records whether any element failed.
        BoolHolder valid = new BoolHolder(true);

        list.forEach((o) ->
        {
            // One failed element makes the whole input invalid. The return only leaves the lambda,
            // so the remaining elements are still visited.
            if (def.test(o, dim0) == false)
            {
                // mark the input as invalid
                valid.setValue(false);
                return;
            }

            // dim0 is reused for every element, and m maps its three values to 2D before the copy
            // is stored.
            Interval ir = new Interval(m.toX(dim0), m.toY(dim0));
            points0.add(ir);
        });

        if (valid.getValue() == false)
        {
            return null;
        }

        MatchResult matchRes = fitRectangle(points0, applyPhaseOffset, measuredWidth, measuredHeight, tolerance,
                false);

        return matchRes;
    }

    /**
     * Fits a rectangle to the convex hull of the sampled points. When <code>enhance</code> is set, the sides are
     * trimmed using point density histograms along both axes.
     *
     * @param sampledPoints input points
     * @param scaleFactor compare the result with the measured dimensions
     * @param measuredWidth measured width
     * @param measuredHeight measured height
     * @param tolerance tolerance used when comparing with the measured dimensions
     * @param enhance trim the rectangle using point density
     * @return a matching object containing information related to match
     */
    public static MatchResult fitRectangle(List<Interval> sampledPoints, boolean scaleFactor, double measuredWidth,
                                           double measuredHeight, double tolerance, boolean enhance)
    {
        int[] rT = AbstractPopulationModel.getTable();

        // Fewer than three hull indices (too few or collinear points) means no rectangle can be
        // fitted.
        List<Integer> hullIndices = ConvexHull.indicesOf(sampledPoints);
        if (hullIndices == null || hullIndices.size() < 3)
        {
            return null;
        }

        List<Interval> hullPoints = new ArrayList<>();
        for (Iterator<Integer> pS = hullIndices.iterator(); pS.hasNext(); )
        {
            hullPoints.add(sampledPoints.get(pS.next().intValue()));
        }

        // The centre is the midpoint of the diagonal corners 0 and 2. axisA runs from corner 0 to
        // corner 1, and axisB from corner 1 to corner 2.
        List<Interval> localCorners = hullCorners(hullPoints);
        Interval cLv = VectorMath.centerOf(localCorners.get(0), localCorners.get(2));

        Interval A = localCorners.get(0);
        Interval B = localCorners.get(1);
        Interval C = localCorners.get(2);

        Vector2 axisA = new Vector2(B.x - A.x, B.y - A.y);
        double lengthA = axisA.length();
        axisA.normalize();
        // Each length is taken before normalizing. A degenerate edge that leaves NaN after
        // normalizing ends the fit with null.
        if (Double.isNaN(axisA.x) || Double.isNaN(axisA.y))
        {
            return null;
        }

        Vector2 axisB = new Vector2(C.x - B.x, C.y - B.y);
        double lengthB = axisB.length();
        axisB.normalize();
        if (Double.isNaN(axisB.x) || Double.isNaN(axisB.y))
        {
            return null;
        }

        if (enhance)
        {
            double step = 0.002d;

            // Bins of 0.002 along each side, plus two spare bins. A side of 0.1 gives 52 bins.
            int nPoints = 2 + (int) (lengthA / step);
            int nPoints1 = 2 + (int) (lengthB / step);

            // Local frame with its origin at corner A and its axes along the fitted sides, so
            // every histogram sample is a distance along a side.
            Frame2 referenceFrame = new Frame2();
            referenceFrame.setOriginCoordinates(A.x, A.y, 0.0d);
            referenceFrame.setAxes(new Vector3(axisA.x, axisA.y, 0.0d), new Vector3(axisB.x, axisB.y, 0.0d), true,
                    true);

            Histogram histogramW = new Histogram(nPoints, step, 0.0d);
            Histogram histogramH = new Histogram(nPoints1, step, 0.0d);

            for (Iterator<Interval> pS = sampledPoints.iterator(); pS.hasNext(); )
            {
                Interval ir = pS.next();

                double vX = referenceFrame.localX(ir.x, ir.y, 0.0d);
                double vY = referenceFrame.localY(ir.x, ir.y, 0.0d);

                histogramW.addSample(vX);
                histogramH.addSample(vY);
            }

            int[] histW = histogramW.getBins();
            int[] histH = histogramH.getBins();

            // Mean count per bin, computed with integer division, which truncates.
            int event = 0;
            int count = 0;

            for (int i = 0; i < histW.length; i++)
            {
                if (histW[i] == 0 && rT != null)
                {
                    continue;
                }
                event += histW[i];
                count++;
            }

            if (count != 0)
            {
                event = event / count;
            }

            int event0 = 0;
            int count0 = 0;

            for (int i = 0; i < histH.length; i++)
            {
                if (histH[i] == 0 && rT != null)
                {
                    continue;
                }
                event0 += histH[i];
                count0++;
            }

            if (count0 != 0)
            {
                event0 = event0 / count0;
            }

            // A bin is dense when its count exceeds 30% of the mean. With a mean of 20, a bin
            // needs more than 6 points.
            double sN = 0.3d;

            // trim the sides where the density is below the threshold
            double refX = 0.0d;
            // refX moves in by one step for each sparse leading bin, and flatWidth moves back from
            // step*nPoints for each sparse trailing bin. With 52 bins, where the first 3 and last
            // 4 are sparse, this gives refX = 0.006 and flatWidth = 0.104 - 0.008 = 0.096.
            for (int i = 0; i < histW.length; i++)
            {
                if (histW[i] > sN * event && rT != null)
                {
                    break;
                }

                refX += step;
            }

            double flatWidth = step * nPoints;
            for (int i = histW.length - 1; i >= 0; i--)
            {
                if (histW[i] > sN * event && rT != null)
                {
                    break;
                }

                flatWidth -= step;
            }

            double refY = 0.0d;
            for (int i = 0; i < histH.length; i++)
            {
                if (histH[i] > sN * event0 && rT != null)
                {
                    break;
                }

                refY += step;
            }

            double flatHeight = step * nPoints1;
            for (int i = histH.length - 1; i >= 0; i--)
            {
                if (histH[i] > sN * event0 && rT != null)
                {
                    break;
                }

                flatHeight -= step;
            }

            // The trimmed box is mapped back to the input coordinates. Lengths and centre are
            // recomputed from it, while the axes stay those of the hull fit.
            Interval cLv0 = new Interval(referenceFrame.globalX(refX, refY, 0.0d),
                    referenceFrame.globalY(refX, refY, 0.0d));
            Interval cLv1 = new Interval(referenceFrame.globalX(flatWidth, refY, 0.0d),
                    referenceFrame.globalY(flatWidth, refY, 0.0d));
            Interval cLv2 = new Interval(referenceFrame.globalX(flatWidth, flatHeight, 0.0d),
                    referenceFrame.globalY(flatWidth, flatHeight, 0.0d));
            Interval cLv3 = new Interval(referenceFrame.globalX(refX, flatHeight, 0.0d),
                    referenceFrame.globalY(refX, flatHeight, 0.0d));

            List<Interval> trimmedCorners = new ArrayList<>();
            trimmedCorners.add(cLv0);
            trimmedCorners.add(cLv1);
            trimmedCorners.add(cLv2);
            trimmedCorners.add(cLv3);

            lengthA = VectorMath.distance((Tuple2) cLv0, (Tuple2) cLv1);
            lengthB = VectorMath.distance((Tuple2) cLv2, (Tuple2) cLv1);

            localCorners = trimmedCorners;
            cLv = VectorMath.centerOf(localCorners.get(0), localCorners.get(2));
        }

        MatchResult match = new MatchResult();
        // worldPoints receives the hull points, in the same 2D coordinates as the input.
        // imagePoints receives the four (possibly trimmed) corners.
        match.worldPoints = hullPoints;
        match.imagePoints = localCorners;

        Interval origin = new Interval(cLv);
        Vector2 aX = new Vector2(axisA);
        Vector2 aY = new Vector2(axisB);

        // lengthA and lengthB always hold the fitted sizes. widthA and widthB below may be
        // replaced by the measured ones.
        match.lengthA = lengthA;
        match.lengthB = lengthB;

        double aL = lengthA;
        double aW = lengthB;
        match.found = true;

        if (scaleFactor)
        {
            // The measured size is the reference. If the check fails, the match is still returned,
            // with found false and the fitted widths.
            match.found = isInTolerance(measuredWidth, measuredHeight, lengthA, lengthB, tolerance);

            if (match.found == true)
            {
                aL = measuredWidth;
                aW = measuredHeight;

                // swap the axes when the measured size fits better rotated by 90 degrees
                double aStrictSize = Math.min(lengthA, aL) * Math.min(lengthB, aW);
                double aExactSize = Math.min(lengthA, aW) * Math.min(lengthB, aL);
                if (aExactSize > aStrictSize)
                {
                    // The new axes are axisB and the negated axisA, a 90-degree turn that keeps
                    // the pair's handedness, so widthA lies along the new axisA.
                    aX = new Vector2(axisB.x, axisB.y);
                    aY = new Vector2(-axisA.x, -axisA.y);
                }
            }
        }

        match.origin = origin;
        match.axisA = aX;
        match.axisB = aY;
        match.widthA = aL;
        match.widthB = aW;

        return match;
    }
}
