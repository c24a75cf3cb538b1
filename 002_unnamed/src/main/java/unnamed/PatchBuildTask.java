package unnamed;

import app.patch.Isolation;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

class PatchBuildTask extends ReportingWorker
{
    private final Archive project;
    private final double cellWidth;
    private final double cellHeight;
    private final boolean refine;
    private final BoundingBox session;
    private final int firstCount;
    private final int secondCount;
    private final int thirdCount;
    private final AppContext6 workspace;
    private final String[] labels;
    private final Document3 style;
    private final Color[] colors;
    private final geometry.Vector3[] surfaces;
    private final int[] sampleCounts;
    private final geometry.Geometry2[] points;
    private final double spacing;
    private final geometry.Vector3[] startDirs;
    private final geometry.Vector3[] endDirs;
    private final geometry.Vector3[] extents;
    private final Path outputDir;
    private final double minRadius;
    private final double maxRadius;
    private final double angleLimit;
    private final boolean closed;
    private static final String[] strings;

    PatchBuildTask(StatusProgressPanel panel, Archive project, double cellWidth, double cellHeight, boolean refine, BoundingBox session, int firstCount, int secondCount, int thirdCount, AppContext6 workspace, String[] labels, Document3 style, Color[] colors, geometry.Vector3[] surfaces, int[] sampleCounts, geometry.Geometry2[] points, double spacing, geometry.Vector3[] startDirs, geometry.Vector3[] endDirs, geometry.Vector3[] extents, Path outputDir, double minRadius, double maxRadius, double angleLimit, boolean closed)
    {
        super(panel);
        this.project = project;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.refine = refine;
        this.session = session;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.thirdCount = thirdCount;
        this.workspace = workspace;
        this.labels = labels;
        this.style = style;
        this.colors = colors;
        this.surfaces = surfaces;
        this.sampleCounts = sampleCounts;
        this.points = points;
        this.spacing = spacing;
        this.startDirs = startDirs;
        this.endDirs = endDirs;
        this.extents = extents;
        this.outputDir = outputDir;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.angleLimit = angleLimit;
        this.closed = closed;
    }

    @Override
    public Integer doInBackground()
    {
        super.doInBackground();
        StatusProgressPanel context = this.getContext();
        int[] table = AbstractPopulationModel.getTable();
        StatusProgressPanel.startProgress(context, Messages.format(strings[3], new Object[0]), 0.0);
        if(context != null)
        {
            context.setIndeterminate(false);
        }
        this.updateProgress((float) (0));
        LayerModel layers = new LayerModel(this.project, null, true, strings[12]);
        PlacementContext grid = new PlacementContext(null, true, this.cellWidth, this.cellHeight);
        double savedEdgeTolerance = Params.edgeTolerance;
        int savedMinSegments = Params.minSegments;
        double savedAngleTolerance = Params.angleTolerance;
        double savedScaleFactor = Params.scaleFactor;
        if(this.refine)
        {
            Params.edgeTolerance = 0.002;
            Params.minSegments = 5;
            Params.angleTolerance = 0.2;
            Params.scaleFactor = 1.2;
            Params.apply();
        }
        this.session.prepare();
        new geometry.Geometry2();
        AppLog.LOG.debug(strings[2]);
        Map<Integer, List<Cylinder>> cylindersByPass = new HashMap<>();
        Map<Cylinder, Cylinder> expandedCylinders = new HashMap<>();
        int progressStep = -1;
        int total = this.firstCount + this.secondCount + this.thirdCount;
        int pass = 0;
        do
        {
            if(pass >= 3)
            {
                break;
            }
            AppLog.LOG.debug(strings[8] + (pass + 1));
            CellHolder holder = this.workspace.getCellHolder();
            String label = this.labels[pass];
            DirNode groupNode = holder.addNode(strings[0] + label, this.style.getDirectory());
            groupNode.getAppearance().setColor(this.colors[pass]);
            DirNode secondaryNode = this.workspace.getCellHolder().addNode(strings[13], groupNode);
            secondaryNode.getAppearance().setColor(this.colors[pass]);
            DirNode cylinderNode = this.workspace.getCellHolder().addNode(strings[1], groupNode);
            cylinderNode.getAppearance().setColor(this.colors[pass]);
            new ArrayList<>();
            List<Cylinder> cylinders = new ArrayList<>();
            cylindersByPass.put(Integer.valueOf(pass), cylinders);
            geometry.Vector3 surface = this.surfaces[pass];
            List<List<SamplePoint>> samplePaths = new ArrayList<>();
            AppLog.LOG.debug(strings[7] + this.sampleCounts[pass] + strings[9]);
            int sample = 0;
            // Without the table the first sample runs before the count is checked.
            if(table == null || sample < this.sampleCounts[pass])
            {
                do
                {
                    progressStep++;
                    this.updateProgress((float) ((int)(100.0f * (float)progressStep / (float)total)));
                    AppLog.LOG.debug(strings[5] + (sample + 1));
                    geometry.Geometry2 origin = VectorMath.offsetAlong(this.points[pass], surface, (double)sample * this.spacing);
                    Frame2 frame = new Frame2();
                    frame.setOrigin((Tuple3d)origin);
                    frame.setAxes(this.startDirs[pass], this.endDirs[pass], false, false);
                    double halfWidth = 0.6 * this.extents[pass].x;
                    double halfHeight = 0.6 * this.extents[pass].y;
                    double halfDepth = 0.5 * this.extents[pass].z;
                    Geometry3 box = Geometry3.build(frame, this.workspace, halfWidth, halfHeight, halfDepth);
                    layers.apply(box, this.workspace, Isolation.ISOLATE);
                    List<PickShape> picked = LayerSampler.collect(layers, this.workspace, 2, null, 0, PickShape::new, null);
                    layers.release((LayerItem)box);
                    if(!CollectionUtils.isEmpty(picked) || table == null)
                    {
                        String name = this.labels[pass] + (sample + 1);
                        Fitter fitter = Fitter.fit(frame, 2.0 * halfWidth, 2.0 * halfHeight, this.workspace, picked, Params.shapeSpacing, 0.0, this.outputDir, name, true, null, this.minRadius, this.maxRadius, this.cellWidth, this.cellHeight, Params.refineLevel);
                        if(fitter != null && !CollectionUtils.isEmpty(fitter.getSamples()))
                        {
                            samplePaths.add(fitter.getSamples());
                        }
                    }
                    ++sample;
                }
                while(sample < this.sampleCounts[pass]);
            }
            List<List<SamplePoint>> groups = ClusterPlot.computeGroups(samplePaths, this.angleLimit, this.closed, false, true);
            if(!CollectionUtils.isEmpty(groups))
            {
                AppLog.LOG.debug(strings[6] + this.labels[pass] + strings[4] + groups.size() + strings[11]);
                int groupIndex = 0;
                for(List<SamplePoint> group: groups)
                {
                    ++groupIndex;
                    Pair<geometry.Point32[], Double> bestPair = ClusterPlot.findBestPair(group);
                    double radiusSum = 0.0;
                    geometry.Point32[] ends = null;
                    if(bestPair != null)
                    {
                        ends = bestPair.getKey();
                    }
                    for(SamplePoint point: group)
                    {
                        radiusSum += point.radius;
                    }
                    double meanRadius = radiusSum / (double)group.size();
                    Cylinder cylinder = new Cylinder(null, this.workspace);
                    cylinder.setLabel(this.labels[pass] + groupIndex, false);
                    cylinder.setEndpoints(ends[0], ends[1], meanRadius);
                    cylinder.build();
                    if(this.refine && ShapeGenerator.applyPlacement(cylinder, layers, grid.sampler, false, null, 2, null, ""))
                    {
                        List<geometry.Geometry2> anchors = new ArrayList<>();
                        anchors.add(layers.getRoot().getFirstPoint());
                        List<Geometry3> shapes = layers.getPoints();
                        AbstractPopulationModel fitted = cylinder == null ? null : cylinder.fitTo(anchors, shapes, false, 0);
                    }
                    cylinder.attachTo(cylinderNode.getAppearance(), "", true, true, false, true);
                    cylinders.add(cylinder);
                    Cylinder expanded = new Cylinder(null, this.workspace);
                    expanded.setEndpoints(ends[0], ends[1], meanRadius * 1.2);
                    expanded.build();
                    expandedCylinders.put(cylinder, expanded);
                }
            }
            ++pass;
        }
        while(true);
        if(this.refine)
        {
            Params.edgeTolerance = savedEdgeTolerance;
            Params.minSegments = savedMinSegments;
            Params.angleTolerance = savedAngleTolerance;
            Params.scaleFactor = savedScaleFactor;
            Params.apply();
        }
        AppLog.LOG.debug(strings[10]);
        this.updateProgress((float) (Math.min(100, 100)));
        StatusProgressPanel.hideProgress(context);
        return null;
    }

    static
    {
        // Builds the string table used by this task.
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while(true)
        {
            int key = 108;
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
                            mask = 122;
                            break;
                        case 1:
                            mask = 2;
                            break;
                        case 2:
                            mask = 19;
                            break;
                        case 3:
                            mask = 53;
                            break;
                        case 4:
                            mask = 3;
                            break;
                        case 5:
                            mask = 83;
                            break;
                        default:
                            mask = 96;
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
                        chunkLength = '\u001f';
                        position = -1;
                        break;
                }
                key = 5;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
