/*
 * Splits the ends of a curve by repeatedly tracing a candidate segment from the first or last edge
 * and, when tracing succeeds, moving that end node. splitCurve runs passes over both ends until a
 * pass yields no split, calling ContourTracer.createCurveOnPlane for a candidate and trySplit to
 * apply it. The two share a criteria list that starts with the caller's criteria plus exclusion
 * filters around the end segments. Each successful split appends another exclusion filter, so
 * later traces avoid every earlier split. isValidSegment and isValidLinePair are standalone
 * geometric checks on two lines and their intersection.
 */
package unnamed;

import app.filters.IsolatingFilter;
import app.IsolationMode;

import geometry.Direction;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.ModelNode;
import geometry.Point2;

import annotations.NotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CurveSplitter
{
    /**
     * Accepts a split only when the length tolerance passes, the two directions are not parallel
     * within splitAngleTolerance, and their intersection lies close to both start points. The
     * same-side distance limits also have to hold at both ends.
     */
    public static boolean isValidSegment(DoublePoint3 prevPosition, DoublePoint3 nextPosition, DoubleVector3 toSplitVector, DoubleVector3 postSplitVector, double targetSegmentLength, double segmentLengthTolerance, double postSplitTargetDistanceLengthStart, double postSplitTargetDistanceLengthEnd, double splitAngleTolerance, double splitLengthTolerance, double intersectionProjectionRatio)
    {
        if (!PathSolver.isWithinTolerance(targetSegmentLength, segmentLengthTolerance, splitLengthTolerance))
        {
            return false;
        }

        if (VectorMath.areParallel(toSplitVector, postSplitVector, splitAngleTolerance, false))
        {
            return false;
        }

        DoublePoint3 intersectionPoint = VectorMath.intersect(prevPosition, toSplitVector, nextPosition, postSplitVector, false);
        // With intersectionProjectionRatio 0.5 and targetSegmentLength 10 the cutoff is 5, so both
        // projections onto their lines must be shorter than 5.
        double projectionCutoff = intersectionProjectionRatio * targetSegmentLength;
        double toSplitProjection = VectorMath.projectionLength((Point2) intersectionPoint, (Point2) prevPosition, (Direction) toSplitVector);
        double postSplitProjection = VectorMath.projectionLength((Point2) intersectionPoint, (Point2) nextPosition, (Direction) postSplitVector);
        if (!(toSplitProjection < projectionCutoff && postSplitProjection < projectionCutoff))
        {
            return false;
        }

        // Positive when prevPosition lies ahead of the intersection along toSplitVector; rejected
        // only if that distance is also below postSplitTargetDistanceLengthStart.
        double sameSideDistance = VectorMath.dot((Direction) VectorMath.subtract((Point2) prevPosition, (Point2) intersectionPoint), (Direction) toSplitVector);
        if (sameSideDistance > 0d && sameSideDistance < postSplitTargetDistanceLengthStart)
        {
            return false;
        }

        double postSplitSameSideDistance = VectorMath.dot((Direction) VectorMath.subtract((Point2) nextPosition, (Point2) intersectionPoint), (Direction) postSplitVector);
        // Valid unless nextPosition lies ahead of the intersection along postSplitVector by a
        // distance in (0, postSplitTargetDistanceLengthEnd).
        return !(postSplitSameSideDistance > 0d) || !(postSplitSameSideDistance < postSplitTargetDistanceLengthEnd);
    }

    /**
     * Runs the same tolerance, parallelism and projection checks as isValidSegment, without the
     * same-side distance checks.
     */
    public static boolean isValidLinePair(Point2 firstStart, Point2 secondStart, Direction firstDirection, Direction secondDirection, double targetSegmentLength, double segmentLengthTolerance, double splitAngleTolerance, double splitLengthTolerance, double intersectionProjectionRatio)
    {
        if (!PathSolver.isWithinTolerance(targetSegmentLength, segmentLengthTolerance, splitLengthTolerance))
        {
            return false;
        }

        if (VectorMath.areParallel(firstDirection, secondDirection, splitAngleTolerance, false))
        {
            return false;
        }

        DoublePoint3 intersectionPoint = VectorMath.intersect(firstStart, firstDirection, secondStart, secondDirection, false);
        double projectionCutoff = intersectionProjectionRatio * targetSegmentLength;
        double toSplitProjection = VectorMath.projectionLength(intersectionPoint, firstStart, firstDirection);
        double postSplitProjection = VectorMath.projectionLength(intersectionPoint, secondStart, secondDirection);
        return toSplitProjection < projectionCutoff && postSplitProjection < projectionCutoff;
    }

    /**
     * Returns the number of successful splits, or -1 as soon as params reports cancellation. The
     * curve's nodes are changed in place by trySplit.
     */
    public static int splitCurve(@NotNull TraceContext params, @NotNull Curve curve, List<Criterion> criteria, boolean selfSplit, int numHelpers, Map<Node4, Node4> segmentConnectionDetails, boolean solidWireFrame, boolean splitStart, boolean splitEnd, @NotNull String indent)
    {
        Project2 project = curve.getProject();
        Builder builder = curve.getOwner() == null ? null : curve.getOwner().getBuilder();
        int numSplits = 0;
        float splitTargetLength = curve.getSegmentLength(false);
        // A fresh list, so the exclusion filters added below and by trySplit never go into the
        // caller's criteria list.
        List<Criterion> passedCriteria = new ArrayList<>();
        if (!CollectionUtils.isEmpty((Collection) criteria))
        {
            passedCriteria.addAll(criteria);
        }

        DoublePoint3 startLocation = new DoublePoint3(curve.getPoint(0, false));
        DoublePoint3 secondStartLocation = new DoublePoint3(curve.getPoint(1, false));
        // The end points are only read for curves with more than two points; a two-point curve
        // gets only the start exclusion.
        DoublePoint3 secondToLastLocation = curve.getPointCount() > 2 ? new DoublePoint3(curve.getPoint(curve.getPointCount() - 2, false)) : null;
        DoublePoint3 lastLocation = curve.getPointCount() > 2 ? new DoublePoint3(curve.getPoint(curve.getPointCount() - 1, false)) : null;

        PipeSegment excluded = new PipeSegment(null, project);
        // Excludes a pipe along the first edge, sized by the target segment length times
        // EXCLUSION_SCALE, so tracing does not fall back onto the existing start.
        excluded.setEndpoints(startLocation, secondStartLocation, splitTargetLength * Constants.EXCLUSION_SCALE);
        excluded.rebuild();
        IsolatingFilter excludeStart = new IsolatingFilter(excluded, IsolationMode.EXCLUDE);
        passedCriteria.add(excludeStart);

        if (secondToLastLocation != null && lastLocation != null)
        {
            PipeSegment excluded2 = new PipeSegment(null, project);
            excluded2.setEndpoints(secondToLastLocation, lastLocation, splitTargetLength * Constants.EXCLUSION_SCALE);
            excluded2.rebuild();
            IsolatingFilter excludeEnd = new IsolatingFilter(excluded2, IsolationMode.EXCLUDE);
            passedCriteria.add(excludeEnd);
        }

        int[] numSplitsPerSide = new int[2];
        // Per-curve debug output directory, or null when params has no output directory; all debug
        // paths derived below then stay null.
        Path curveSpecialPath = params.outputDir == null ? null : params.outputDir.resolve(labels[4]);
        int numOuterSplits = 0;
        long totalRunTime = 0;

        // repeat passes over both ends until a pass makes no split
        while (true)
        {
            if (params.isCancelled())
            {
                return -1;
            }

            boolean hasMadeSplit = false;
            // s selects the end of the curve: 0 is the first point with its neighbour, 1 is the
            // last point with the one before it.
            for (int s = 0; s < 2; s++)
            {
                if (params.isCancelled())
                {
                    return -1;
                }

                // Ends disabled by splitStart or splitEnd are skipped, so with both disabled the
                // first pass makes no split and the loop ends.
                if ((s == 0 && !splitStart) || (s == 1 && !splitEnd))
                {
                    continue;
                }

                // Point counts are re-read on every pass because a successful split replaces the
                // curve's nodes.
                int sideIndex = s == 0 ? 0 : curve.getPointCount() - 1;
                int projectIndex = s == 0 ? 1 : curve.getPointCount() - 2;
                DoublePoint3 sideLocation = new DoublePoint3(curve.getPoint(sideIndex, false));
                DoublePoint3 projectLocation = new DoublePoint3(curve.getPoint(projectIndex, false));
                VectorMath.subtract(projectLocation, sideLocation);

                ElapsedTimer timer = new ElapsedTimer();
                // One-based number of the attempt on this side, used in the debug path and log
                // entry.
                int numSplitsOnSide = numSplitsPerSide[s] + 1;

                Path sideSplitPath = curveSpecialPath == null ? null : curveSpecialPath.resolve(labels[18] + s).resolve(labels[14] + numSplitsOnSide);

                PipeSegment splitSegment = ContourTracer.createCurveOnPlane(sideLocation, projectLocation, splitTargetLength, project, builder, params, passedCriteria, selfSplit, numHelpers, segmentConnectionDetails, s, sideSplitPath, indent);

                long executionTime = timer.getElapsed();
                params.log.addEntryLogged(labels[7], indent + labels[17] + s + labels[15] + Log.formatDuration(executionTime), true);
                totalRunTime += executionTime;
                // Counts every attempt, including failed ones, for the closing log entry.
                numOuterSplits++;

                if (splitSegment != null)
                {
                    params.log.addEntryLogged(labels[10], indent + labels[16] + CollectionUtils.join(splitSegment.getNodeIndices(false), " ") + labels[6] + s + labels[1] + numSplitsOnSide + "", true);
                    boolean splitSuccess = trySplit(params, curve, splitSegment, s, passedCriteria, selfSplit, numHelpers, solidWireFrame, sideSplitPath, indent);
                    if (!splitSuccess)
                    {
                        params.log.addEntryLogged(labels[10], indent + labels[12], true);
                    }
                    else
                    {
                        numSplitsPerSide[s]++;
                        numSplits++;
                        hasMadeSplit = true;
                        // A success sets hasMadeSplit, which makes the outer loop run another pass
                        // over both ends.
                        continue;
                    }
                }
                else
                {
                    params.log.addEntryLogged(labels[10], indent + labels[2], true);
                }
            }

            // Ends once a full pass over both ends produces no successful split.
            if (!hasMadeSplit)
            {
                break;
            }
        }
        params.log.addEntryLogged(labels[10], indent + labels[5] + numOuterSplits + labels[0] + Log.formatDuration(totalRunTime), true);
        return numSplits;
    }

    /**
     * Returns false and leaves the curve's nodes untouched if the split nodes cannot be computed
     * or the first trace fails. On success the curve is rebuilt and an exclusion filter for the
     * new end segment is appended to passedCriteria. A progress report is also posted.
     */
    private static boolean trySplit(@NotNull TraceContext params, @NotNull Curve curveShape, PipeSegment splitCandidate, int curveSideIndex, List<Criterion> passedCriteria, boolean selfSplit, int numHelpers, boolean solidWireFrame, Path specialPath, @NotNull String indent)
    {
        // Proposes new node positions for the chosen end from the candidate's two points; a null
        // result means no split is possible.
        List<FloatPoint3> nodeLocations = Curve.computeSplitNodes(curveShape.getNodes(false), curveSideIndex, new DoublePoint3(splitCandidate.getPoint(0, false)), new DoublePoint3(splitCandidate.getPoint(1, false)), curveShape.getSegmentLength(false), params == null ? null : params.log, labels[10], indent + TAB);
        if (nodeLocations == null)
        {
            return false;
        }

        PipeSegment firstSegment = new PipeSegment(null, curveShape.getProject());
        // checkIndex is the end node and prevIndex its neighbour, at the front for side 0 and at
        // the back for side 1.
        int checkIndex = curveSideIndex == 0 ? 0 : nodeLocations.size() - 1;
        int prevIndex = curveSideIndex == 0 ? 1 : nodeLocations.size() - 2;
        FloatPoint3 checkLocation = nodeLocations.get(checkIndex);
        FloatPoint3 prevLocation = nodeLocations.get(prevIndex);

        // The segment runs from the neighbour to the end node, so after tracing its point 1 is the
        // adjusted end position.
        firstSegment.setEndpoints(new DoublePoint3(prevLocation), new DoublePoint3(checkLocation), curveShape.getSegmentLength(false));
        firstSegment.rebuild();

        ElapsedTimer firstSplitTimer = new ElapsedTimer();
        Path firstSplitPath = specialPath == null ? null : specialPath.resolve(labels[11]);
        // Traces the new end segment against the accumulated criteria; only its success decides
        // whether the curve is changed.
        boolean firstTraceSuccess = ContourTracer.traceSide(1, firstSegment, passedCriteria, params.getSources(), params.solver, selfSplit, numHelpers, false, firstSplitPath, params, indent + TAB);
        if (!firstTraceSuccess)
        {
            return false;
        }

        // Writes the traced end position back before the whole node list is applied to the curve.
        nodeLocations.set(checkIndex, firstSegment.getPoint(1, false));
        if (params.log != null)
        {
            params.log.addEntryLogged(labels[10], indent + labels[13] + CollectionUtils.join((ModelNode) nodeLocations.get(checkIndex), " "), true);
            params.log.addEntryLogged(labels[10], indent + labels[8] + Log.formatDuration(firstSplitTimer.getElapsed()), true);
        }

        ElapsedTimer secondSplitTimer = new ElapsedTimer();
        // Only from here on is the curve modified, after both the node computation and the trace
        // have succeeded.
        curveShape.setNodes(nodeLocations, curveShape.getSegmentLength(false));
        curveShape.rebuild();

        if (solidWireFrame)
        {
            // Inside this branch solidWireFrame is true, so the second argument is always false.
            curveShape.notifyChanged(ChangeType.STRUCTURE_MODIFIED, !solidWireFrame);
        }

        int sideIndex = curveSideIndex == 0 ? 0 : curveShape.getPointCount() - 1;
        int projectIndex = curveSideIndex == 0 ? 1 : curveShape.getPointCount() - 2;
        DoublePoint3 sideLocation = new DoublePoint3(curveShape.getPoint(sideIndex, false));
        DoublePoint3 projectLocation = new DoublePoint3(curveShape.getPoint(projectIndex, false));

        // Excludes a pipe along the new end edge, scaled like the initial exclusions in
        // splitCurve, so following attempts on this side trace beyond it.
        PipeSegment excluded = new PipeSegment(null, curveShape.getProject());
        excluded.setEndpoints(sideLocation, projectLocation, curveShape.getSegmentLength(false) * Constants.EXCLUSION_SCALE);
        excluded.rebuild();

        IsolatingFilter excludeLastSplit = new IsolatingFilter(excluded, IsolationMode.EXCLUDE);
        // Mutates the caller's list; splitCurve relies on this to carry every exclusion into later
        // passes.
        passedCriteria.add(excludeLastSplit);

        // Posts a DETECT phase report in the ONGOING state carrying the curve, its id and its last
        // point index.
        PhaseReport report = new PhaseReport(params.context);
        report.setPhase(Phase.DETECT);
        report.setStatus(Status.ONGOING);

        report.setCurve(curveShape);
        report.setCurveId(curveShape.getId());
        report.setLastIndex(curveShape.getPointCount() - 1);
        JobQueue.post(new ContextHolder(report));

        params.log.addEntryLogged(labels[10], indent + labels[9] + (curveShape.getPointCount() - 1) + labels[3] + Log.formatDuration(secondSplitTimer.getElapsed()), true);

        return true;
    }

    private static final String TAB = "\t";
    /**
     * Log and path fragments read above at indices 0 through 18; filled once by the static
     * initializer.
     */
    private static final String[] labels;

    // builds the string table
    static
    {
        // Nineteen slots, matching the highest index 18 used by the side debug path.
        String[] table = new String[19];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '(';
        int position = -1;
        outer:
        while (true)
        {
            int key = 73;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true)
            {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int state;
                if (charCount <= 1)
                {
                    state = 0;
                }
                else
                {
                    state = 1;
                }
                while (true)
                {
                    if (state != 0)
                    {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = keyCopy;
                        limit = savedLimit;
                        if (savedLimit <= charIndex)
                        {
                            String decoded = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode)
                            {
                                case 0:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < dataLength)
                                    {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    // labels is assigned only here, after the final chunk has been
                                    // stored.
                                    labels = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < dataLength)
                                    {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0019';
                                    position = -1;
                                    break;
                            }
                            key = 48;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = keyCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true)
                    {
                        char[] dest = target;
                        int destIndex = targetIndex;
                        int baseKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7)
                        {
                            case 0:
                                mask = 77;
                                break;
                            case 1:
                                mask = 67;
                                break;
                            case 2:
                                mask = 76;
                                break;
                            case 3:
                                mask = 125;
                                break;
                            case 4:
                                mask = 9;
                                break;
                            case 5:
                                mask = 64;
                                break;
                            default:
                                mask = 45;
                                break;
                        }
                        dest[destIndex] = (char) (original ^ (baseKey ^ mask));
                        charIndex++;
                        if (keyCopy != 0)
                        {
                            state = 1;
                            break;
                        }
                        xorKey = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }

}
