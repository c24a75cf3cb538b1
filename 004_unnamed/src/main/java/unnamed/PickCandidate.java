package unnamed;

import geometry.ModelNode;

import geometry.DoublePoint3;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A single candidate returned by the picking system: the picked
 * geometry (or the picked screen bounds), the selected part and the
 * object that produced it, an optional tag and owner, and the time
 * at which the candidate was created.
 */
public class PickCandidate implements PickItem, PickEvent {
    /**
     * selection is the part of the object which is picked.
     */
    private Selection selection;

    /**
     * the object which actually produced the selection.
     */
    private Object source;

    /**
     * the 3d node which was actually selected.
     */
    @Nullable
    private final Element3 geometry;

    /**
     * additional metadata attached to this candidate.
     */
    public Object tag;

    /**
     * the picked screen bounds, set only by the bounds constructor.
     */
    @Nullable
    private ViewPair bounds;

    /**
     * the render context that owns this candidate, if any.
     */
    public RenderContext owner;

    /** creation time in milliseconds */
    public final long timestamp;

    public EventType mode;
    
    private static Guard2[] flags;

    private static final String[] labels;

    public ViewPair getBounds() {
        return bounds;
    }

    @Nullable
    public Element3 getGeometry() {
       return geometry;
    }
     
    public void setSourceAndSelection(Object source, Selection selection) {
        this.selection = selection;
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public Selection getSelection() {
        return selection;
    }

    /**
     * @return the coordinate of the picked geometry, or null if there is no geometry.
     */
    @Nullable
    public DoublePoint3 getPath() {
        return geometry == null ? null : geometry.getPosition();
    }

    public PickCandidate(PickCandidate picker, EventType mode) {
        this.mode = mode;
        this.geometry = picker.getGeometry();
                 
        this.source = picker.source;
        this.owner = picker.owner;
        this.selection = picker.selection;
        this.tag = picker.tag;
        this.bounds = picker.bounds;
        this.timestamp = System.currentTimeMillis();
    }

    public PickCandidate(PickCandidate picker, Element3 selection) {
        this.mode = picker.mode;
        this.geometry = selection;
          
        this.source = picker.source;
        this.owner = picker.owner;
        this.selection = picker.selection;
        this.tag = picker.tag;
        this.bounds = picker.bounds;
        this.timestamp = System.currentTimeMillis();
    }

    public PickCandidate(PickCandidate leaf) {
        this(leaf, leaf.geometry);
    }

    public PickCandidate(Element3 n) {
        this(n, EventType.DEFAULT);
    }

    public PickCandidate(ModelNode r, EventType mode) {
        this(pointAt(r), mode);
    }

    // the picked point as an element: a point record at its place
    private static Element3 pointAt(ModelNode r) {
        BufferContext point = new BufferContext();
        point.position = new geometry.FloatPoint3(r.getFloatX(), r.getFloatY(), r.getFloatZ());
        return point;
    }

    public PickCandidate(Element3 n, EventType mode) {
        this.geometry = n;
        this.timestamp = System.currentTimeMillis();
        this.mode = mode;
    }

    public PickCandidate(ViewPair rr, EventType mode) {
        this((Element3)null, mode);
        this.bounds = rr;
    }

    @Override
    public String toString() {
        String in = labels[5];
        if (geometry != null && geometry.getCoordinate() != null) {
            in += ShapePainter.describe((ModelNode)geometry.getCoordinate(), (ClashContext)null, (KeyItem)null)
                    + labels[3]
                    + geometry.getIndex();
        }
        if (tag instanceof Item2) {
            in += labels[2]
                    + ((Item2)tag).getLabel()  
                    + labels[7]
                    +tag.getClass().getSimpleName();
        }

        if (source != null) {
            in += labels[8]
                    + selection.toString()
                    + labels[4]
                    + source.getClass().getSimpleName();
            if (source instanceof Item2) {
                in += labels[6]
                    + ((Item2)source).getLabel()  
                    + labels[0]
                    + ((Item2)source).getStamp();
            }
        }
        if (owner != null) {
            in += labels[1]
                    + owner.getDescription() 
                    + labels[4]
                    +owner.getClass().getSimpleName();
        }
        return in;
    }

    /**
     * Sorts the list of {@code candidates} in place by the distance
     * of their coordinate to {@code center}, ascending. Candidates
     * with equal distance keep their original order.
     *
     * <p>Returns {@code false} and leaves the list unchanged when
     * the list is null or empty or {@code center} is null.</p>
     */
    public static boolean addSortedByDistance(@Nullable List<PickCandidate> candidates, DoublePoint3 center) {
        if (!CollectionUtils.isEmpty(candidates) && center != null) {

            List<Double> dist = new ArrayList<>();
            List<PickCandidate> pickers = new ArrayList<>();
            for (PickCandidate p : candidates) {
                double newHit = VectorMath.distance((ModelNode) p.getPath(), (ModelNode) center);
                int i = -1;
                for (int k = 0; k < dist.size(); k++) {
                    if (newHit < dist.get(k)) {
                        i = k;
                        break;
                    }
                }
                if (i != -1)
                {
                    pickers.add(i, p);
                    dist.add(i, Double.valueOf(newHit));
                }
                else
                {
                    pickers.add(p);
                    dist.add(Double.valueOf(newHit));
                }
            }
            candidates.clear();
            candidates.addAll(pickers);
            return true;
        }
        return false;
    }

    public static void setFlags(Guard2[] nflags) {
        flags = nflags;
    }

    public static Guard2[] getFlags() {
        return flags;
    }

    static {
        setFlags(null);
        String[] tmp = new String[9];
        int state = 0;
        // two encoded parts, each with its own key and first segment length
        String[] parts = { "", "" };
        int[] keys = { 12, 82 };
        char[] firstLengths = { 5, 11 };
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            char key = firstLengths[part];
            int len = data.length();
            int pos = -1;
            while (true) {
                pos++;
                char[] chD = data.substring(pos, pos + key).toCharArray();
                int j = 0;
                do {
                    int b;
                    switch (j % 7) {
                        case 0: b = 23; break;
                        case 1: b = 82; break;
                        case 2: b = 71; break;
                        case 3: b = 2; break;
                        case 4: b = 33; break;
                        case 5: b = 5; break;
                        default: b = 103; break;
                    }
                    chD[j] = (char) (chD[j] ^ (keys[part] ^ b));
                    j++;
                } while (j < chD.length);
                tmp[state++] = new String(chD).intern();
                pos += key;
                if (pos < len)
                    key = data.charAt(pos);
                else break;
            }
        }
        labels = tmp;
    }
}
