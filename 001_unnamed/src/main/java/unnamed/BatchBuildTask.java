package unnamed;

import settings.IsolateMode;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

/**
 * Background task that samples each of the three groups and builds paths
 * from the sample results.
 */
class BatchBuildTask extends BackgroundTask {

    // Build mode settings
    private final Filter2 model;
    private final double scaleX;
    private final double scaleY;
    private final boolean tuningEnabled;

    // Sampling configuration
    private final BoundingBox scene;
    private final int countA;
    private final int countB;
    private final int countC;
    private final BundleBase session;
    private final String[] names;
    private final AudioContent palette;
    private final Color[] colors;
    private final DoubleVector3[] centers;
    private final int[] counts;
    private final DoublePoint3[] points;
    private final double spacing;
    private final DoubleVector3[] startPoints;
    private final DoubleVector3[] endPoints;
    private final DoubleVector3[] extents;
    private final Path outputDir;
    private final double minRadius;
    private final double maxRadius;
    private final double tolerance;
    private final boolean closed;
    private static final String[] STRINGS;

    // Decodes the class's string table
    static {
        int[] masks = {56, 116, 9, 16, 77, 11, 11};
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int key = 7;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0010';
            key = 47;
            pos = -1;
        }
        STRINGS = decoded;
    }

    BatchBuildTask(ProgressPanel panel, Filter2 buildMode, double sx, double sy,
            boolean tuning, BoundingBox scene, int countA, int countB, int countC,
            BundleBase session, String[] names, AudioContent systemGroup,
            Color[] colors, DoubleVector3[] centers, int[] counts, DoublePoint3[] points,
            double spacing, DoubleVector3[] startPoints, DoubleVector3[] endPoints,
            DoubleVector3[] extents, Path outputDir, double minRadius, double maxRadius,
            double tolerance, boolean closed) {
        super(panel);
        this.model = buildMode;
        this.scaleX = sx;
        this.scaleY = sy;
        this.tuningEnabled = tuning;
        this.scene = scene;
        this.countA = countA;
        this.countB = countB;
        this.countC = countC;
        this.session = session;
        this.names = names;
        this.palette = systemGroup;
        this.colors = colors;
        this.centers = centers;
        this.counts = counts;
        this.points = points;
        this.spacing = spacing;
        this.startPoints = startPoints;
        this.endPoints = endPoints;
        this.extents = extents;
        this.outputDir = outputDir;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.tolerance = tolerance;
        this.closed = closed;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        int[] flowState = Guard3.captureState();
        // Set up progress
        ProgressPanel panel = getProgressPanel();
        ProgressPanel.start(panel, Messages.format(STRINGS[13], new Object[0]), 0.0);
        if (panel != null) {
            panel.setIndeterminate(false);
        }
        setProgress(0);

        // Set up intersection handler
        InteractionHandler interaction = new InteractionHandler(this.model, null, true, STRINGS[10]);
        ExportOptions2 flags = new ExportOptions2(null, true, this.scaleX, this.scaleY);

        // Save original settings
        double savedSpacing = Constants.SAMPLE_SPACING;
        int savedCount = Constants.SAMPLE_COUNT;
        double savedScale = Constants.SAMPLE_SCALE;
        double savedRatio = Constants.RATIO;

        // Apply tuning settings
        if (this.tuningEnabled) {
            Constants.SAMPLE_SPACING = 0.002;
            Constants.SAMPLE_COUNT = 5;
            Constants.SAMPLE_SCALE = 0.2;
            Constants.RATIO = 1.2;
            Constants.applyValues();
        }

        // Prepare scene
        this.scene.prepare();
        new DoublePoint3();

        Log.logger.debug(STRINGS[2]);
        Map<Integer, List<PolygonShape>> pathsByGroup = new HashMap<>();
        Map<PolygonShape, PolygonShape> pathToUncutPath = new HashMap<>();
        int stepCount = -1;
        int totalSamples = this.countA + this.countB + this.countC;

        // Process each of the three groups
        for (int group = 0; group < 3; group++) {
            Log.logger.debug(STRINGS[12] + (group + 1));

            // Create group folder
            AppSettings2 settings = this.session.getSettings();
            ContentProject folder = settings.addProject(STRINGS[5] + this.names[group], this.palette.getSource());
            folder.getContent().setColor(this.colors[group]);

            ContentProject bulk = this.session.getSettings().addProject(STRINGS[11], folder);
            bulk.getContent().setColor(this.colors[group]);

            ContentProject rim = this.session.getSettings().addProject(STRINGS[4], folder);
            rim.getContent().setColor(this.colors[group]);

            // Group storage
            new ArrayList<>();
            List<PolygonShape> groupItems = new ArrayList<>();
            pathsByGroup.put(group, groupItems);
            DoubleVector3 groundLevel = this.centers[group];

            // Generate samples
            List<List<Sample>> groupSamples = new ArrayList<>();
            Log.logger.debug(STRINGS[3] + this.counts[group] + STRINGS[7]);

            for (int i = 0; i < this.counts[group]; i++) {
                // Update progress
                stepCount++;
                setProgress((int) (100.0F * stepCount / totalSamples));
                Log.logger.debug(STRINGS[1] + (i + 1));

                // Create test area
                DoublePoint3 sampleCenter = VectorMath.sample(this.points[group], groundLevel, i * this.spacing);
                PlaneFrame testPlane = new PlaneFrame();
                testPlane.add((Tuple3d) sampleCenter);
                testPlane.add(this.startPoints[group], this.endPoints[group], false, false);

                // Calculate bounds
                double width = 0.6 * this.extents[group].x;
                double depth = 0.6 * this.extents[group].y;
                double height = 0.5 * this.extents[group].z;

                // Test intersections
                CuboidShape cube = CuboidShape.create(testPlane, this.session, width, depth, height);
                interaction.apply(cube, this.session, IsolateMode.ISOLATE);
                List<Hit> hits = Intersections.collect(interaction, this.session, 2, null, 0, Hit::new, null);
                interaction.remove((Drawable) cube);

                // Generate mesh from the hits
                if (!CollectionUtils.isEmpty(hits) || flowState == null) {
                    String sampleName = this.names[group] + (i + 1);
                    Mesher result = Mesher.generate(
                            testPlane, 2.0 * width, 2.0 * depth,
                            this.session, hits, Constants.DEFAULT_MODE, 0.0,
                            this.outputDir, sampleName, true, null,
                            this.minRadius, this.maxRadius, this.scaleX,
                            this.scaleY, Constants.DEFAULT_FLAGS);

                    // Store mesh points
                    if (result != null && !CollectionUtils.isEmpty(result.getResults())) {
                        groupSamples.add(result.getResults());
                    }
                }
            }

            // Group samples into paths
            List<List<Sample>> pathGroups = GroupFinder.findGroups(
                    groupSamples, this.tolerance, this.closed, false, true);

            if (!CollectionUtils.isEmpty(pathGroups)) {
                Log.logger.debug(STRINGS[9] + this.names[group] + STRINGS[6] + pathGroups.size() + STRINGS[8]);
                int pathNum = 0;

                // Create path for each group
                for (List<Sample> pathSamples : pathGroups) {
                    pathNum++;

                    // Find corner points
                    Pair corners = GroupFinder.findCorners(pathSamples);
                    DoublePoint3[] pts = (corners != null) ? (DoublePoint3[]) corners.getKey() : null;
                    if (pts == null) {
                        continue;
                    }

                    // Calculate average weight
                    double avgExtent = 0.0;
                    for (Sample pt : pathSamples) {
                        avgExtent += pt.weight;
                    }
                    avgExtent /= pathSamples.size();

                    // Create path from points
                    PolygonShape path = new PolygonShape(null, this.session);
                    path.setName(this.names[group] + pathNum, false);
                    path.addPoint(pts[0], pts[1], avgExtent);
                    path.finish();

                    // Check the path against the model when tuning is enabled
                    if (this.tuningEnabled && ShapeGenerator.checkPolygon(path, interaction, flags.flag, false, null, 2, null, "")) {
                        List<Guard3> checkBounds = new ArrayList<>();
                        checkBounds.add(interaction.getItem().getBounds());
                        List<Drawable> excludeItems = interaction.getParts();
                        Guard3 pathBounds = (path == null) ? null : path.check(checkBounds, excludeItems, false, 0);
                    }

                    // Add to groups
                    path.addTo(rim.getContent(), "", true, true, false, true);
                    groupItems.add(path);

                    // Create enlarged copy of the path
                    PolygonShape offsetPath = new PolygonShape(null, this.session);
                    offsetPath.addPoint(pts[0], pts[1], 1.2 * avgExtent);
                    offsetPath.finish();
                    pathToUncutPath.put(path, offsetPath);
                }
            }
        }

        // Restore original settings
        if (this.tuningEnabled) {
            Constants.SAMPLE_SPACING = savedSpacing;
            Constants.SAMPLE_COUNT = savedCount;
            Constants.SAMPLE_SCALE = savedScale;
            Constants.RATIO = savedRatio;
            Constants.applyValues();
        }

        // Finish task
        Log.logger.debug(STRINGS[0]);
        setProgress(Math.min(100, 100));
        ProgressPanel.dismiss(panel);
        return null;
    }
}
