/*
 * Runs as a background worker that makes three passes, one per entry of the per-pass arrays, and
 * steps a sampling frame along each pass's surface vector. At each step it builds a box around the
 * frame, isolates the layer model to it, collects picked shapes and then releases the box. It fits
 * sample points to what was picked and traces a path from each fitted point. Each traced result,
 * extended, is applied back to the same layer model, which is shared by all passes and never
 * rebuilt. Progress is the share of steps done out of firstCount plus secondCount plus thirdCount.
 */
package unnamed;

import app.patch.Isolation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

class PatchExportTask extends ReportingWorker
{
    private final Archive project;
    private final BoundingBox session;
    private final int firstCount;
    private final int secondCount;
    private final int thirdCount;
    private final geometry.Vector3[] surfaces;
    private final int[] sampleCounts;
    private final geometry.Geometry2[] points;
    private final double spacing;
    private final geometry.Vector3[] startDirs;
    private final geometry.Vector3[] endDirs;
    private final geometry.Vector3[] extents;
    private final AppContext6 workspace;
    private final String[] labels;
    private final Path outputDir;
    private final double minRadius;
    private final double maxRadius;
    private final double depthMin;
    private final double depthMax;
    private final int sampleLimit;
    private final Document3 style;
    private static final String[] strings;

    PatchExportTask(StatusProgressPanel panel, Archive project, BoundingBox session, int firstCount, int secondCount, int thirdCount, geometry.Vector3[] surfaces, int[] sampleCounts, geometry.Geometry2[] points, double spacing, geometry.Vector3[] startDirs, geometry.Vector3[] endDirs, geometry.Vector3[] extents, AppContext6 workspace, String[] labels, Path outputDir, double minRadius, double maxRadius, double depthMin, double depthMax, int sampleLimit, Document3 style)
    {
        super(panel);
        this.project = project;
        this.session = session;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.thirdCount = thirdCount;
        this.surfaces = surfaces;
        this.sampleCounts = sampleCounts;
        this.points = points;
        this.spacing = spacing;
        this.startDirs = startDirs;
        this.endDirs = endDirs;
        this.extents = extents;
        this.workspace = workspace;
        this.labels = labels;
        this.outputDir = outputDir;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.depthMin = depthMin;
        this.depthMax = depthMax;
        this.sampleLimit = sampleLimit;
        this.style = style;
    }

    @Override
    public Integer doInBackground()
    {
        // The table is read before the superclass setup. When it is null, every pass runs at least
        // one sample, and fitting runs even when nothing was picked.
        int[] table = AbstractPopulationModel.getTable();
        super.doInBackground();
        StatusProgressPanel context = this.getContext();
        StatusProgressPanel.startProgress(context, Messages.format(strings[7], new Object[0]), 0.0);
        if(context != null)
        {
            context.setIndeterminate(false);
        }
        this.updateProgress((float) (0));
        final Archive archive = this.project;
        LayerModel layers = new LayerModel(archive, null, true, strings[5]);
        this.session.prepare();
        AppLog.LOG.debug(strings[6]);
        // This flag is passed to PathTracer and checked after each trace. While it holds true,
        // results are not attached through attach() in this method.
        boolean deferAttach = true;
        List<ExactSample> traced = new ArrayList<>();
        // Starting at -1 makes the first increment report 0%. The step counter runs on across
        // passes, so with a total of 10, the fifth sample overall reports (int)(100 * 4 / 10) =
        // 40. With counts summing to zero, the first step computes 0/0 as NaN in float, which
        // casts to 0.
        int progressStep = -1;
        int total = this.firstCount + this.secondCount + this.thirdCount;
        int pass = 0;
        do
        {
            // This is the only way out of the loop. After passes 0, 1 and 2 it sets progress to
            // 100, hides the panel and returns null.
            if(pass >= 3)
            {
                AppLog.LOG.debug(strings[8]);
                this.updateProgress((float) (Math.min(100, 100)));
                StatusProgressPanel.hideProgress(context);
                return null;
            }
            AppLog.LOG.debug(strings[1] + (pass + 1));
            // Passes index surfaces, sampleCounts, points, startDirs, endDirs, extents and labels
            // by 0 to 2, so each array needs at least three entries.
            geometry.Vector3 surface = this.surfaces[pass];
            AppLog.LOG.debug(strings[4] + this.sampleCounts[pass] + strings[3]);
            int sample = 0;
            // Without the table the first sample runs before the count is checked.
            if(table == null || sample < this.sampleCounts[pass])
            {
                do
                {
                    progressStep++;
                    this.updateProgress((float) ((int)(100.0f * (float)progressStep / (float)total)));
                    AppLog.LOG.debug(strings[0] + (sample + 1));
                    // The origin moves sample * spacing along the surface vector from the pass's
                    // start point. With a spacing of 2.5, sample 3 sits 7.5 along it.
                    final geometry.Geometry2 origin = VectorMath.offsetAlong(this.points[pass], surface, (double)sample * this.spacing);
                    Frame2 frame = new Frame2();
                    frame.setOrigin((Tuple3d)origin);
                    frame.setAxes(this.startDirs[pass], this.endDirs[pass], false, false);
                    // The box spans 1.2 times the pass extent in x and y and exactly the extent in
                    // z. The fitter then gets the full widths, so extents.x = 10 gives halfWidth 6
                    // and a fit width of 12.
                    double halfWidth = 0.6 * this.extents[pass].x;
                    double halfHeight = 0.6 * this.extents[pass].y;
                    double halfDepth = 0.5 * this.extents[pass].z;
                    Geometry3 box = Geometry3.build(frame, this.workspace, halfWidth, halfHeight, halfDepth);
                    // The box isolates the layers only for the collect call that follows. It is
                    // released right after, so the next sample starts without it.
                    layers.apply(box, this.workspace, Isolation.ISOLATE);
                    List<PickShape> picked = LayerSampler.collect(layers, this.workspace, 2, null, 0, PickShape::new, null);
                    layers.release((LayerItem)box);
                    if(!CollectionUtils.isEmpty(picked) || table == null)
                    {
                        String name = this.labels[pass] + (sample + 1);
                        // Unlike PatchBuildTask, this call passes depthMin and depthMax where that
                        // task passes cell width and height. The name is the pass label plus the
                        // 1-based sample number.
                        Fitter fitter = Fitter.fit(frame, 2.0 * halfWidth, 2.0 * halfHeight, this.workspace, picked, Params.shapeSpacing, 0.0, this.outputDir, name, true, null, this.minRadius, this.maxRadius, this.depthMin, this.depthMax, Params.refineLevel);
                        if(fitter != null && !CollectionUtils.isEmpty(fitter.getSamples()))
                        {
                            // The point index counts from 1 within one fitter's samples and is
                            // part of each trace's name, along with the global step number.
                            int pointIndex = 0;
                            for(SamplePoint point: fitter.getSamples())
                            {
                                ++pointIndex;
                                geometry.Geometry2 position = new geometry.Geometry2(point.getX(), point.getY(), point.getZ());
                                geometry.Vector3 normal = point.getFrame().getNormal();
                                // Each trace gets a fresh hints map, and Anchor.clear runs on it
                                // straight after, whatever the result.
                                HashMap hints = new HashMap<>();
                                ExactSample result = PathTracer.tracePath(position, normal, point.radius, layers, this.sampleLimit, this.outputDir, strings[2] + (progressStep + 1) + "" + pointIndex, hints, deferAttach, this.style);
                                Anchor.clear(hints);
                                if(result != null)
                                {
                                    if(!deferAttach)
                                    {
                                        result.attach(this.style, "", true, true, false, true);
                                    }
                                    // Each result is extended by 1.2 times its measure, so a
                                    // measure of 4 gives an extension of 4.8. It is applied with
                                    // EXCLUDE, and no release follows, unlike the sample box.
                                    // Later samples and passes therefore see the layer model with
                                    // these exclusions still applied.
                                    layers.apply(result.extend(1.2 * result.measure(false)), this.workspace, Isolation.EXCLUDE);
                                    traced.add(result);
                                }
                            }
                        }
                    }
                    // The count is checked only after the body runs. So when the table is null, a
                    // pass whose sampleCounts entry is 0 still processes sample 0.
                    ++sample;
                }
                while(sample < this.sampleCounts[pass]);
            }
            ++pass;
        }
        while(true);
    }

    /**
     * Runs once when the class loads, before any doInBackground call can read strings. The method
     * above uses indices 0 to 8 for its log and progress text.
     */
    static
    {
        // Builds the string table used by this task.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int position = -1;
        outer:
        while(true)
        {
            int key = 45;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while(true)
            {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do
                {
                    int mask;
                    switch(index % 7)
                    {
                        case 0:
                            mask = 120;
                            break;
                        case 1:
                            mask = 109;
                            break;
                        case 2:
                            mask = 77;
                            break;
                        case 3:
                            mask = 102;
                            break;
                        case 4:
                            mask = 122;
                            break;
                        case 5:
                            mask = 38;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                }
                while(index < chars.length);
                String value = new String(chars).intern();
                switch(stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if((position += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if((position += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0013';
                        position = -1;
                        break;
                }
                key = 101;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
