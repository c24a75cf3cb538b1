package unnamed;

import app.patch.Isolation;
import app.patch.IsolationLayer;

import annotations.NonNull;

import geometry.Bounded;
import geometry.ClipItem;
import geometry.Point3f;
import geometry.Point32;
import geometry.Tuple3;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteFinder {

    private static final String[] messages;

    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '7';
        int pos = -1;
        int key = 90;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            // each character is masked with the block key and a position-dependent value
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u0006';
            pos = -1;
            key = 45;
            lastBlock = true;
        }
        messages = decoded;
    }

    /// Check whether two segments, given by start points and directions, can be joined at a common vertex.
    /// 
    /// # Arguments
    /// * `p0` and `p1` are the segment start points.
    /// * `d0` and `d1` are the segment directions.
    /// * `sideLength` and `segmentLength` must match within `tolerance`.
    /// * `min0` and `min1` are the minimum positive offsets of the vertex along `d0` and `d1`.
    /// * `avoidAngleCos` is used to reject parallel directions.
    /// * `vertexRadius` scales `sideLength` to the allowed distance of the vertex from both lines.
    /// 
    /// # Returns
    /// * `true` if all checks pass.
    public static boolean isClearOfObstacles(Point32 p0, Point32 p1, Vector3 d0, Vector3 d1, double sideLength, double segmentLength, double min0, double min1, double avoidAngleCos, double tolerance, double vertexRadius)
    {
        if (!SnapSearch.nearlyEqualWithin(sideLength, segmentLength, tolerance))
        {
            return false;
        }

        //parallel directions - reject
        if (VectorMath.areParallel(d0, d1, avoidAngleCos, false))
        {
            return false;
        }

        Point32 closestVertex = VectorMath.intersectRays(p0, d0, p1, d1, false);
        double threshold = vertexRadius * sideLength;
        double dist0 = VectorMath.projectDistance((Bounded) closestVertex, (Bounded) p0, (Tuple3) d0);
        double dist1 = VectorMath.projectDistance((Bounded) closestVertex, (Bounded) p1, (Tuple3) d1);
        boolean sidesTooClose = dist0 < threshold && dist1 < threshold;
        
        //the vertex has to be within the threshold of both lines
        if (!sidesTooClose)
        {
            return false;
        }
        
        //vertex lies ahead of p0 but closer than min0
        double pos0 = VectorMath.dot((Tuple3) VectorMath.vectorBetween((Bounded) p0, (Bounded) closestVertex), (Tuple3) d0);
        if (pos0 > 0 && pos0 < min0)
        {
            return false;
        }

        //vertex lies ahead of p1 but closer than min1
        double pos1 = VectorMath.dot((Tuple3) VectorMath.vectorBetween((Bounded) p1, (Bounded) closestVertex), (Tuple3) d1);
        if (pos1 > 0 && pos1 < min1)
        {
            return false;
        }

        return true;
    }

    /// Same checks as isClearOfObstacles without the minimum offsets along the directions.
    public static boolean isClearOfObstaclesSimple(Bounded p0, Bounded p1, Tuple3 d0, Tuple3 d1, double sideLength, double segmentLength, double avoidAngleCos, double tolerance, double vertexRadius)
    {        
        if (!SnapSearch.nearlyEqualWithin(sideLength, segmentLength, tolerance))
        {
            return false;
        }

        if (VectorMath.areParallel(d0, d1, avoidAngleCos, false))
        {
            return false;
        }

        Point32 closestVertex = VectorMath.intersectRays(p0, d0, p1, d1, false);
        double threshold = vertexRadius * sideLength;
        double dist0 = VectorMath.projectDistance(closestVertex, p0, d0);
        double dist1 = VectorMath.projectDistance(closestVertex, p1, d1);
        boolean sidesTooClose = dist0 < threshold && dist1 < threshold;
        if (!sidesTooClose)
        {
            return false;
        }

        return true;
    }

    /**
     * Extend a sample from its ends by placing new sections until a pass adds none.
     * 
     * # Arguments
     * * `fs` is the shared search parameter set.
     * * `sample` is the sample to extend.
     * * `layers` are isolation rules used to exclude patches.
     * * `isClosed` indicates a closed sample.
     * * `depth` controls expansion depth.
     * * `anchors` is passed on to the section builder.
     * * `updateImage` indicates whether a structure change is reported.
     * * `processFirst` enables extending the first end.
     * * `processLast` enables extending the last end.
     * * `indent` is the log indentation prefix.
     * 
     * # Returns
     * * The number of added sections, or -1 when cancelled.
     */
    public static int buildRoute(@NonNull PlacementContext fs, @NonNull ExactSample sample, List<PatchEntry> layers, boolean isClosed, int depth, Map<Anchor, Anchor> anchors, boolean updateImage, boolean processFirst, boolean processLast, @NonNull String indent)
    {
        AppContext6 context = sample.getContext();
        DirNode dirNode = sample.getOwner() != null ? sample.getOwner().getDirNode() : null;
        
        float spacing = sample.getSpacing(false);
        List<PatchEntry> patches = new ArrayList<>();
        if (!CollectionUtils.isNullOrEmpty(layers))
        {
            patches.addAll(layers);
        }
        
        //excludes
        Point32 e0 = new Point32(sample.pointAt(0, false));
        Point32 e1 = new Point32(sample.pointAt(1, false));
        Point32 p1a = sample.pointCount() > 2 ? new Point32(sample.pointAt(sample.pointCount() - 2, false)) : null;
        Point32 p1b = sample.pointCount() > 2 ? new Point32(sample.pointAt(sample.pointCount() - 1, false)) : null;
        
        Cylinder exclude1 = new Cylinder(null, context);
        double exclude1Radius = Defaults.SCALE * sample.getSpacing(false);
        exclude1.setEndpoints(e0, e1, exclude1Radius);
        exclude1.finish();
        patches.add(new IsolationLayer(exclude1, Isolation.EXCLUDE));

        if (p1a != null && p1b != null)
        {
            Cylinder exclude2 = new Cylinder(null, context);
            exclude2.setEndpoints(p1a, p1b, exclude1Radius);
            exclude2.finish();
            patches.add(new IsolationLayer(exclude2, Isolation.EXCLUDE));
        }
        
        int[] subindex = new int[2];        
        int total = 0;
        boolean done = false;

        Path directory = fs.outputDir != null ? fs.outputDir.resolve(messages[16]) : null;

        int totalAtempts = 0;
        long duration = 0;

        while (!done)
        {
            if (fs.isAborted())
            {
                return -1;
            }

            // set when a section could be added at either end in this pass
            boolean success = false;

            for (int x = 0; x < 2; x++)
            {
                if (fs.isAborted())
                {
                    return -1;
                }

                if ((x == 0 && !processFirst) || (x == 1 && !processLast))
                {
                    continue;
                }

                int endpoint0 = x == 0 ? 0 : sample.pointCount() - 1;
                int endpoint1 = x == 0 ? 1 : sample.pointCount() - 2;

                Point32 e_0 = new Point32(sample.pointAt(endpoint0, false));
                Point32 e_1 = new Point32(sample.pointAt(endpoint1, false));
                VectorMath.snapTo(e_1, e_0);

                Stopwatch sw = new Stopwatch(); 
                int attempt = subindex[x] + 1;
                Path dirNode1 = directory != null ? directory.resolve(messages[1] + x).resolve(messages[13] + attempt) : null;
                
                Cylinder cyl = ShapeGenerator.buildAlignedPiece(e_0, e_1, spacing, context, dirNode, fs, patches, isClosed, depth, anchors, x, dirNode1, indent);
                
                long elapsed = sw.getElapsedTicks();
                fs.log.addEntryLogged(messages[4], indent + messages[7] + x + messages[17] + Log.formatDuration(elapsed), true);
                duration += elapsed;
                totalAtempts++;

                if (cyl != null)
                {
                    fs.log.addEntryLogged(messages[4], indent + messages[3] + CollectionUtils.join(cyl.getPoints(false), " ") + messages[8] + x + messages[15] + attempt + "", true);

                    if (!refineSegment(fs, sample, cyl, x, patches, isClosed, depth, updateImage, dirNode1, indent))
                    {
                        fs.log.addEntryLogged(messages[4], indent + messages[0], true);
                        continue;
                    }

                    success = true;
                    subindex[x]++;
                    total++;
                }
                else
                {
                    fs.log.addEntryLogged(messages[4], indent + messages[5], true);
                }
            }

            // no section placed in this pass - stop with what has been found
            if (!success)
            {
                done = true;
            }
        }

        fs.log.addEntryLogged(messages[4], indent + messages[18] + totalAtempts + messages[12] + Log.formatDuration(duration), true);
        return total;
    }

    /**
     * Refine a candidate segment by re-sampling it.
     *
     * # Arguments
     * * `fs` is the shared search parameter set.
     * * `sample` is the source sample.
     * * `e` is the candidate segment.
     * * `endIndex` indicates which end of the sample is being refined.
     * * `layers` are isolation rules used to exclude patches.
     * * `isClosed` indicates a closed sample.
     * * `depth` controls expansion depth.
     * * `updateImage` indicates whether a structure change is reported.
     * * `dirNode` is an optional output directory.
     * * `indent` is the log indentation prefix.
     *
     * # Returns
     * * `true` if refinement succeeded.
     */
    private static boolean refineSegment(@NonNull PlacementContext fs, @NonNull ExactSample sample, Cylinder e, int endIndex, List<PatchEntry> layers, boolean isClosed, int depth, boolean updateImage, Path dirNode, @NonNull String indent)
    {
        List<Point3f> samplesNew = ExactSample.sampleSegment(sample.getSamples(false), endIndex, new Point32(e.pointAt(0, false)), new Point32(e.pointAt(1, false)), sample.getSpacing(false), fs != null ? fs.log : null, messages[11], indent + '\t');
        if (samplesNew == null)
        {
            return false;
        }
        
        Cylinder e_new = new Cylinder(null, sample.getContext());
        int endpoint0_old = endIndex == 0 ? 0 : samplesNew.size() - 1;
        int endpoint1_old = endIndex == 0 ? 1 : samplesNew.size() - 2;
        int endpoint0_new = endIndex == 0 ? 0 : samplesNew.size() - 1;
        Point3f newPoint0 = samplesNew.get(endpoint1_old);
        Point3f newPoint1 = samplesNew.get(endpoint0_old);
        e_new.setEndpoints(new Point32(newPoint0), new Point32(newPoint1), sample.getSpacing(false));
        e_new.finish(); 

        Stopwatch sw = new Stopwatch();
        Path dirNode1 = dirNode != null ? dirNode.resolve(messages[2]) : null;
        if (!ShapeGenerator.tryPlaceShape(1, e_new, layers, fs.getIndexes(), fs.sampler, isClosed, depth, false, dirNode1, fs, indent + '\t'))
        {
            return false;
        }
        
        Point3f newPoint1_new = new Point3f(e_new.pointAt(1, false));
        samplesNew.set(endpoint0_new, newPoint1_new); 

        if (fs.log != null)
        {
            fs.log.addEntryLogged(messages[4], indent + messages[6] + CollectionUtils.join((ClipItem) samplesNew.get(endpoint0_new), " "), true);
            fs.log.addEntryLogged(messages[4], indent + messages[9] + Log.formatDuration(sw.getElapsedTicks()), true);
        }            
        
        Stopwatch sw2 = new Stopwatch();

        sample.setPoints(samplesNew, sample.getSpacing(false)); 
        sample.update(); 

        if(updateImage)
        {
            sample.notifyChange(ChangeType.STRUCTURE_MODIFIED, !updateImage);
        }

        int index0 = endIndex == 0 ? 0 : sample.pointCount() - 1;
        int index1 = endIndex == 0 ? 1 : sample.pointCount() - 2;
        Point32 p0 = new Point32(sample.pointAt(index0, false));
        Point32 p1 = new Point32(sample.pointAt(index1, false));

        Cylinder cyl = new Cylinder(null, sample.getContext());
        cyl.setEndpoints(p0, p1, Defaults.SCALE * sample.getSpacing(false));
        cyl.finish();
        layers.add(new IsolationLayer(cyl, Isolation.EXCLUDE));
        
        //REPORT
        SampleReport report = new SampleReport(fs.context);
        report.setPhase(Phase.DETECT);
        report.setStatus(Status.ONGOING);
        report.setSubject(sample);
        report.setRatio(sample.getRatio());
        report.setLevel(sample.pointCount() - 1);
        TaskScheduler2.notifyListeners(new ReportNotice(report));

        fs.log.addEntryLogged(messages[4], indent + messages[10] + (sample.pointCount() - 1) + messages[14] + Log.formatDuration(sw2.getElapsedTicks()), true);
        return true;
    }
}
