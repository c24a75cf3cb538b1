package unnamed;

import annotations.NotNull;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import geometry.DoublePoint3;
import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;

/**
 * The {@code RouteChain} class holds an ordered sequence of {@link Rotator} segments
 * that together form a route.
 * It supports JSON serialization, drawing, and building of plans.
 */
public class RouteChain implements JsonSerializable {
    private PropertyBag parent;
    private SceneEntity origin;
    private List<Rotator> segments;
    private static RouteChain instance;
    private Track built;

    /**
     * Initializes a new instance of the RouteChain, using an empty segment list
     * and no built plan.
     */
    public RouteChain() {
        this.segments = new ArrayList<>();
        this.built = null;
    }

    /**
     * Returns the singleton instance of the {@code RouteChain}.
     * A new instance is created if one does not already exist.
     *
     * @return the single instance of {@code RouteChain}
     */
    public static RouteChain getInstance() {
        if (instance == null) {
            instance = new RouteChain();
        }
        return instance;
    }

    /**
     * Assigns the parent property bag to this {@code RouteChain}.
     *
     * @param parent the parent {@link PropertyBag}; must not be {@code null}
     */
    public void setParent(@NotNull PropertyBag parent) {
        this.parent = parent;
    }

    /**
     * Returns the parent property bag associated with this {@code RouteChain}.
     *
     * @return the parent {@link PropertyBag}, or {@code null} if none has been set
     */
    public PropertyBag getParent() {
        return this.parent;
    }

    private Matrix2 firstPoint() {
        Rotator first = this.segments.get(0);
        return first.getOrientation();
    }

    /**
     * Returns a localized label for the segment at the specified index,
     * depending on whether the segment is complete and locked.
     *
     * @param index the zero-based index of the segment
     * @return a localized label describing the type of segment,
     *         or an empty string if the index is invalid
     */
    public String labelAt(int index) {
        Rotator rotator = segmentAt(index);
        if (rotator == null) {
            return "";
        } else {
            return rotator.isComplete() && rotator.isLocked() ?
                    Messages.get(strings[10], new Object[0]) :
                    Messages.get(strings[4], new Object[0]);
        }
    }

    /**
     * Returns the {@link Rotator} segment at the given index.
     *
     * @param index the zero-based index of the segment to return
     * @return the segment at the specified index, or {@code null} if the index is invalid
     */
    public Rotator segmentAt(int index) {
        return index >= 0 && index < this.size() ? this.segments.get(index) : null;
    }

    /**
     * Returns the total number of segments currently contained in this {@code RouteChain}.
     *
     * @return the number of segments in the chain
     */
    public int size() {
        return this.segments.size();
    }

    /**
     * Returns the list of all {@link Rotator} segments that make up this {@code RouteChain}.
     * The returned list reflects the current ordered sequence of segments.
     *
     * @return the list of chain segments
     */
    public List<Rotator> getSegments() {
        return this.segments;
    }

    /**
     * Appends a segment to the end of the {@code RouteChain}.
     *
     * @param rotator the segment to add; must not be null
     */
    public void addSegment(@NotNull Rotator rotator) {
        this.segments.add(rotator);
    }

    /**
     * Removes the segment located at the specified index of the {@code RouteChain}.
     *
     * @param index the zero-based index of the segment to remove; must be valid
     */
    public void removeSegment(int index) {
        this.segments.remove(index);
    }

    /**
     * Inserts a segment into the {@code RouteChain} at the specified index.
     *
     * @param index the zero-based index at which the segment should be inserted
     * @param rotator the segment to insert; must not be null
     */
    public void insertSegment(int index, @NotNull Rotator rotator) {
        this.segments.add(index, rotator);
    }

    /**
     * Sets the origin from which this {@code RouteChain} is anchored.
     *
     * @param origin the {@link SceneEntity} representing the origin; may be null
     */
    public void setOrigin(SceneEntity origin) {
        this.origin = origin;
    }

    /**
     * Links each segment to its predecessor.
     *
     * @param flag passed on to {@link Rotator#moveFrom(Rotator, boolean)}
     */
    public void chainForward(boolean flag) {
        String currentKey = RouteChain.getCurrentKey();
        int i = 1;
        boolean skipCheck = currentKey != null;
        while (skipCheck || i < this.size()) {
            skipCheck = false;
            Rotator current = this.segmentAt(i);
            Rotator previous = this.segmentAt(i - 1);
            current.moveFrom(previous, flag);
            ++i;
        }
    }

    /**
     * Links each active segment to the active segment that follows it.
     *
     * @param flag passed on to {@link Rotator#moveTo(Rotator, boolean)}
     */
    public void chainBackward(boolean flag) {
        String currentKey = RouteChain.getCurrentKey();
        List<Rotator> activeRotators = this.activeSegments();

        if (CollectionUtils.isEmpty(activeRotators)) {
            return;
        }

        int index = 0;
        boolean skipCheck = currentKey != null;
        while (skipCheck || index < activeRotators.size() - 1) {
            skipCheck = false;
            Rotator current = activeRotators.get(index);
            Rotator nextList = activeRotators.get(index + 1);
            current.moveTo(nextList, flag);
            ++index;
        }
    }

    /**
     * Builds the final motion plan (Track) for this route chain.
     * The plan includes all segments and their transformations.
     *
     * @return the constructed {@link Track} plan
     */
    public Track buildPlan() {
        this.chainForward(true);
        Session session = MainFrame.getInstance().getSession();
        String currentKey = RouteChain.getCurrentKey();
        session.setActiveOrigin(this.origin);
        Track plan = new Track(null);
        RouteWriter task = new RouteWriter(plan);
        plan.setTask(task);
        task.setId("" + 1);
        task.setDescription("");
        task.setDuration(0L);
        task.setOrigin(this.origin);
        task.setParentStateMap(this.parent);
        task.setPlacementTransform(this.firstPoint());
        Route route = session.createRoute();
        task.setSchedule(route);
        int i = 1;
        boolean skipCheck = currentKey != null;
        while (skipCheck || i < this.segments.size()) {
            skipCheck = false;
            Rotator current = this.segments.get(i);
            current.render(route, this.segments.get(i - 1).getPosition(), i);
            ++i;
        }
        route.normalize();
        route.complete();
        session.addRoute(route);
        task.updateTransform();
        plan.refresh();
        session.addItem(plan);
        MainFrame.getInstance().getClockDisplay().addItem(plan);
        this.built = plan;
        if (Guard2.current() != null) {
            RouteChain.setCurrentKey("");
        }
        return plan;
    }

    /**
     * Builds a filtered version of the route chain.
     * Only active segments are included in the generated motion plan.
     *
     * @return a filtered {@link Track} containing only the active rotation segments
     */
    public Track buildFiltered() {
        String currentKey;
        this.chainBackward(true);
        Session session = MainFrame.getInstance().getSession();
        session.setActiveOrigin(this.origin);
        Track plan = new Track(null);
        currentKey = RouteChain.getCurrentKey();
        RouteWriter task = new RouteWriter(plan);
        plan.setTask(task);
        task.setId("" + 1);
        task.setDescription("");
        task.setDuration(0L);
        task.setOrigin(this.origin);
        task.setParentStateMap(this.parent);
        task.setPlacementTransform(this.firstPoint());
        Route route = session.createRoute();
        task.setSchedule(route);
        List<Rotator> activeRotators = this.activeSegments();
        int n = 0;
        int i = n;
        boolean skipCheck = currentKey != null;
        if (currentKey != null) {
            Guard2.register(new Guard2[3]);
        }
        while (skipCheck || i < activeRotators.size() - 1) {
            skipCheck = false;
            Rotator current = activeRotators.get(i);
            current.render(route, current.getPosition(), i);
            ++i;
        }
        route.normalize();
        route.complete();
        session.addRoute(route);
        task.updateTransform();
        plan.refresh();
        session.addItem(plan);
        MainFrame.getInstance().getClockDisplay().addItem(plan);
        this.built = plan;
        return plan;
    }

    /**
     * Retrieves the most recently built item representing this route chain.
     *
     * @return the built {@link Track} instance or {@code null} if not yet constructed
     */
    public Track getBuilt() {
        return this.built;
    }

    /**
     * Replaces the internal segment list of this {@code RouteChain}.
     *
     * @param segments the new list of {@link Rotator} segments to assign
     */
    public void setSegments(List<Rotator> segments) {
        this.segments = segments;
    }

    /**
     * Returns the origin of this {@code RouteChain}.
     *
     * @return the {@link SceneEntity} representing the origin, or {@code null} if unset
     */
    public SceneEntity getOrigin() {
        return this.origin;
    }

    @Override
    public boolean toJson(JsonObjectBuilder builder) {
        String currentKey = RouteChain.getCurrentKey();
        JsonObjectBuilder originBuilder = Json.createObjectBuilder()
                .add(strings[14], this.origin.getTypeName())
                .add(strings[3], this.origin.getUid())
                .add(strings[11], this.origin.getName());

        if (this.origin instanceof AnchorLink) {
            AnchorLink link = (AnchorLink) this.origin;
            String value = link.getTarget() == null ? link.getTargetName() : link.getTargetId().toString();
            originBuilder.add(strings[1], value);
        }
        if (this.origin instanceof CacheEntry) {
            CacheEntry joint = (CacheEntry) this.origin;
            Annotation2 bucket = joint.getBucket();
            if (bucket != null) {
                originBuilder.add(strings[13], bucket.getId().toString());
            }
            originBuilder.add(strings[6], joint.getLabel());
        }
        builder.add(strings[7], originBuilder);
        JsonArrayBuilder segmentsBuilder = Json.createArrayBuilder();
        Iterator<Rotator> iterator = this.segments.iterator();
        boolean skipCheck = currentKey != null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Rotator segment = iterator.next();
            JsonObjectBuilder segBuilder = Json.createObjectBuilder();
            segment.writeTo(segBuilder);
            segmentsBuilder.add(segBuilder);
        }
        builder.add(strings[12], segmentsBuilder);
        return true;
    }

    @Override
    public boolean fromJson(JsonObject object) {
        this.loadOrigin(object);
        String currentKey = RouteChain.getCurrentKey();
        JsonArray segmentsArray = object.getJsonArray(strings[8]);
        Iterator<JsonObject> iterator = segmentsArray.getValuesAs(JsonObject.class).iterator();
        boolean skipCheck = currentKey != null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            JsonObject segmentObj = iterator.next();
            Rotator segment = new Rotator(segmentObj);
            this.segments.add(segment);
        }
        return true;
    }

    private void loadOrigin(JsonObject root) {
        ClashFileSet clashFileSet = AppContext3.getProject().getModel();
        String currentKey = RouteChain.getCurrentKey();
        int uid = 0;
        JsonObject rootObject = root.getJsonObject(strings[0]);
        if (rootObject.containsKey(strings[2])) {
            uid = rootObject.getInt(strings[3]);
        }
        if (rootObject.containsKey(strings[9])) {
            this.setOrigin(clashFileSet.findByIndex(uid));
            if (currentKey != null) {
                this.setOrigin(clashFileSet.findById((long) uid));
            }
        } else {
            this.setOrigin(clashFileSet.findById((long) uid));
        }
        if (this.getOrigin() != null) {
            this.transformAll(this.getOrigin().getTransform());
        }
    }

    /**
     * Applies a transformation matrix to all completed {@link Rotator} segments in this {@code RouteChain}.
     * The new transformation is concatenated with each segment's existing orientation.
     *
     * @param matrix the transformation matrix to apply to all segments; must not be {@code null}
     */
    public void transformAll(@NotNull Matrix2 matrix) {
        String currentKey = RouteChain.getCurrentKey();
        if (CollectionUtils.isEmpty(this.segments)) {
            return;
        }
        Iterator<Rotator> iterator = this.segments.iterator();
        boolean skipCheck = currentKey != null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Rotator segment = iterator.next();
            if (!segment.isComplete()) continue;
            segment.setOrientation(Matrices.multiply(new Matrix2[]{segment.getOrientation(), matrix}));
        }
    }

    /**
     * Draws the boxes of the active segments, the markers between linked segments
     * and the sampled path of the chain.
     *
     * @return {@code false} if nothing could be drawn for the given context, otherwise {@code true}
     */
    public boolean draw(Graphics2D g, Options2 viewMode, RenderContext context, int selectedIndex) {
        String currentKey = RouteChain.getCurrentKey();
        if (context == null || context.getHost() == null || context.getHost().getCanvas() == null || this.origin == null) {
            return false;
        }
        if (!this.origin.isVisibleIn(context)) {
            return false;
        }
        DoubleVector3 scale = new DoubleVector3();
        DoublePoint3 offset = new DoublePoint3();
        DoubleVector3 rotation = new DoubleVector3();
        context.getHost().getCanvas().computeRay(scale, offset, rotation, null);
        ProjectedBox node = this.parent == null ? null : (ProjectedBox) this.parent.get(strings[5]);
        List<Rotator> activeSegments = this.activeSegments();
        int activeCount = activeSegments == null ? 0 : activeSegments.size();
        Color trailColor = Color.ORANGE;
        BasicStroke trailPath = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float[]{5.0f}, 0.0f);
        Composite activeTrail = null;
        Color highlightColor = Color.YELLOW;
        BasicStroke highlightTrail = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float[]{5.0f}, 0.0f);
        Composite activeTrail2 = null;
        int i = 0;
        boolean skipCheck = currentKey != null;
        while (skipCheck || i < activeCount) {
            skipCheck = false;
            boolean selected = this.indexOfActive(i) == selectedIndex;
            Color trailStrokeColor = selected ? highlightColor : trailColor;
            BasicStroke trailStroke = selected ? highlightTrail : trailPath;
            Composite compositeStyle = selected ? activeTrail2 : activeTrail;
            Rotator rotatorHighlight = activeSegments.get(i);
            if (!rotatorHighlight.isComplete()) {
                ++i;
                continue;
            }
            Matrix2 orientation = rotatorHighlight.getOrientation();
            if (node == null) {
                ++i;
                continue;
            }
            DoublePoint3[] screenCorners = new DoublePoint3[8];
            boolean[] visibleCorners = new boolean[8];
            int ci = 0;
            boolean skipCornerCheck = currentKey != null;
            while (skipCornerCheck || ci < 8) {
                skipCornerCheck = false;
                FloatPoint3 local = node.getCorner(ci, false);
                if (orientation != null) {
                    orientation.transform(local);
                }
                screenCorners[ci] = ClashContext.toWorld(local, this.origin.getClashContext());
                visibleCorners[ci] = ShapePainter.isVisible(screenCorners[ci], offset,
                        scale);
                ++ci;
            }
            List<Point> lines = new ArrayList<Point>();
            int l = 0;
            boolean skipEdgeCheck = currentKey != null;
            while (skipEdgeCheck || l < 4) {
                skipEdgeCheck = false;
                if (visibleCorners[l] && visibleCorners[(l + 1) % 4]) {
                    lines.add(new Point(l, (l + 1) % 4));
                }
                if (visibleCorners[4 + l] && visibleCorners[4 + (l + 1) % 4]) {
                    lines.add(new Point(4 + l, 4 + (l + 1) % 4));
                }
                if (visibleCorners[l] && visibleCorners[4 + l]) {
                    lines.add(new Point(l, 4 + l));
                }
                ++l;
            }
            Iterator<Point> lineIterator = lines.iterator();
            boolean skipLineCheck = currentKey != null;
            while (skipLineCheck || lineIterator.hasNext()) {
                skipLineCheck = false;
                Point point = lineIterator.next();
                DoublePoint3 start = screenCorners[point.x];
                DoublePoint3 end = screenCorners[point.y];
                IconLoader2.drawLine(start.x, start.y, start.z, end.x, end.y, end.z, false, false, 0.0,
                        false, true, trailStrokeColor, trailStrokeColor, null, trailStroke,
                        null, compositeStyle, context.getHost().getCanvas(), g);

            }
            ++i;
        }
        Color fill = Color.WHITE;
        Color border = Color.CYAN;
        Composite transparency = StyleAppearances.composite50;
        Color fill2 = Color.WHITE;
        Color border2 = Color.RED;
        Composite transparency2 = StyleAppearances.composite20;
        int boxSize = 6;
        int boxSize2 = 12;
        int i2 = 0;
        boolean skipMarkerCheck = currentKey != null;
        while (skipMarkerCheck || i2 < activeCount - 1) {
            skipMarkerCheck = false;
            boolean selected = this.indexOfActive(i2) == selectedIndex;
            int size = selected ? boxSize2 : boxSize;
            Color inside = selected ? fill2 : fill;
            Color border3 = selected ? border2 : border;
            Composite alpha = selected ? transparency2 : transparency;
            Rotator rotator = activeSegments.get(i2);
            Rotator next = activeSegments.get(i2 + 1);
            if (!rotator.isLocked() || !rotator.isComplete() || !next.isComplete()) {
                ++i2;
                continue;
            }
            Matrix2 o1 = Matrices.invert(rotator.getOrientation());
            Matrix2 o2 = next.getOrientation();
            FloatPoint3 p1 = rotator.getPosition();
            DoublePoint3 m1o1 = ClashContext.toWorld(p1, this.origin.getClashContext());
            FloatPoint3 p2 = new FloatPoint3(p1);
            Matrices.multiply(new Matrix2[]{o2, o1}).transform(p2);
            DoublePoint3 m2o2 = ClashContext.toWorld(p2, this.origin.getClashContext());
            boolean firstVisible = ShapePainter.isVisible(m1o1, offset, scale);
            boolean secondVisible = ShapePainter.isVisible(m2o2, offset, scale);
            if (firstVisible) {
                IconLoader2.drawMarker(m1o1, size, context.getHost().getCanvas(),
                        g, inside, border3, true, true, alpha);
            }
            if (secondVisible) {
                IconLoader2.drawMarker(m2o2, boxSize, context.getHost().getCanvas(),
                        g, fill, border, true, true, transparency);
            }
            ++i2;
        }
        boolean finalized = true;
        List<Pair<Rotator, DoubleMatrix4>> points = this.sampleAlong(1.0, AngleUtils.toRadians(10.0f));
        BasicStroke stroke1 = new BasicStroke(1.0f);
        BasicStroke stroke2 = new BasicStroke(2.0f);
        Rotator head = this.segmentAt(0);
        if (node == null || head == null || !head.isComplete() || !head.isLocked() || points == null || points.size() <= 1) {
            return true;
        }
        Matrix2 headTransformMatrix = head.getOrientation();
        int i3 = 0;
        boolean skipSampleCheck = currentKey != null;
        while (skipSampleCheck || i3 < points.size() - 1) {
            skipSampleCheck = false;
            Pair<Rotator, DoubleMatrix4> m1 = points.get(i3);
            Pair<Rotator, DoubleMatrix4> m2 = points.get(i3 + 1);
            DoubleMatrix4 t1 = m1.getValue();
            DoubleMatrix4 t2 = m2.getValue();
            Rotator first = m1.getKey();
            Rotator second = m2.getKey();
            DoubleMatrix4 c2 = Matrices.combine(new Object[]{t1, headTransformMatrix});
            DoubleMatrix4 c3 = Matrices.combine(new Object[]{t2, headTransformMatrix});
            int index = 0;
            DoublePoint3[] p1Screen = new DoublePoint3[1];
            boolean[] visible1 = new boolean[1];
            boolean skipFirstCheck = currentKey != null;
            while (skipFirstCheck || index < 1) {
                skipFirstCheck = false;
                FloatPoint3 center = node.getCenter();
                if (c2 != null) {
                    c2.transform(center);
                }
                p1Screen[index] = ClashContext.toWorld(center, this.origin.getClashContext());
                visible1[index] = ShapePainter.isVisible(p1Screen[index], offset,
                        scale);
                ++index;
            }
            index = 0;
            DoublePoint3[] p2Screen = new DoublePoint3[1];
            boolean[] visible2 = new boolean[1];
            boolean skipSecondCheck = currentKey != null;
            while (skipSecondCheck || index < 1) {
                skipSecondCheck = false;
                FloatPoint3 center = node.getCenter();
                if (c3 != null) {
                    c3.transform(center);
                }
                p2Screen[index] = ClashContext.toWorld(center, this.origin.getClashContext());
                visible2[index] = ShapePainter.isVisible(p2Screen[index], offset,
                        scale);
                ++index;
            }
            int indexMatch = first == second ? this.segments.indexOf(first) : this.segments.indexOf(second);
            Color lineColor = indexMatch != selectedIndex ? Color.CYAN : Color.YELLOW;
            BasicStroke stroke = indexMatch != selectedIndex ? stroke1 : stroke2;
            List<Point> lines = new ArrayList<Point>();
            boolean skipPairCheck = currentKey != null;
            for (int l = 0; skipPairCheck || l < 1; ++l) {
                skipPairCheck = false;
                if (!visible1[l] || !visible2[l]) continue;
                lines.add(new Point(l, l));
            }
            Iterator<Point> lineIterator = lines.iterator();
            boolean skipLineCheck = currentKey != null;
            while (skipLineCheck || lineIterator.hasNext()) {
                skipLineCheck = false;
                Point point = lineIterator.next();
                DoublePoint3 start = p1Screen[point.x];
                DoublePoint3 end = p2Screen[point.y];
                IconLoader2.drawLine(start.x, start.y, start.z, end.x, end.y, end.z,
                        false, false, 0.0, false, finalized, lineColor,
                        lineColor, null, stroke, null,
                        null, context.getHost().getCanvas(), g);
            }
            ++i3;
        }
        return finalized;
    }

    /**
     * Samples interpolated transformation matrices along each route segment.
     * The sampling density is determined by the specified maximum distance
     * and angle steps. Returns pairs of Rotator-DoubleMatrix4 that can be
     * used for trajectory visualization or motion generation.
     *
     * @param maxDistance the maximum spatial distance step
     * @param maxAngle the maximum interpolation angle step
     * @return a list of sampled route points mapped to their corresponding rotators
     */
    public List<Pair<Rotator, DoubleMatrix4>> sampleAlong(double maxDistance, double maxAngle) {
        String currentKey = RouteChain.getCurrentKey();
        this.chainBackward(true);
        List<Rotator> activeRotators = this.activeSegments();
        ArrayList<Pair<Rotator, DoubleMatrix4>> samples = new ArrayList<Pair<Rotator, DoubleMatrix4>>();
        if (CollectionUtils.isEmpty(activeRotators)) {
            return samples;
        }
        Route route = new Route();
        int index = 0;
        boolean skipCheck = currentKey != null;
        while (skipCheck || index < activeRotators.size() - 1) {
            skipCheck = false;
            Rotator rotator = activeRotators.get(index);
            FloatPoint3 position = rotator.getPosition();
            rotator.render(route, position, index);
            ++index;
        }
        route.normalize();
        route.complete();
        List<Measurement> waypoints = route.getWaypoints();
        if (CollectionUtils.isEmpty(waypoints)) {
            return samples;
        }
        samples.add(new Pair<Rotator, DoubleMatrix4>(activeRotators.get(0), route.getTransformAt(0, 0.0f)));
        int n = 0;
        boolean skipWaypointCheck = currentKey != null;
        while (skipWaypointCheck || n < waypoints.size()) {
            skipWaypointCheck = false;
            Measurement waypoint = waypoints.get(n);
            FloatPoint3 offset = waypoint.getTranslation();
            double translateLength = Math.sqrt(offset.x * offset.x + offset.y * offset.y + offset.z * offset.z);
            double rotationAngle = waypoint.getRotationAngle();
            int steps = Math.max((int) Math.ceil(translateLength / maxDistance), (int) Math.ceil(rotationAngle / maxAngle));
            if (steps > 0) {
                int i = 1;
                boolean skipStepCheck = currentKey != null;
                while (skipStepCheck || i <= steps) {
                    skipStepCheck = false;
                    float alpha = (float) i / (float) steps;
                    DoubleMatrix4 transform = route.getTransformAt(n, alpha);
                    samples.add(new Pair<Rotator, DoubleMatrix4>(activeRotators.get(n), transform));
                    ++i;
                }
            }
            ++n;
        }
        return samples;
    }

    private List<Rotator> activeSegments() {
        String currentKey = RouteChain.getCurrentKey();
        ArrayList<Rotator> active = new ArrayList<Rotator>();
        Iterator<Rotator> iterator = this.segments.iterator();
        boolean skipCheck = currentKey != null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Rotator segment = iterator.next();
            if (!segment.isComplete()) continue;
            if (currentKey == null && !segment.isLocked()) continue;
            active.add(segment);
        }
        return active;
    }

    private int indexOfActive(int n) {
        List<Rotator> activeRotators = this.activeSegments();
        if (CollectionUtils.isEmpty(activeRotators)) {
            return -1;
        }
        Rotator rotator = activeRotators.get(n);
        return this.segments.indexOf(rotator);
    }

    /**
     * Sets the shared key string; see {@link #getCurrentKey()}.
     *
     * @param currentKey the key string to assign; may be {@code null}
     */
    public static void setCurrentKey(String currentKey) {
        RouteChain.currentKey = currentKey;
    }

    /**
     * Returns the shared key string. While it is set, the loops of this class
     * run their first pass before testing their condition.
     *
     * @return the current key string, or {@code null} if not set
     */
    public static String getCurrentKey() {
        return currentKey;
    }

    private static final String[] strings;
    private static String currentKey;

    // Decodes the string table from two encoded blobs, each with its own key.
    static {
        String[] arrstring = new String[15];
        int n = 0;
        RouteChain.setCurrentKey(null);
        String string = "";
        int length = string.length();
        char c = '\u000e';
        int i = -1;
        int key = 92;
        boolean lastBlob = false;
        while (true) {
            ++i;
            char[] chars = string.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                int k = j % 7;
                int mask = k == 0 ? 65 : (k == 1 ? 57 : (k == 2 ? 41 : (k == 3 ? 77 : (k == 4 ? 4 : (k == 5 ? 29 : 22)))));
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                ++j;
            } while (j < chars.length);
            arrstring[n++] = new String(chars).intern();
            if ((i += c) < length) {
                c = string.charAt(i);
                continue;
            }
            if (lastBlob) {
                break;
            }
            string = "";
            length = string.length();
            c = '\n';
            i = -1;
            key = 15;
            lastBlob = true;
        }
        strings = arrstring;
        RouteChain.instance = null;
    }

}
