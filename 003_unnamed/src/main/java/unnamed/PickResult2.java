package unnamed;

import geom.Model;
import model.Point32;

import annotations.Nullable;

import org.jogamp.vecmath.Point2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Result of a pick, with the picked item, its payload and its source.
 */
public class PickResult2 implements ToolInput {

    static {
        setDebug(false);
    }

    /** Returns the shape, or null. */
    public ViewPair getShape() {
        return shape;
    }

    private Object payload;

    @Nullable
    private ViewPair shape;

    /** Returns the picked item, or null. */
    @Nullable
    public Hit getNode() {
        return node;
    }

    /** Picked item, or null. */
    @Nullable
    private final Hit node;

    /** Sets the payload and its context. */
    public void setPayload(Object payload, HitKind context) {
        this.context = context;
        this.payload = payload;
    }

    /**
     * @return the payload
     */
    public Object getPayload() {
        return payload;
    }

    private HitKind context;

    /**
     * @return the context
     */
    public HitKind getContext() {
        return context;
    }

    /** Returns the point of the picked item, or null. */
    @Nullable
    public Point32 getTarget() {
        if (target != null)
            return target;
        return node == null ? null : new Point32(node.toPoint());
    }

    /** Point set for this result in place of the picked item's point. */
    @Nullable
    private Point32 target;

    /** Returns the picked point as a vertex, or null when the pick has no point. */
    @Nullable
    public Vertex getRoot() {
        Point32 point = getTarget();
        if (point == null)
            return null;
        Vertex root = new Vertex();
        root.set(point);
        return root;
    }

    /** Sets the picked point and the kind of the pick. */
    public void setTarget(Point32 target, HitKind context) {
        this.target = target;
        this.context = context;
    }

    /** Point in the panorama image that was picked, or null. */
    public Point2d imagePoint;

    /** Tag object for this result. */
    public Object tag;

    /** Input mode for this result. */
    public InputType mode;

    /** Source of this result. */
    public ComponentHost source;

    /** Timestamp (ms) when this result was created. */
    public final long timestamp;

    /** Creates a copy of another PickResult2 with a replaced mode. */
    public PickResult2(PickResult2 pointer, InputType modeType2) {
        super();
        mode = modeType2;
        node = pointer.getNode();

        payload = pointer.payload;
        source = pointer.source;
        context = pointer.context;
        tag = pointer.tag;
        shape = pointer.shape;

        this.timestamp = java.lang.System.currentTimeMillis();

    }

    /** Creates a copy with a replaced pick node. */
    public PickResult2(PickResult2 pickResult, Hit pickNode) {
        this.mode = pickResult.mode;
        this.node = pickNode;

        this.payload = pickResult.payload;

        this.source = pickResult.source;

        this.context = pickResult.context;
        this.tag = pickResult.tag;
        this.shape = pickResult.shape;
        this.timestamp = java.lang.System.currentTimeMillis();

    }

    /** Creates a copy preserving the original pick node. */
    public PickResult2(PickResult2 pick) {
        this(pick, pick.node);
    }

    /** Creates a pick result from a pick node. */
    public PickResult2(Hit node2) {
        this(node2, InputType.DEFAULT);
    }

    /** Creates a pick result from a source model. */
    public PickResult2(Model sourceModel, InputType modeType2) {
        this(new PickSource(sourceModel.toPoint()), modeType2);
    }

    /** Creates a pick result with pick node and mode. */
    public PickResult2(Hit node2, InputType modeType2) {
        super();
        this.node = node2;
        this.timestamp = java.lang.System.currentTimeMillis();
        this.mode = modeType2;

    }

    /** Creates a pick result at a plain point, as a mouse event of that kind makes it. */
    public PickResult2(geometry.Geometry2 point, EventType5 kind) {
        this(new Hit(point == null ? new geometry.Vector3() : new geometry.Vector3(point)), InputType.valueOf(kind.name()));
    }

    /** Creates a pick result from a shape. */
    public PickResult2(ViewPair shape2, InputType modeType2) {
        this((Hit) null, modeType2);
        this.shape = shape2;

    }

    /** Returns a human-readable summary of pick result fields. */
    @Override
    public String toString() {

        String pickString = labels[0];
        if (node != null && node.toPoint() != null) {
            String modelNamepick = String.valueOf(node.toPoint());
            int index2 = node.getIndex();
            pickString += modelNamepick + labels[5] + index2;
        }

        if (tag instanceof Metadata) {
            String name = ((Metadata) tag).getName();
            String perspective = tag.getClass().getSimpleName();
            pickString += labels[1] + name + labels[8] + perspective;
        }
        if (payload != null) {
            String pname = this.context.toString();
            String perspective = payload.getClass().getSimpleName();
            pickString += labels[7] + pname + labels[6] + perspective;

            if (payload instanceof Metadata) {
                String ename = ((Metadata) payload).getName();
                long id = ((Metadata) payload).getId();
                pickString += labels[2] + ename + labels[4] + id;
            }

        }
        if (source != null) {
            String layerName = source.getName();
            String layerClassName = source.getClass().getSimpleName();
            pickString += labels[3] + layerName + labels[6] + layerClassName;
        }
        return pickString;
    }

    /**
     * Sorts the results by the distance of their target to the given point, nearest first.
     * Returns false if the list is empty or the point is null.
     */
    public static boolean insertSorted(@Nullable List<PickResult2> sorted, geometry.Point32 target2) {

        if (!CollectionUtil.isEmpty(sorted) && target2 != null) {

            List<Double> len = new ArrayList<Double>();

            List<PickResult2> list = new ArrayList<PickResult2>();

            for (Iterator<PickResult2> iterator = sorted.iterator(); iterator.hasNext(); ) {
                PickResult2 input = iterator.next();
                double length = VectorMath.distance((Model) input.getTarget(), (Model) target2);
                int index = -1;

                for (int i = 0; i < len.size(); i++) {
                    if (length < len.get(i)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    list.add(index, input);
                    len.add(index, length);
                } else {
                    list.add(input);
                    len.add(length);
                }
            }

            sorted.clear();
            sorted.addAll(list);
            return true;
        }
        return false;
    }

    private static int[] switchMap;

    public static int[] getSwitchMap() {
        return switchMap;
    }

    public static void setSwitchMap(int[] map) {
        switchMap = map;
    }

    private static boolean debug;

    public static void setDebug(boolean b) {
        debug = b;

    }

    public static boolean isDebug() {

        return debug;
    }

    public static boolean isRelease() {

        return !isDebug();
    }

    private static final String[] labels;

    // Decodes the label strings from two encoded sources.
    static {
        String[] values = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = (char) 18;
        int offset = -1;

        outer:
        while (true) {
            int seed = 57;
            offset += 1;
            String segment = data.substring(offset, offset + segmentLength);
            int phase = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int length = chars.length;
                for (int i = 0, key = seed; i < length; i++) {
                    while (true) {
                        chars[i] ^= (key ^ ((i % 7) == 0 ? 112 : ((i % 7) == 1 ? 20 : ((i % 7) == 2 ? 61 : ((i % 7) == 3 ? 55 : ((i % 7) == 4 ? 24 : ((i % 7) == 5 ? 8 : 103)))))));
                        if (key != 0) {
                            break;
                        }
                    }
                }
                switch (phase) {
                    case 0:
                        values[count++] = new String(chars).intern();
                        if ((offset += segmentLength) < dataLength) {
                            segmentLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        values[count++] = new String(chars).intern();
                        if ((offset += segmentLength) < dataLength) {
                            segmentLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        segmentLength = (char) 20;
                        offset = -1;
                        break;
                }
                seed = 47;
                offset += 1;
                segment = data.substring(offset, offset + segmentLength);
                phase = 0;
            }
        }

        labels = values;
    }
}
