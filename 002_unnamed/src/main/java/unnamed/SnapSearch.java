/*
 * Searches for a snap sample near a picked point. findBestCandidate gathers snap vertices around
 * the pick from the given layers and patches, then searchCandidates tries a series of directions:
 * first the ones ShapeGenerator computes for the pick, then the nine fixed ones built by the
 * static initializer. For each direction it places a frame at the pick point, Fitter produces
 * samples, and pickBestCandidate filters them by radius. The first direction that yields a sample
 * ends the search.
 */
package unnamed;

import annotations.NonNull;
import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnapSearch
{
    /**
     * Fixed search directions: the three coordinate axes, followed by six normalized diagonals
     * lying in the XY, XZ and YZ planes.
     */
    public static final List<Vector3> directions;
    private static final String logTag;

    public static boolean nearlyEqual(double a, double b) {
        return nearlyEqualWithin(a, b, Params.relativeTolerance);
    }

    public static boolean nearlyEqualWithin(double a, double b, double percentTolerance)
    {
        // Tolerance is relative to the larger value: with 0.02, 100 and 101 count as equal because
        // 1 < 0.02 × 101 = 2.02, while 100 and 103 do not because 3 > 2.06.
        return (Math.abs(a - b) < percentTolerance * Math.max(b, a));
    }

    @Deprecated
    private static SamplePoint searchCandidates(
        @NonNull Point32 localPickPt,
        AppContext6 appContext,
        List<Vertex> snapVertices,
        RadiusFilter filter,
        double minVoidGap,
        double minVoidRadius,
        double minRadius,
        Path stepBaseDir,
        final String stepPrefix,
        boolean stepOnly,
        double snapZone,
        double minimumZ,
        int iterationCount)
    {
        Vector3[] axes = null;

        List<Vector3> boundAxes = ShapeGenerator.computeDirections(-1.0,
            localPickPt, appContext, snapVertices, Params.directionSampleRadius, stepBaseDir);
        // Sized for the computed directions, if any, plus the fixed ones, so with no computed
        // directions it holds exactly nine entries.
        axes = new Vector3[directions.size() + ((boundAxes != null) ? boundAxes.size() : 0)];

        {
            int axisIndex = 0;
            if (boundAxes != null) {
                for (Vector3 axis : boundAxes) {
                    axes[axisIndex++] = axis;
                }
            }
            for (int i = 0; i < directions.size(); ++i) {
                axes[axisIndex++] = directions.get(i);
            }
        }
        double minimumWorldRadius = Params.searchRadius;
        for (int i = 0; i < axes.length; ++i) {
            Frame2 localExactFrame = new Frame2();
            localExactFrame.setOrigin(localPickPt);

            localExactFrame.setDirection(axes[i], false);

            // The in-plane radius and the height radius given to the fit are both twice the
            // configured search radius.
            double rlocal = 2.0 * minimumWorldRadius;
            // The axis index is appended to the step prefix so each direction's output has its own
            // name, and a null prefix stays null. The pick point passed in is a new copy of the
            // frame origin, so on this path pickBestCandidate always takes its first-accepted
            // branch.
            SamplePoint locallyBestSample = pickBestCandidate(
                localExactFrame, rlocal, rlocal, new Point32(localExactFrame.getOrigin()), appContext, snapVertices, filter, stepBaseDir,
                (stepPrefix != null) ? stepPrefix + "" + i : null, stepOnly, minVoidGap, minVoidRadius,
                minRadius, snapZone, minimumZ, iterationCount);
            // Directions are tried in order, so computed directions take precedence over the fixed
            // ones.
            if (locallyBestSample != null) {
                return locallyBestSample;
            }
        }
        // Reached only when no direction gave a sample.
        Log.logger.debug(logTag);
        return null;
    }

    @Deprecated
    private static SamplePoint pickBestCandidate(
        Frame2 initialFrame, double localRadiusXY, double localRadiusZ, Point32 screenPickLocal,
        AppContext6 appContext, List<Vertex> snapVertices,
        RadiusFilter filter, Path stepBaseDir, final String stepPrefix, boolean stepOnly,
        double minVoidGap, double minVoidRadius, double minRadius, double snapZone, double minimumZ,
        int iterationCount)
    {
        Fitter fitter = Fitter.fit(initialFrame, localRadiusXY, localRadiusZ, appContext, snapVertices,
            minRadius, 0.0D, stepBaseDir, stepPrefix, stepOnly, screenPickLocal, minVoidGap,
            minVoidRadius, snapZone, minimumZ, iterationCount);
        List<SamplePoint> sorted = (fitter != null) ? fitter.getSamples() : null;
        Frame2 refineFrame = (fitter != null) ? fitter.getFrame() : null;
        // A missing fit, an empty sample list or a missing frame all give null.
        if (CollectionUtils.isEmpty(sorted))
            return null;
        if (refineFrame == null)
            return null;
        if (screenPickLocal != null) {
            // with a pick point the first accepted sample wins
            for (SamplePoint sampleIt : sorted) {
                if ((sampleIt != null) && filter.accepts(sampleIt.radius))
                    return sampleIt;
            }
            return null;
        }
        // Without a pick point, the accepted sample closest to the frame's axis by its x and y
        // distance wins. Samples at (3, 4) and (1, 1) score 5 and about 1.41, so the second is
        // chosen. On equal scores the earlier sample stays, because the comparison is strict.
        SamplePoint best = null;
        double bestMetric = Double.POSITIVE_INFINITY;
        for (SamplePoint sampleIt : sorted) {
            if ((sampleIt == null) || !filter.accepts(sampleIt.radius))
                continue;
            double metric = Math.sqrt(sampleIt.x * sampleIt.x + sampleIt.y * sampleIt.y);
            if (metric < bestMetric) {
                best = sampleIt;
                bestMetric = metric;
            }
        }
        return best;
    }

    @Deprecated
    public static SamplePoint findBestCandidate(
        Point32 worldPickInput,
        double maxRadius,
        double minRadius,
        double minVoidRadius,
        RadiusFilter filter,
        AppContext6 appContext, List<SpatialIndexBase> allLayers,
        List<PatchEntry> patches,
        boolean useAxisSnaps,
        int cloudSearchRadius,
        Path stepBaseDir,
        final String stepPrefix,
        boolean stepOnly,
        Map<Anchor, Anchor> pointToProjectionMap,
        int iterationCount)
    {
        // Collects snap vertices within maxRadius of the pick; when none are found, no direction
        // search is started.
        final List<Vertex> snapVertices =
            LayerSampler.collectVertices(worldPickInput, appContext, maxRadius, null,
                allLayers, patches,
                useAxisSnaps, cloudSearchRadius, PickShape::new, iterationCount,
                pointToProjectionMap);
        if (CollectionUtils.isEmpty(snapVertices))
            return null;
        // Starts the direction search with a snap zone of zero, minimumZ set to positive infinity
        // and the iteration count taken from Params.
        return searchCandidates(
            worldPickInput, appContext, snapVertices, filter, minRadius, minVoidRadius, Params.defaultMinRadius,
            stepBaseDir, stepPrefix, stepOnly, 0D,
            Double.POSITIVE_INFINITY, Params.iterationCount);
    }

    // XOR mask for the given character position of an encoded string
    private static int mask(int index) {
        switch (index % 7) {
        case 0:
            return 27;
        case 1:
            return 117;
        case 2:
            return 46;
        case 3:
            return 2;
        case 4:
            return 25;
        case 5:
            return 58;
        default:
            return 53;
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // Each character is XORed with 100 XOR mask(i); the key pattern repeats every seven
            // characters.
            chars[i] = (char) (chars[i] ^ (100 ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        logTag = decode("");

        directions = new ArrayList<Vector3>();
        {
            directions.add(VectorMath.unitX());
            directions.add(VectorMath.unitY());
            directions.add(VectorMath.unitZ());
        }
        {
            Vector3 e1 = new Vector3(VectorMath.diagonalComponent, VectorMath.diagonalComponent, 0.0);
            // Normalizing gives every diagonal unit length, whatever nonzero value
            // diagonalComponent has.
            e1.normalize();
            directions.add(e1);
        }
        {
            Vector3 e1 = new Vector3(VectorMath.diagonalComponent, -VectorMath.diagonalComponent, 0.0);
            e1.normalize();
            directions.add(e1);
        }
        {
            Vector3 e1 = new Vector3(VectorMath.diagonalComponent, 0.0, VectorMath.diagonalComponent);
            e1.normalize();
            directions.add(e1);
        }
        {
            Vector3 e1 = new Vector3(VectorMath.diagonalComponent, 0.0, -VectorMath.diagonalComponent);
            e1.normalize();
            directions.add(e1);
        }
        {
            Vector3 e1 = new Vector3(0.0, VectorMath.diagonalComponent, VectorMath.diagonalComponent);
            e1.normalize();
            directions.add(e1);
        }
        {
            Vector3 e1 = new Vector3(0.0, VectorMath.diagonalComponent, -VectorMath.diagonalComponent);
            e1.normalize();
            directions.add(e1);
        }
    }
}
