/*
 * Holds the state of one scene node: display flags, position and scale, a transform and bounds, a
 * parent, a stored geometry event, input and output port lists, and a view state. A static
 * initializer fills a string table once at class load. Log messages, the property names used by
 * toString and the keys matched in describeProperties are all read from that table by index.
 * toString asks describeProperties for a fixed list of names and joins the lines it returns. Both
 * methods, and setParent, behave differently depending on whether ComponentHost.getFlags returns
 * null.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

import geometry2.DoubleVector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class SceneNode {
    /**
     * Assigned at the end of the static initializer from an entry of the string table, after the
     * table has been filled.
     */
    public final static String NAME;
    public int[] indices = null;
    public Object userData = null;
    public boolean visible = false;
    /**
     * Private, so it changes only through setParent, which also logs the new parent when debugging
     * is on.
     */
    @ParamMemberTargetAlt
    private Change parent = null;
    public Object tag = null;
    public SceneContainer scene = null;
    public Transform3D transform = new Transform3D();
    public DoubleVector3 bounds = new DoubleVector3();
    /**
     * Holds a new ClickEvent built from the argument given to setGeometry, not the caller's own
     * instance.
     */
    @ParamMemberTargetAlt
    private ClickEvent geometry = null;
    public DoubleVector3 origin = null;
    public String label = null;
    public Object payload = null;
    public GeometryElement element = null;
    /**
     * Starts as a ViewState built with a null argument; isComplete and isTopView both read it.
     */
    public ViewState view = new ViewState(null);
    public double positionX = 0;
    public double positionY = 0;
    public double scale = 1;
    public boolean selected = false;
    public boolean enabled = true;
    public boolean editable = false;
    public Change template;
    public ExtraInfo extra = null;
    /**
     * Created with the node. The getters return these same instances, so callers change the node's
     * port lists in place.
     */
    private PortList inputs = new PortList();
    private PortList outputs = new PortList();
    /**
     * Filled once by the static initializer; every log message and property name in this class is
     * read from it by index.
     */
    private static final String[] decodedStrings;

    public boolean isVisible() {
        return this.visible;
    }

    // a node is drawn while it is visible and enabled
    public boolean isRenderable() {
        return this.visible && this.enabled;
    }

    public PortList getInputs() {
        return this.inputs;
    }

    public PortList getOutputs() {
        return this.outputs;
    }

    @ParamMemberTargetAlt
    public Change getParent() {
        return parent;
    }

    @ParamMemberTargetAlt
    public DoubleVector3 getGeometryBounds() {
        if (getGeometry() != null) {
            return new DoubleVector3(getGeometry().getPoint());
        }
        return null;
    }

    @ParamMemberTargetAlt
    public ClickEvent getGeometry() {
        return geometry;
    }

    /**
     * Logs the argument when debugging is on. It then stores a new ClickEvent built from the
     * argument, or null, and returns this so calls can be chained.
     */
    public SceneNode setGeometry(ClickEvent geometry) {
        if (ComponentHost.debugEnabled && geometry != null) {
            Log.logger.debug(decodedStrings[3] + geometry);
        }
        this.geometry = geometry != null ? new ClickEvent(geometry) : null;
        return this;
    }

    @Override
    public String toString() {
        // Only whether this array is null matters here; its contents are never read.
        String[] array = ComponentHost.getFlags();
        // Nine names from the string table, listed in the order their lines appear in the result.
        final String[] values = new String[]{decodedStrings[12], decodedStrings[17], decodedStrings[2], decodedStrings[11], decodedStrings[18], decodedStrings[5], decodedStrings[4], decodedStrings[7], decodedStrings[19]};
        final StringBuilder builder = new StringBuilder();
        final Iterator<String> iterator = this.describeProperties(values).iterator();
        // without flags the first line is taken before checking for more
        boolean skipCheck = array == null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            final String value = iterator.next();
            // A separator from the table is written before every line, including the first.
            builder.append(decodedStrings[21]);
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Builds one line per name by joining the name, an empty string and the rendered value with
     * single spaces. For a name "x" and value "v" the line is "x  v", with two spaces between
     * them. A name that matches no case keeps the default text.
     */
    public List<String> describeProperties(final String[] items) {
        String[] array = ComponentHost.getFlags();
        final List<String> list = new ArrayList<String>();
        // without flags the first item is read before the bounds check
        for (int i = 0; (array == null && i == 0) || i < items.length; i++) {
            final String s = items[i];
            // This default stays in place when the name matches nothing or when the chosen
            // property is null.
            String string = decodedStrings[23];
            // first property to read; without flags the following ones are read as well
            int first = -1;
            // The hash code only preselects a case; equals then confirms the name, so a mere hash
            // collision leaves first at -1.
            switch (s.hashCode()) {
                case -56196978: {
                    if (s.equals(decodedStrings[16])) {
                        first = 0;
                    }
                    break;
                }
                case -156301769: {
                    if (s.equals(decodedStrings[0])) {
                        first = 1;
                    }
                    break;
                }
                case 1264083402: {
                    if (s.equals(decodedStrings[25])) {
                        first = 2;
                    }
                    break;
                }
                case -409095117: {
                    if (s.equals(decodedStrings[15])) {
                        first = 3;
                    }
                    break;
                }
                case -70628618: {
                    if (s.equals(decodedStrings[6])) {
                        first = 4;
                    }
                    break;
                }
                case -257245929: {
                    if (s.equals(decodedStrings[20])) {
                        first = 5;
                    }
                    break;
                }
                case 416838343: {
                    if (s.equals(decodedStrings[9])) {
                        first = 6;
                    }
                    break;
                }
                case 1295281531: {
                    if (s.equals(decodedStrings[8])) {
                        first = 7;
                    }
                    break;
                }
                case 2017081381: {
                    if (s.equals(decodedStrings[24])) {
                        first = 8;
                    }
                    break;
                }
                case -1396445108: {
                    if (s.equals(decodedStrings[22])) {
                        first = 9;
                    }
                    break;
                }
                case 1081292027: {
                    if (s.equals(decodedStrings[10])) {
                        first = 10;
                    }
                    break;
                }
            }
            // With flags, only the chosen property is rendered. Without flags, each case falls
            // into the next, so the last value written wins, and a null property ends the chain at
            // that case. For example, first = 3 with null flags writes selected, then editable. If
            // template is null it stops there with the editable text; otherwise it runs on to the
            // bounds text.
            switch (first) {
                case 0: {
                    final Change parent = this.getParent();
                    // A missing parent keeps the default text and skips every later case.
                    if (parent == null) {
                        break;
                    }
                    string = String.join(" ", parent.describe());
                    if (array != null) {
                        break;
                    }
                }
                // falls through
                case 1:
                    if (this.scene == null) {
                        break;
                    }
                    // Renders the name of the scene's owner, not the scene itself.
                    string = this.scene.getOwner().getName();
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 2:
                    if (this.extra == null) {
                        break;
                    }
                    string = this.extra.describe();
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 3:
                    // Selected and editable are primitives, so these two cases always write a
                    // value and never stop a chain early.
                    string = Boolean.toString(this.selected);
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 4:
                    string = Boolean.toString(this.editable);
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 5:
                    if (this.template == null) {
                        break;
                    }
                    string = String.join(" ", this.template.describe());
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 6:
                    if (this.getGeometry() == null) {
                        break;
                    }
                    string = this.getGeometry().toString();
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 7:
                    if (this.inputs == null) {
                        break;
                    }
                    string = this.inputs.toString();
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 8:
                    if (this.outputs == null) {
                        break;
                    }
                    string = this.outputs.toString();
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 9:
                    if (this.view == null) {
                        break;
                    }
                    string = this.view.toString();
                    if (array != null) {
                        break;
                    }
                    // falls through
                case 10:
                    // This case has no null check and always breaks, so every chain ends here.
                    string = this.bounds.toString();
                    break;
                default:
                    break;
            }
            list.add(String.join(" ", s, "", string));
        }
        return list;
    }

    public boolean isComplete() {
        // The null check comes first, so a node without a view reports false instead of throwing.
        return view != null && this.view.isComplete();
    }

    public boolean hasParent() {
        return parent != null;
    }

    /**
     * The parent is stored before the debug check, so the assignment also happens when debugging
     * is off. With debugging on and flags present, one message is logged: a SceneContainer parent
     * is logged with its owner's name, any other parent by its own name. Without flags, the
     * container, name and final messages are all logged in turn. A null parent logs only the final
     * message.
     */
    public void setParent(@ParamMemberTargetAlt Change parent) {
        String[] sz = ComponentHost.getFlags();
        this.parent = parent;
        if (!ComponentHost.debugEnabled) {
            return;
        }
        if (this.parent != null) {
            if (this.parent instanceof SceneContainer) {
                Log.logger.error(decodedStrings[13] + ((SceneContainer) this.parent).getOwner().getName());
                if (sz != null) {
                    return;
                }
            }
            Log.logger.error(decodedStrings[1] + this.parent.getName());
            if (sz != null) {
                return;
            }
        }
        Log.logger.error(decodedStrings[14]);
    }

    public boolean isTopView(ViewMode2 dim) {
        // Walks from the view through its context and that context's view to the view mode. Any
        // null along that chain is caught and reported as false.
        try {
            return view.context.getView().getViewMode().equals(ViewMode2.TOP_VIEW);
        } catch (NullPointerException e) {
            return false;
        }
    }

    static {
        // The 26 slots are filled in order as chunks are decoded.
        final String[] decoded = new String[26];
        int n = 0;
        String s = "";
        int length = "".length();
        int chunkLength = 18;
        int offset = -1;
        int key = 96;
        boolean lastPart = false;
        // each chunk is preceded by its length and masked with the key and a 7-value table
        while (true) {
            // Offset is advanced before reading, which steps past the length character that
            // precedes each chunk after the first.
            offset++;
            final char[] chars = s.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 13;
                        break;
                    }
                    case 1: {
                        mask = 38;
                        break;
                    }
                    case 2: {
                        mask = 19;
                        break;
                    }
                    case 3: {
                        mask = 107;
                        break;
                    }
                    case 4: {
                        mask = 21;
                        break;
                    }
                    case 5: {
                        mask = 29;
                        break;
                    }
                    default: {
                        mask = 127;
                        break;
                    }
                }
                // Key and mask are combined first, so a single XOR per character applies both.
                // Because XOR is its own inverse, the same step serves to mask and to unmask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal strings elsewhere share one instance.
            decoded[n++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                // While text remains, the character at the new offset gives the length of the next
                // chunk.
                chunkLength = s.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Resets the source, cursor, chunk length and key for the second pass.
            s = "";
            length = "".length();
            chunkLength = 42;
            offset = -1;
            key = 110;
            lastPart = true;
        }
        decodedStrings = decoded;
        // NAME is read from the table, so it can only be assigned once decoding has finished.
        NAME = decodedStrings[16];
    }
}
