/*
 * Draws a task group in the chart: a white box covering a header and one row per child, a
 * separator line and the title, after which drawing is handed to each child. Sizes come from
 * getLayout(). setTop puts the header at top and each child one rowHeight further down. hasItemFor
 * holds only when every child has an item for a change. buildSummary builds text from the title,
 * dates, duration and predecessor ids, using the class's string table.
 */
package unnamed;

import geom.Point3;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TaskBar extends ChartNode implements TextSupplier {
    /**
     * Kept apart from title; the drawing and the summary show title, not label.
     */
    private String label = "";
    private static final String[] strings;

    public String getLabel() {
        return label;
    }

    public void setLabel(String l) {
        label = l;
    }

    // the tracks of this task: its children that are Gantt tracks
    public List<GanttTask> getTracks() {
        List<GanttTask> tracks = new ArrayList<>();
        for (ChartNode child : children) {
            if (child instanceof GanttTask) {
                tracks.add((GanttTask) child);
            }
        }
        return tracks;
    }

    // a task shown in the chart: the track picker offers only these (guess: active = visible)
    public boolean isActive() {
        return visible;
    }

    TaskBar() {
    }

    /**
     * The given string becomes the title drawn in the header and used in the summary.
     */
    TaskBar(String executor) {
        title = executor;
    }

    TaskBar(String[] values, String id, ArrayList<String> items, String name, String text, String kind,
            Calendar created, Calendar changed, Calendar start, Calendar end, Calendar actualStart, Calendar actualEnd,
            String note, String state) {
        // text is joined to an empty string before it is passed on, so a null text arrives as the
        // string null.
        super(values, id, items, name, "" + text, kind, created, changed, start, end, actualStart, actualEnd, note, state);
    }

    /**
     * Children are stacked below the header in iteration order: with top 100, headerHeight 30 and
     * rowHeight 20, three children get tops 130, 150 and 170.
     */
    @Override
    public boolean setTop(int top) {
        Settings3[] x;
        this.top = top;
        int curTop = this.top + getLayout().headerHeight;
        Iterator<ChartNode> itr = children.iterator();
        x = getSettings();
        int i = x == null ? 0 : 1;
        while (i != 0 ? itr.hasNext() : true) {
            ChartNode next = itr.next();
            i = 0;
            next.setTop(curTop);
            curTop += getLayout().rowHeight;
            ++i;
        }
        return true;
    }

    /**
     * Returns true when the box fill or any child reports a change; an invisible task draws
     * nothing, skips its children and returns false.
     */
    @Override
    public boolean drawTask(boolean doundo, Point3 offset, Graphics2D g,
            Calendar start, FrequencySettings cal,
            RenderContext2 resources, int imageWidth) {
        if (!visible) {
            return false;
        }
        boolean haschanges = false;
        Color TopLine = new Color(100, 100, 100);
        Stroke Topstroke = null;
        BasicStroke BotStroke = new BasicStroke(0.5f);
        Composite AC = null;
        Composite prevAC = null;
        AffineTransform delta = new AffineTransform();
        delta.setToIdentity();
        Layout colors = getLayout();
        int size = colors.headerHeight;
        int step = colors.rowHeight;
        int bord = colors.width;
        String label = "" + title;
        Color c = new Color(255, 255, 255);
        // The box height grows with the number of children: headerHeight 30, rowHeight 20 and
        // three children give 30 + 20 * 3 = 90. A true result also records this task as
        // resources.hitNode.
        if (IconLoader2.fillBox(doundo, offset, g, new Point3(0.0, top), bord,
                size + step * children.size(),
                FillStyle.FILLED, c, TopLine, Topstroke, BotStroke, AC, prevAC)) {
            haschanges = true;
            resources.hitNode = this;
        }
        // doundo controls only the line and the title text; the fill and the children are called
        // either way and receive doundo themselves.
        if (doundo) {
            double lineY = top;
            IconLoader2.drawLine(g, new Point3(0.0, lineY),
                    new Point3(imageWidth, lineY), TopLine, BotStroke, prevAC);
        }
        if (doundo) {
            // Plain 16-point font whose family is table entry 11.
            Font sfont = new Font(strings[11],
                    Font.PLAIN, 16);
            float strnghigh = IconLoader2.textHeight(g, label, sfont);
            // The baseline is top plus half the header plus half the text height, which centres
            // the text: a header of 30 and a text height of 16 give top + 23.
            IconLoader2.drawText(g, label, new Point3(0.0,
                    top + 0.5 * size + 0.5
                    * strnghigh),
                    sfont, false, new Color(0, 0, 0), new Color(0, 0, 0), 2.0f, 0.0f,
                    delta);
        }
        Iterator<ChartNode> itr = children.iterator();
        Settings3[] x = getSettings();
        int i = x == null ? 0 : 1;
        while (i != 0 ? itr.hasNext() : true) {
            ChartNode next = itr.next();
            i = 0;
            if (next.drawTask(doundo, offset, g, start, cal, resources, imageWidth)) {
                haschanges = true;
            }
            ++i;
        }
        return haschanges;
    }

    /**
     * Draws only the separator line and each child's shifted form, with no box or title, so this
     * pass never sets resources.hitNode itself.
     */
    @Override
    public boolean drawShifted(boolean doundo, Point3 offset, Graphics2D g,
            Calendar start, FrequencySettings cal, RenderContext2 resources, int imageWidth) {
        if (!visible) {
            return false;
        }
        boolean haschanges = false;
        Color TopLine = new Color(100, 100, 100);
        BasicStroke Topstroke = null;
        BasicStroke BotStroke = new BasicStroke(0.5f);
        AlphaComposite AC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
        Composite prevAC = null;

        AffineTransform delta = new AffineTransform();
        delta.setToIdentity();
        Layout colors = getLayout();
        int size = colors.headerHeight;
        int step = colors.rowHeight;
        int bord = colors.width;
        if (doundo) {
            double lineY = top;
            IconLoader2.drawLine(g, new Point3(0.0, lineY),
                    new Point3(imageWidth, lineY), TopLine, BotStroke, prevAC);
        }
        Iterator<ChartNode> itr = children.iterator();
        Settings3[] x = getSettings();
        int i = x == null ? 0 : 1;
        while (i != 0 ? itr.hasNext() : true) {
            ChartNode next = itr.next();
            i = 0;
            if (next.drawShifted(doundo, offset, g, start, cal, resources, imageWidth)) {
                haschanges = true;
            }
            ++i;
        }
        return haschanges;
    }

    /**
     * True only if every child has an item for the change; the loop returns false at the first
     * child that has none. Each child is cast to GanttTask.
     */
    @Override
    public boolean hasItemFor(Change change) {
        Iterator<?> itr = children.iterator();
        Settings3[] x = getSettings();
        int i2 = x == null ? 0 : 1;
        while (i2 != 0 ? itr.hasNext() : true) {
            GanttTask next = (GanttTask) itr.next();
            i2 = 0;
            if (!next.hasItemFor(change)) {
                return false;
            }
            ++i2;
        }
        return true;
    }

    /**
     * Joins pieces in a fixed order: the title, the start and end dates, the duration in days,
     * then one piece per predecessor id, each between fixed pieces from the string table. The two
     * dates use separate format patterns, entries 10 and 13.
     */
    @Override
    public String buildSummary() {
        String ttxt = this.title;
        String all = strings[5] + ttxt + strings[0];
        Settings3[] x = getSettings();
        all = all + strings[3];
        String start = DateUtil.formatDateWith(getStart().getTime(),
                strings[10]);
        String finish = DateUtil.formatDateWith(getEnd().getTime(),
                strings[13]);
        all = all + strings[9] + start + strings[6] + finish + strings[2];
        double days = getDuration();
        all = all + strings[1] + days + strings[4];
        // The predecessor section, with its leading piece, is added only when there is at least
        // one id.
        if (predecessorIds.size() > 0) {
            all = all + strings[8];
            Iterator<String> itr = predecessorIds.iterator();
            int i = x == null ? 0 : 1;
            while (i != 0 ? itr.hasNext() : true) {
                String next = itr.next();
                i = 0;
                all = all + strings[7] + next + strings[4];
                ++i;
            }
        }
        return all;
    }

    /**
     * The type name is a fixed table entry, the same for every TaskBar.
     */
    @Override
    public String getTypeName() {
        return strings[12];
    }

    static {
        // Decodes the string table of this class.
        String[] decoded = new String[14];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char partLength = '\f';
        int pos = -1;
        int key = 53;
        boolean lastBlob = false;
        // Same scheme as in NodeTreeModel, with this class's own masks and keys; each pass fills
        // the next of the 14 slots.
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            partLength = '\b';
            pos = -1;
            key = 48;
            lastBlob = true;
        }
        // Assigned once during class initialisation; the methods above read entries 0 to 13 by
        // index, so the table order must match.
        strings = decoded;
    }
}
