/*
 * Represents a group of overlapping calendar segments whose items match, holding a time window, a
 * note, and the segments and entries it spans. buildGroups sweeps segments in start order and
 * keeps a buffer of still-open segments. For each open segment it calls findMatches against the
 * newly reached segment. Each matching item pair becomes a new instance whose window runs from the
 * later segment's start to the earlier of the two ends. The static texts table and guards array
 * are shared by all instances, and toDetailString reads both.
 */
package unnamed;

import annotations.Localized;
import geometry.PointPair;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Evaluable implements TreeElement {

    private String label = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String s) {
        label = s;
    }

    private boolean flag = false;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean b) {
        flag = b;
    }

    /**
     * The option is passed unchanged to Evaluator together with this instance, so the result type
     * depends entirely on Evaluator.
     */
    public Object evaluate(String option) {
        return Evaluator.evaluate(option, this);
    }

    @Localized
    public Object evaluateAsString(String option) {
        Object value = evaluate(option);
        // A null evaluation becomes an empty string so callers never receive null; any other value
        // is rendered through its own toString.
        if (value == null) {
            return new String("");
        }

        return value.toString();
    }

    private String note = "";
    /**
     * These form the group's time window. Both stay null until setStart and setEnd are called, and
     * the formatting, duration and detail methods dereference them, so those calls need both set
     * first.
     */
    private Calendar start;
    private Calendar end;

    @Localized
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Localized
    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    @Localized
    public String formatField(String fieldName) {
        return "";
    }

    @Localized
    public String formatOther(String fieldName) {
        return "";
    }

    public java.util.Calendar getStart() {
        return start;
    }

    public void setStart(Calendar time) {
        start = time;
    }

    public java.util.Calendar getEnd() {
        return end;
    }

    public void setEnd(Calendar time) {
        end = time;
    }

    /**
     * True only when both ends are set and end is not earlier than start; equal instants pass, so
     * a zero-length window is valid.
     */
    public boolean isValid() {
        return start != null && end != null && !end.before(start);
    }

    public String formatStart(String format) {
        return TimeUtils.formatDateWith(start.getTime(), format);
    }

    public String formatEnd(String format) {
        return TimeUtils.formatDateWith(end.getTime(), format);
    }

    /**
     * Minutes in a day, 24*60 = 1440, the divisor that turns a whole-minute difference into days.
     */
    private static final int MINUTES_PER_DAY = 24*60;
    private static final int SECONDS_PER_DAY = 24*60*60;

    /**
     * The millisecond difference is cut to whole minutes before dividing, so seconds are dropped.
     * For example, 36 h 30 s is 129,630,000 ms, which is 2160 minutes after integer division, and
     * 2160 / 1440 = 1.5 days. If end precedes start the result is negative, and the truncation
     * goes toward zero.
     */
    public double getDurationDays() {
        long startTimestamp = start.getTimeInMillis();
        long endTimestamp = end.getTimeInMillis();
        // whole minutes between both timestamps, expressed in days
        double windowDays = ((endTimestamp - startTimestamp) / 60000L) / (double) MINUTES_PER_DAY;
        return windowDays;
    }

    public String getDurationText() {
        // String concatenation uses Double's default rendering, so 1.5 days becomes "1.5" and a
        // whole day becomes "1.0".
        return "" + getDurationDays();
    }

    @Localized
    public String getFormattedDuration() {
        // The cast drops the fractional day before formatting, so 1.5 days is passed as 1 and a
        // window under one day as 0.
        return FormHelper.formatDuration((long)getDurationDays());
    }

    /**
     * Segments this group spans, kept free of duplicates by addSegment. getSegments hands out the
     * live list, so callers can change it directly without that check.
     */
    private ArrayList<Segment> segments = new ArrayList<>();

    public ArrayList<Segment> getSegments() {
        return segments;
    }

    @Localized
    public String getFirstSegmentText() {
        // Returns an empty string when the list holds no segment; getSecondSegmentText does the
        // same when it holds fewer than two.
        if (segments != null && segments.size() >= 1) {
            return segments.get(0).getName();
        }
        return "";
    }

    @Localized
    public String getSecondSegmentText() {
        if (segments != null && segments.size() >= 2) {
            return segments.get(1).getName();
        }
        return "";
    }

    /**
     * Calendar items whose match produced this group; like segments, the list is duplicate-free
     * only when additions go through addEntry.
     */
    private ArrayList<CalendarItem> entries = new ArrayList<>();

    /**
     * Shared by every instance. The static initializer installs a three-element array, buildGroups
     * replaces it with a two-element one when Settings4 has a current instance, and toDetailString
     * logs when it is null.
     */
    private static Settings4[] guards;
    /**
     * Filled once by the static initializer; toDetailString and buildGroups index it for fixed
     * text pieces.
     */
    private static final String[] texts;

    // decodes the string table
    static {
        // Fifteen slots; the highest index read elsewhere in this class is 14.
        String[] decoded = new String[15];
        setGuards(new Settings4[3]);
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 16;
        int position = -1;
        int key = 122;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            position = -1;
            key = 119;
            lastPart = true;
        }
        texts = decoded;
    }

    public ArrayList<CalendarItem> getEntries() {
        return entries;
    }

    @Localized
    public String getFirstEntryText() {
        if (entries != null && entries.size() >= 1) {
            // Reads the first entry's data text, or returns an empty string when there is no
            // entry; getSecondEntryText mirrors this for index 1.
            return entries.get(0).getData().getText();
        }
        return "";
    }

    @Localized
    public String getSecondEntryText() {
        if (entries != null && entries.size() >= 2) {
            return entries.get(1).getData().getText();
        }
        return "";
    }

    /**
     * Membership uses the list's contains, so an entry equal to one already present is rejected
     * and false is returned; true means the list grew.
     */
    public boolean addEntry(CalendarItem entry) {
        if (!entries.contains(entry)) {
            entries.add(entry);
            return true;
        }
        return false;
    }

    /**
     * Returns false without change when the entry is absent. Otherwise it removes the first
     * occurrence, which is the only one while additions go through addEntry.
     */
    public boolean removeEntry(CalendarItem entry) {
        if (entries.contains(entry)) {
            entries.remove(entry);
            return true;
        }
        return false;
    }

    /**
     * Applies the same duplicate rule as addEntry to segments; removeSegment mirrors removeEntry.
     */
    public boolean addSegment(Segment segment) {
        if (!segments.contains(segment)) {
            segments.add(segment);
            return true;
        }
        return false;
    }

    public boolean removeSegment(Segment segment) {
        if (segments.contains(segment)) {
            segments.remove(segment);
            return true;
        }
        return false;
    }

    public static void setGuards(Settings4[] gds) {
        guards = gds;
    }

    public static Settings4[] getGuards() {
        return guards;
    }

    /**
     * Asks each spanned segment to paint this group's start-to-end range, and returns true when at
     * least one segment painted. Each segment that paints appends this group to layer.painted,
     * creating that list on first use, so a group painted by two segments is recorded twice.
     */
    public boolean paint(boolean paint, PointPair antialiasing, Graphics2D image, Calendar scanWindowStart, CalendarOptions startTime, HoverState layer, int transform) {
        boolean result = false;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).paintRange(paint, antialiasing, image, this, layer, scanWindowStart, startTime, transform, start, end)) {
                result = true;
                ArrayList painted = layer.painted;
                if (painted == null) {
                    painted = new ArrayList<>();
                    layer.painted = painted;
                }
                painted.add(this);
            }
        }
        return result;
    }

    // the group's tree node, as Segment.buildTree adds it under the segment
    public TreeNode3 buildNode(boolean toplevel) {
        return buildTree(toplevel);
    }

    /**
     * Requires start and end to be set. The note serves as the entity name, and the text is built
     * from texts pieces around the first two segment names, the first two entry texts, both dates
     * formatted with their own patterns from the table, and the duration.
     */
    public String toDetailString() {
        String entityName = note;

        String result = texts[2] + entityName + texts[10];
        result += texts[9];
        result += texts[3] + getFirstSegmentText() + texts[6];
        result += texts[14] + getSecondSegmentText() + texts[13];
        result += texts[5];
        result += texts[14] + getFirstEntryText() + texts[13];
        result += texts[14] + getSecondEntryText() + texts[13];
        result += texts[1];

        String startDate = TimeUtils.formatDateWith(start.getTime(), texts[0]);
        String endDate = TimeUtils.formatDateWith(end.getTime(), texts[4]);
        result += texts[7] + startDate + texts[12] + endDate + texts[13];

        double duration = getDurationDays();
        result += texts[8] + duration + texts[13];

        // Only the null state of the shared guards array triggers the log call; the returned text
        // is the same either way.
        if (guards == null) {
            Settings4.log("");
        }
        return result;
    }

    /**
     * Compares every child of first with every child of second, casting each child to
     * CalendarItem. A pair matches when it is the same object or when first's item data contains
     * second's item key. Each match yields a new group over both segments and both items and marks
     * both segments selected. The result is null, not an empty list, when nothing matches.
     */
    public static List<Evaluable> findMatches(Segment first, Segment second) {
        List<Evaluable> matches = null;

        for (int i = 0; i < first.getChildren().size(); i++) {
            CalendarItem ti = (CalendarItem) first.getChildren().get(i);
            for (int j = 0; j < second.getChildren().size(); j++) {
                CalendarItem tj = (CalendarItem) second.getChildren().get(j);
                if (ti == tj || ti.getData().contains(tj.getData().getKey())) {
                    Evaluable result = new Evaluable();
                    first.setSelected(true);
                    second.setSelected(true);

                    result.addSegment(first);
                    result.addSegment(second);
                    // When ti and tj are the same object, the second addEntry is rejected as a
                    // duplicate, so the group keeps one entry.
                    result.addEntry(ti);
                    result.addEntry(tj);

                    // The window starts at second's start, which in buildGroups is the
                    // later-starting segment, and ends at the earlier of the two ends. For
                    // example, first 08:00 to 12:00 and second 10:00 to 11:00 give 10:00 to 11:00.
                    result.setStart(second.getStart());

                    long ijEnd = Math.min(first.getEnd().getTimeInMillis(), second.getEnd().getTimeInMillis());
                    // Calendar.getInstance gives a fresh Calendar in the default time zone and
                    // locale; only its instant is set from the minimum.
                    Calendar ijEndCal = Calendar.getInstance();
                    ijEndCal.setTimeInMillis(ijEnd);
                    result.setEnd(ijEndCal);

                    if (matches == null) {
                        matches = new ArrayList<Evaluable>();
                    }
                    matches.add(result);
                }
            }
        }
        return matches;
    }

    /**
     * Relies on segments being sorted by start time. A segment leaves the buffer once a later
     * segment starts after its end, and with unsorted input a retired segment could still overlap
     * a later one. Selection flags are reset first, so afterwards only segments in at least one
     * match are selected.
     */
    public static List<Evaluable> buildGroups(List<Segment> segments) {
        List<Evaluable> matches = new ArrayList<Evaluable>();

        // store currently 'active' set of segments, which span over the time given as the start point of current segment
        List<Segment> buffer = new ArrayList<Segment>();

        for (Segment timeBar : segments) {
            timeBar.setSelected(false);
        }

        // iterate over ordered segment
        for (int i = 0; i < segments.size(); i++) {
            Segment current = segments.get(i);

            // check all 'active' (i.e. overlapping) segments
            long vicStartMillis = current.getStart().getTimeInMillis();
            // The buffer is copied so that removing retired segments during the loop does not
            // shift the indexes being walked.
            List<Segment> surv = new ArrayList<Segment>();

            for (Segment active : buffer) {
                surv.add(active);
            }

            for (int s = 0; s < surv.size(); s++) {
                // The comparison below is strict, so a segment ending at exactly the instant the
                // current one starts still counts as overlapping and is matched.
                Segment aggressor = surv.get(s);

                // detect whether coming segment still overlaps 'active' segment
                if (vicStartMillis > aggressor.getEnd().getTimeInMillis()) {
                    // 'active' segment is retired!
                    buffer.remove(aggressor);
                } else {
                    // 'active' segment is still active -> add groups

                    List<Evaluable> m = findMatches(aggressor, current);
                    if (m != null && m.size() > 0) {
                        matches.addAll(m);
                    }
                }
            }

            // finally mark current segment active; it will be used in later stages
            buffer.add(current);
        }

        // assign auto-note to created groups
        int n = 0;
        // Notes are numbered from 0 in match order, each being texts[11] followed by the index, so
        // the third group gets suffix 2.
        for (Evaluable ge : matches) {
            ge.setNote(texts[11] + n + "");
            n++;
        }

        // Replaces the guards array shared by every instance, not only the groups built in this
        // call.
        if (Settings4.getCurrent() != null) {
            setGuards(new Settings4[2]);
        }

        return matches;
    }
}
