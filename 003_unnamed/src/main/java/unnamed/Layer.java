package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geom.Point32;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds picking state: reference points, the picked items
 * and the hovered or selected element.
 */
public class Layer {
    // === Constants ===
    public static final String titleKey;
    public static final String nameKey;
    public static final String typeKey;

    private static final int markerSize = 9;
    private static final int highlightSize = 12;
    private static final Color grayColor;
    private static final Color greenColor;
    private static final Color limeColor;
    private static final Color yellowColor;

    // === Item registry ===
    @NotNull
    private final List<PickResult2> items = new ArrayList<>();

    // === Position tracking ===
    public boolean hasPosition() {
        if (position != null) {
            return true;
        }
        return false;
    }

    // === Core references ===
    public Point32 anchor = null;
    public double scale = 0;
    public AppearanceProvider board = null;
    public Point32 origin = null;
    public boolean flagOne = false;
    public boolean flagTwo = false;
    public String label = null;
    public Object target = null;

    private Point32 position = null;  // Always null when created

    public void setPosition(Point32 point) {
        this.position = point != null ? new Point32(point) : null;
    }

    public Point32 getPosition() {
        return position;
    }

    // === Miscellaneous ===
    public Object tag = null;
    @Nullable
    private PickResult2 hoverElement = null;
    private PickResult2 selectedElement = null;
    public Object dataA = null;
    public Object dataB = null;

    // === Runtime state (hover/cursor/selection) ===
    @Nullable
    public void setHoverElement(PickResult2 element) {
        this.hoverElement = element;
    }

    public void setSelectedElement(PickResult2 element) {
        this.selectedElement = element;
    }

    @Nullable
    public PickResult2 getActiveElement() {
        return selectedElement != null ? selectedElement : hoverElement;
    }

    public Object getCursorValue() {
        return cursor != null ? cursor.getDetail() : null;
    }

    @Deprecated
    public Object primaryData = null;
    @Deprecated
    public Object secondaryData = null;
    @Deprecated
    public Anchor2 anchorInfo = null;

    public PickState2 cursor = new PickState2();
    public Point32 lastPosition = null;
    public Point32 startPosition = null;
    // where the picked item moved the position to when it adjusts the pick; none while it does not
    public Point32 adjustedPosition = null;
    public boolean enabledFlag = false;
    public boolean dirtyFlag = false;

    public Layer(AppearanceProvider board) {
        this.board = board;
    }

    // GUESS: the point lies in the box the drag spans from its start to its last position (in x and y)
    public boolean contains(Point32 point) {
        if (point == null || startPosition == null || lastPosition == null) {
            return false;
        }
        return point.x >= Math.min(startPosition.x, lastPosition.x) && point.x <= Math.max(startPosition.x, lastPosition.x)
                && point.y >= Math.min(startPosition.y, lastPosition.y) && point.y <= Math.max(startPosition.y, lastPosition.y);
    }

    public void reset() {
        anchor = null;
        scale = 0;
        board = null;
        origin = null;
        flagOne = false;
        flagTwo = false;
        label = null;
        target = null;
        position = null;
        items.clear();
        tag = null;
        dataA = null;
        dataB = null;
        primaryData = null;
        secondaryData = null;
        anchorInfo = null;
        lastPosition = null;
        startPosition = null;
        adjustedPosition = null;
        cursor.reset();
        dirtyFlag = false;
    }
    public void copyFrom(Layer other) {
        this.reset();
        if (other == null) {
            return;
        }
        this.anchor = other.anchor;
        this.scale = other.scale;
        this.board = other.board;
        this.origin = other.origin;
        this.flagOne = other.flagOne;
        this.flagTwo = other.flagTwo;
        this.label = other.label;
        this.target = other.target;
        this.position = other.position;
        this.tag = other.tag;
        this.items.clear();
        this.items.addAll(other.items);
        this.dataA = other.dataA;
        this.dataB = other.dataB;
        this.primaryData = other.primaryData;
        this.secondaryData = other.secondaryData;
        this.anchorInfo = other.anchorInfo;
        this.cursor = other.cursor;
        this.lastPosition = other.lastPosition;
        this.startPosition = other.startPosition;
        this.adjustedPosition = other.adjustedPosition;
        this.enabledFlag = other.enabledFlag;
        this.dirtyFlag = other.dirtyFlag;
    }

    /**
     * Returns a string representation of this state.
     */
    @Override
    public String toString() {
        boolean debug = PickResult2.isDebug();
        String s = strings[11];

        if (position != null) {
            s += strings[1] + position + strings[7] + dirtyFlag + "";
        }

        if (primaryData != null) {
            String name = "";
            if (primaryData instanceof Item3) {
                name = ((Item3) primaryData).getDisplayName();
            }
            s += strings[6] + name;
        }

        if (secondaryData != null) {
            String name = "";
            if (secondaryData instanceof Item3) {
                name = ((Item3) secondaryData).getDisplayName();
            }
            s += strings[12] + name;
        }

        if (anchorInfo != null) {
            String name = strings[0];

            if (anchorInfo.getLinkedItem() != null) {
                name = anchorInfo.getLinkedItem().getName();
            }

            s += strings[4] + name;
        }

        if (!CollectionUtil.isEmpty(items)) {
            for (Object item: items) {
                 s += "\n" + item.toString();
            }
        }

        return s;
    }
    public boolean hasAnyData() {
        if (position == null
                && primaryData == null
                && secondaryData == null
                && anchorInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Applies the current anchor to a list of points.
     */
    public boolean applyToList(List<Point32> list, boolean add) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        if (anchor == null) {
            return false;
        }
        return Picker.pickPath(anchor, list, null, add, board, origin, scale, this);
    }

    /**
     * Picks at a specific point, starting from the current position.
     */
    public boolean applyAt(Point32 p) {
        if (p == null) {
            return false;
        }
        if (anchor == null) {
            return false;
        }
        return Picker.pickAt(position, p, board, scale, this);
    }

    /**
     * Applies selection range from start to end point.
     */
    public boolean applyRange(Point32 start, Point32 end) {
        if (start == null || end == null) {
            return false;
        }
        if (anchor == null) {
            return false;
        }
        return Picker.pickRange(position, start, end, null, true, board, origin, scale, this);
    }

    /**
     * Fills a range from start to end point.
     */
    public boolean applyRangeFill(Point32 start, Point32 end) {
        if (start == null || end == null) {
            return false;
        }
        if (anchor == null) {
            return false;
        }
        return Picker.pickRangeFill(position, start, end, null, true, board, origin, scale, this);
    }

    /**
     * Paints a marker at the point, colored by the given kind.
     */
    public static void paint(Point32 pt, String kind, AppearanceProvider board, Graphics2D g) {
        boolean seq2 = PickResult2.isDebug();
        if (pt == null) {
            return;
        }
        if (board == null) {
            return;
        }
        double x = pt.x;
        double y = pt.y;
        double z = pt.z;
        switch (kind.hashCode()) {
            case 2123197:
                if (kind.equals(strings[9])) {
                    IconLoader2.drawPoint(x, y, z, markerSize, board, g, greenColor, null, true, false, null);
                    if (seq2) {
                        IconLoader2.drawPoint(x, y, z, markerSize, board, g, yellowColor, null, true, false, null);
                        IconLoader2.drawPoint(x, y, z, markerSize, board, g, grayColor, null, true, false, null);
                    }
                    return;
                }
                break;
            case 2336756:
                if (kind.equals(strings[8])) {
                    IconLoader2.drawPoint(x, y, z, markerSize, board, g, yellowColor, null, true, false, null);
                    if (seq2) {
                        IconLoader2.drawPoint(x, y, z, markerSize, board, g, grayColor, null, true, false, null);
                    }
                    return;
                }
                break;
            case 76307824:
                if (kind.equals(strings[10])) {
                    IconLoader2.drawPoint(x, y, z, highlightSize, board, g, limeColor, null, true, false, null);
                    IconLoader2.drawPoint(x, y, z, markerSize, board, g, greenColor, null, true, false, null);
                    if (seq2) {
                        IconLoader2.drawPoint(x, y, z, markerSize, board, g, greenColor, null, true, false, null);
                        IconLoader2.drawPoint(x, y, z, markerSize, board, g, yellowColor, null, true, false, null);
                        IconLoader2.drawPoint(x, y, z, markerSize, board, g, grayColor, null, true, false, null);
                    }
                    return;
                }
                break;
        }
        IconLoader2.drawPoint(x, y, z, markerSize, board, g, grayColor, null, true, false, null);
    }

    // === Interaction detection ===
    public boolean isInteractive() {
        if (!hasPosition()) {
            return false;
        }
        if (primaryData == null && hoverElement == null) {
            return false;
        }
        return true;
    }

    // === Registered anchor items ===
    public List<PickResult2> getItems() {
        return items;
    }

    // === Filtered views ===
    @NotNull
    public List<Item2> getNodes() {
        boolean seq = PickResult2.isDebug();
        List<Item2> out = new ArrayList<>();

        for (PickResult2 entry : items) {
            Object data = entry.getPayload();
            if (data instanceof Item2) {
                Item2 node = (Item2) data;
                if (!out.contains(node)) {
                    out.add(node);
                }
            }
        }

        return out;
    }

    /**
     * Returns the first item's tag if it is a PovPanel, otherwise null.
     */
    public PovPanel getFirstTool() {
        List<PickResult2> entries = getItems();
        if (!entries.isEmpty()) {
            Object first = entries.get(0).tag;
            if (first instanceof PovPanel) {
                return (PovPanel) first;
            }
        }
        return null;
    }

    private static final String[] strings;
    static {
        String[] seq = new String[13];
        int slot = 0;
        String frag = "";
        int len = "".length();
        char space = '\u0007';
        int ord = 93;
        boolean last = false;
        int i = -1;
        // Two packed blocks, each split into length-prefixed parts
        while (true) {
            String part = frag.substring(++i, i + space);
            char[] buf = part.toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                buf[k] = (char) (buf[k] ^ (ord ^ mask));
                k++;
            } while (k < buf.length);
            seq[slot++] = new String(buf).intern();
            i += space;
            if (i < len) {
                space = frag.charAt(i);
                continue;
            }
            if (last) {
                break;
            }
            frag = "";
            len = "".length();
            space = '\u0011';
            i = -1;
            ord = 3;
            last = true;
        }
        strings = seq;
        titleKey = strings[3];
        nameKey = strings[2];
        typeKey = strings[5];
        grayColor = Color.GRAY;
        greenColor = new Color(0, 180, 0);
        limeColor = Color.GREEN;
        yellowColor = Color.YELLOW;
    }
    }
