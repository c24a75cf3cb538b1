package unnamed;

import annotations.Bindable;
import geometry.Point23;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Collection of events bound by time that happen together
 */
public class Schedule {
    private static final int MINUTES_PER_DAY = 60 * 24;
    private static final int SECONDS_PER_DAY = 60 * MINUTES_PER_DAY;
    private String name = "";

    /**
     * Name associated with event schedule or an empty string
     * @return name associated with event schedule or an empty string
     */
    public String getName() {
        return name;
    }

    /**
     * Set event schedule name
     * @param name new event schedule name
     */
    public void setName(String name) {
        this.name = name;
    }

    private boolean enabled = false;

    /**
     * Is this visible schedule item enabled
     * @return enabled status
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enable or disable this visible schedule
     * @param enabled new enabled state
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Evaluate object
     * @param expression expression to be evaluated
     * @return value of expression evaluation
     */
    public Object evaluate(String expression) {
        return AttributeResolver.resolve(expression, this);
    }

    /**
     * Evaluate object
     * @param expression expression to be evaluated
     * @return string value of expression evaluation or empty string if
     * operation failed
     */
    @Bindable
    public Object evaluateToString(String expression) {
        Object o = evaluate(expression);
        if (o == null)
            return new String("");
        return o.toString();
    }

    private String title = "";
    private Calendar start; // start of interval
    private Calendar end; // end of interval

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefaultValue() {
        return "";
    }

    /**
     * Get start of interval
     * @return start of interval
     */
    public Calendar getStart() {
        return start;
    }

    public void setStart(Calendar start) {
        this.start = start;
    }

    /**
     * Get end of interval
     * @return end of interval
     */
    public Calendar getEnd() {
        return end;
    }

    public void setEnd(Calendar end) {
        this.end = end;
    }

    /**
     * Format start time with specified format
     * @param format format to use
     * @return formatted start time
     */
    public String formatStart(String format) {
        return DateUtils.formatDateWith(start.getTime(), format);
    }

    /**
     * Format end time with specified format
     * @param format format to use
     * @return formatted end time
     */
    public String formatEnd(String format) {
        return DateUtils.formatDateWith(end.getTime(), format);
    }

    /**
     * Get duration between two endpoints in days, counted in whole minutes
     * @return the duration between two endpoints in days
     */
    public double getDurationDays() {
        return (end.getTimeInMillis() - start.getTimeInMillis()) / 60000L / (double) MINUTES_PER_DAY;
    }


    /**
     * Get duration between two endpoints in days as a string
     * @return the duration between two endpoints in days as a string
     */
    public String getDurationString() {
        return getDurationDays() + "";
    }

    /**
     * Get duration between two endpoints in whole days as formatted text
     * @return the formatted duration between two endpoints
     */
    public String getDurationText() {
        return DurationFormatter.format((long) getDurationDays());
    }

    private ArrayList<RouteWriter> events = new ArrayList<RouteWriter>();

    /**
     * Get events set
     * @return set of events
     */
    public ArrayList<RouteWriter> getEvents() {
        return events;
    }

    /**
     * Get title of first event
     * @return title of first event or empty string if none
     */
    @Bindable
    public String getFirstEventTitle() {
        return events != null && events.size() >= 1 ? events.get(0).getName() : "";
    }

    /**
     * Get title of second event
     * @return title of second event or empty string if none
     */
    @Bindable
    public String getSecondEventTitle() {
        return events != null && events.size() >= 2 ? events.get(1).getName() : "";
    }

    /**
     * Get title of first event of referenced task
     * @return title of first event's referenced task or empty string if none
     */
    @Bindable
    public String getFirstEventName() {
        return events != null && events.size() >= 1 ? events.get(0).getEntry().getName() : "";
    }

    /**
     * Get title of second event of referenced task
     * @return title of second event's referenced task or empty string if none
     */
    @Bindable
    public String getSecondEventName() {
        return events != null && events.size() >= 2 ? events.get(1).getEntry().getName() : "";
    }


    /**
     * Add event to schedule
     * @param event event to be added
     * @return true if not already added
     */
    public boolean addEvent(RouteWriter event) {
        if (!events.contains(event)) {
            events.add(event);
            return true;
        }
        return false;
    }

    /**
     * Remove event from schedule
     * @param event event to be removed
     * @return true if the event was part of the schedule
     */
    public boolean removeEvent(RouteWriter event) {
        if (events.contains(event)) {
            events.remove(event);
            return true;
        }
        return false;
    }

    /**
     * Render the events of this schedule
     * @param draw draw flag passed to each event
     * @param start point passed to each event
     * @param gfx graphics used for drawing
     * @param end calendar passed to each event
     * @param list plan passed to each event
     * @param context receives this schedule in its rows when an event was drawn
     * @param width width of drawn area
     * @return true if any event was drawn
     */
    public boolean render(boolean draw, Point23 start, Graphics2D gfx, Calendar end, PaymentPlan list, FilterState context, int width) {
        boolean ok = false;

        for (int idx = 0; idx < events.size(); idx++) {
            RouteWriter item = events.get(idx);
            if (item.drawRange(draw, start, gfx, this, context, end, list, width, this.start, this.end)) {
                ok = true;
                ArrayList order = context.rows;
                if (order == null) {
                    order = new ArrayList<>();
                    context.rows = order;
                }
                order.add(this);
            }
        }

        return ok;
    }

    /**
     * Describe group
     * @return description
     */
    public String describe() {
        String result = strings[8] + title + strings[7];
        result += strings[9];
        result += strings[10] + getFirstEventTitle() + strings[12];
        result += strings[3] + getSecondEventTitle() + strings[4];
        result += strings[2];
        result += strings[11];
        String startText = DateUtils.formatDateWith(this.start.getTime(), strings[5]);
        String endText = DateUtils.formatDateWith(this.end.getTime(), strings[6]);
        result += strings[0] + startText + strings[13] + endText + strings[4];
        result += strings[1] + getDurationDays() + strings[4];
        return result;
    }

    /**
     * Pair off events whose intervals overlap
     * @param items events to be paired off
     * @return list of pairs, empty if none
     */
    public static List<Schedule> pairEvents(List<RouteWriter> items) {
        List<Schedule> result = new ArrayList<Schedule>();
        List<RouteWriter> check = new ArrayList<RouteWriter>();

        for (int i = 0; i < items.size(); i++) {
            RouteWriter a = items.get(i);
            if (a != null &&
                    a.getStartCalendar() != null) {

                long startPoint = a.getStartCalendar().getTimeInMillis();

                List<RouteWriter> es = new ArrayList<RouteWriter>();
                for (RouteWriter b : check) {
                    es.add(b);
                }

                for (int j = 0; j < es.size(); j++) {
                    RouteWriter n = es.get(j);

                    if (startPoint <= n.getEndCalendar().getTimeInMillis()) {
                        Schedule s = new Schedule();
                        a.setCritical(true);
                        n.setCritical(true);

                        s.addEvent(a);
                        s.addEvent(n);

                        s.setStart(a.getStartCalendar());
                        long best = Math.min(n.getEndCalendar().getTimeInMillis(), a.getEndCalendar().getTimeInMillis());
                        Calendar end = Calendar.getInstance();
                        end.setTimeInMillis(best);
                        s.setEnd(end);
                        result.add(s);

                    } else {
                        check.remove(n);
                    }
                }

                check.add(a);
            }
        }

        int g = 0;
        for (Schedule s : result) {
            s.setTitle(strings[14] + g + "");
            g++;
        }
        return result;
    }

    private static int[] state;

    /**
     * Set the shared flag array
     * @param state new flag array
     */
    public static void setState(int[] state) {
        Schedule.state = state;
    }

    /**
     * Get the shared flag array
     * @return flag array or null if none
     */
    public static int[] getState() {
        return state;
    }

    private static final String[] strings;

    // decodes two packed string tables in chunks, each with its own seed
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        setState((int[]) null);
        int seed = 29;
        boolean secondTable = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 15;
                        break;
                    case 4:
                        key = 115;
                        break;
                    case 5:
                        key = 60;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!secondTable) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0004';
                offset = -1;
                seed = 49;
                secondTable = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
