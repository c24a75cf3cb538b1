package unnamed;

import settings.IsolateMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

/**
 * Background task that samples each of the three groups and builds a shape
 * at every sample result point.
 */
class BatchPreviewTask extends BackgroundTask {

    // Build mode settings
    private final Filter2 model;
    private final BoundingBox scene;
    private final int countA;
    private final int countB;
    private final int countC;

    // Sampling configuration
    private final DoubleVector3[] centers;
    private final int[] counts;
    private final DoublePoint3[] points;
    private final double spacing;
    private final DoubleVector3[] startPoints;
    private final DoubleVector3[] endPoints;
    private final DoubleVector3[] extents;
    private final BundleBase session;
    private final String[] names;
    private final Path outputDir;
    private final double minRadius;
    private final double maxRadius;
    private final double tolerance;
    private final double padding;
    private final int levels;
    private final AudioContent palette;
    private static final String[] STRINGS;

    // Decodes the class's string table
    static {
        int[] masks = {4, 7, 55, 123, 109, 59, 90};
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0007';
        int key = 93;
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
            chunkLength = '\u001f';
            key = 48;
            pos = -1;
        }
        STRINGS = decoded;
    }

    BatchPreviewTask(ProgressPanel panel, Filter2 buildMode, BoundingBox scene,
            int countA, int countB, int countC, DoubleVector3[] centers,
            int[] counts, DoublePoint3[] points, double spacing, DoubleVector3[] startPoints,
            DoubleVector3[] endPoints, DoubleVector3[] extents, BundleBase session,
            String[] names, Path outputDir, double minRadius, double maxRadius,
            double tolerance, double padding, int levels, AudioContent systemGroup) {
        super(panel);
        this.model = buildMode;
        this.scene = scene;
        this.countA = countA;
        this.countB = countB;
        this.countC = countC;
        this.centers = centers;
        this.counts = counts;
        this.points = points;
        this.spacing = spacing;
        this.startPoints = startPoints;
        this.endPoints = endPoints;
        this.extents = extents;
        this.session = session;
        this.names = names;
        this.outputDir = outputDir;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.tolerance = tolerance;
        this.padding = padding;
        this.levels = levels;
        this.palette = systemGroup;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        int[] flowState = Guard3.captureState();
        // Set up progress
        ProgressPanel panel = getProgressPanel();
        ProgressPanel.start(panel, Messages.format(STRINGS[6], new Object[0]), 0.0);
        if (panel != null) {
            panel.setIndeterminate(false);
        }
        setProgress(0);

        // Set up intersection handler
        InteractionHandler interaction = new InteractionHandler(this.model, null, true, STRINGS[7]);

        // Prepare scene
        this.scene.prepare();

        Log.logger.debug(STRINGS[1]);
        boolean debugPoints = true;
        List<CircleShape> items = new ArrayList<>();
        int stepCount = -1;
        int totalSamples = this.countA + this.countB + this.countC;

        // Process each of the three groups
        for (int group = 0; group < 3; group++) {
            Log.logger.debug(STRINGS[5] + (group + 1));
            DoubleVector3 groundLevel = this.centers[group];
            Log.logger.debug(STRINGS[4] + this.counts[group] + STRINGS[0]);

            // Generate samples
            for (int i = 0; i < this.counts[group]; i++) {
                // Update progress
                stepCount++;
                setProgress((int) (100.0F * stepCount / totalSamples));
                Log.logger.debug(STRINGS[3] + (i + 1));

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
                            this.minRadius, this.maxRadius, this.tolerance,
                            this.padding, Constants.DEFAULT_FLAGS);

                    // Build a shape at each mesh point
                    if (result != null && !CollectionUtils.isEmpty(result.getResults())) {
                        int pointNum = 0;

                        for (Sample pt : result.getResults()) {
                            pointNum++;
                            DoublePoint3 location = new DoublePoint3(pt.getX(), pt.getY(), pt.getZ());
                            DoubleVector3 normal = pt.getDirection().getVector();

                            HashMap params = new HashMap<>();
                            CircleShape mesh = Path3.buildPath(location, normal, pt.weight,
                                    interaction,
                                    this.levels, this.outputDir,
                                    STRINGS[8] + (stepCount + 1) + "" + pointNum,
                                    params, debugPoints, this.palette);
                            Cache.store(params);

                            if (mesh != null) {
                                if (!debugPoints) {
                                    mesh.addTo(this.palette, "", true, true, false, true);
                                }
                                interaction.apply(mesh.scale(1.2 * mesh.measure(false)), this.session, IsolateMode.EXCLUDE);
                                items.add(mesh);
                            }
                        }
                    }
                }
            }
        }

        // Finish task
        Log.logger.debug(STRINGS[2]);
        setProgress(Math.min(100, 100));
        ProgressPanel.dismiss(panel);
        return null;
    }
}
