/*
 * A ChartItem that groups child items into one horizontal band of the chart. layout places the
 * band at a given top and stacks its children below it. paint and paintHighlight draw the band's
 * own marks and then delegate to every child, returning true if anything reported a hit. accept
 * asks each child whether it holds an entry. describe builds a text summary from a static string
 * table that is unpacked once, when the class loads.
 */
package unnamed;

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

import geometry.Point22;
import geometry.Point23;

public class ScheduleItem extends ChartItem implements Describer {
    private String text = "";
    public String getText() {
   				return text;
   			}
   
    public void setText(String value) {
   				text = value;
   			}
   
    /**
     * getItems and getTasks both return the children field itself, not a copy, so changes made
     * through either one reach layout and paint.
     */
    public ArrayList<ChartItem> getItems() {
        return children; }

    public ArrayList<ChartItem> getTasks() {
        return children; }

    /**
     * This is the same visible flag that paint and paintHighlight check; while
     * ResizeHandler.isShowAll() is false, a group that is not included draws nothing.
     */
    public boolean isIncluded() {
        return visible; }

    ScheduleItem() {}
    
    ScheduleItem(String value) {
       this.label = value; }

    ScheduleItem(String[] numbers, String value, ArrayList<String> nots, String idnt,
     String eventType, String eventTypeId, 
	 Calendar start1, Calendar end1,
	 Calendar start2, Calendar end2, Calendar actualStart, Calendar actualEnd, String estimatedDuration, String actualDuration) {
        // ""+eventType turns a null eventType into the text "null" rather than passing null to the
        // superclass.
        super(numbers, value, nots, idnt, ""+eventType, eventTypeId, 
	     start1, end1, start2, end2, actualStart, actualEnd,
	     estimatedDuration, actualDuration); }
    
    /**
     * The first child goes at top0 + skips and each later child sits retries further down. For
     * example, top0=100, skips=20, retries=15 with three children gives 120, 135 and 150. Child
     * results are ignored, so this always returns true.
     */
    @Override
    public boolean layout(int top0) {
        top = top0;
        int current = top + getCounters().skips;
        for (var e : children) {
            e.layout(current);
            current += getCounters().retries; }
        return true;
    }

    /**
     * The result is true if the group shape reports a hit or any child reports one. Only a hit on
     * the group shape sets context.selectedGroup to this group.
     */
    @Override
    public boolean paint(boolean isSelect, Point23 coord, Graphics2D canvas, Calendar currentDate, PaymentPlan days, PlanState context, int simulationDays) {
        boolean result = false;
        // A hidden group returns false here before any child is painted, so its children are
        // skipped as well.
        if (!ResizeHandler.isShowAll() && !visible) {
            return result; }
        Color gray = new Color(100, 100, 100);
        Stroke solidStroke = null;
        BasicStroke dottedStroke = new BasicStroke(0.5f);
        Composite f1 = null;
        Composite f2 = null;
        AffineTransform f = new AffineTransform();
        f.setToIdentity();
        Counters cnt = getCounters();
        int skips = cnt.skips;
        int retries = cnt.retries;
        int errors = cnt.errors;
        Color white = new Color(255, 255, 255);
        // The size skips + retries * children.size() matches the span layout gives the children.
        // With skips=20, retries=15 and three children, that is 65.
        if (ShapePainter.drawShape(isSelect, coord, canvas, new Point22(0, top), errors, skips + retries * children.size(),
          FillStyle.FILLED, white, gray, solidStroke, dottedStroke, f1, f2)) {
            result = true;
            context.selectedGroup = this; }
        // The separator line runs from x 0 to simulationDays.
        int width = simulationDays;
        if (isSelect) {
            ShapePainter.drawLine(canvas, 
             new Point22(0, top), new Point22(width, top),
             gray, dottedStroke, f2); }
        // Concatenating with "" makes a null label print as "null" instead of failing.
        String str = label + "";
        if (isSelect) {
            Font font = new Font(strings[13], Font.PLAIN, 16);
            // The label is drawn only when selected. Its vertical position is top plus half of
            // skips plus half of the measured text length.
            float length = ShapePainter.measureText(canvas, str, font);
            ShapePainter.drawText(canvas, str, 
             new Point22(0, top + skips * 0.5 + length * 0.5),
             font, false, new Color(0, 0, 0), new Color(0, 0, 0), 2.0f, 0.0f, f); }
        // Children are painted after the group, so they draw over it. There is no early exit, so
        // every child is painted even after one has reported true.
        for (var e : children) {
            boolean drawn = e.paint(isSelect, coord, canvas, currentDate, days, context, simulationDays);
            if (drawn) {
                result = true; } }
        return result;
    }

    @Override
    public boolean paintHighlight(boolean isSelect, Point23 coord, Graphics2D canvas, Calendar currentDate, PaymentPlan days, PlanState context, int simulationDays) {
        boolean result = false;
        if (!ResizeHandler.isShowAll() && !visible) {
            return result; }
        Color gray = new Color(100, 100, 100);
        Stroke solidStroke = null;
        BasicStroke dottedStroke = new BasicStroke(0.5f);
        Composite f1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
        Composite f2 = null;
        AffineTransform f = new AffineTransform();
        f.setToIdentity();
        Counters cnt = getCounters();
        int skips = cnt.skips;
        int retries = cnt.retries;
        int errors = cnt.errors;
        int width = simulationDays;
        if (isSelect) {
            ShapePainter.drawLine(canvas, 
             new Point22(0, top), new Point22(width, top),
             gray, dottedStroke, f2); }
        for (var e : children) {
            boolean drawn = e.paintHighlight(isSelect, coord, canvas, currentDate, days, context, simulationDays);
            if (drawn) {
                result = true; } }
        return result;
    }

    @Override
    public boolean accept(CacheEntry m) {
        for (var e : children) {
            if (!((ScheduledTask)e).containsItem(m)) {
                return false; } }
        return true;
    }

    @Override
    public String describe() {
        String formula = strings[3] + label + strings[0] + strings[12] 
            + strings[2] + DateUtils.formatDateWith(getStart().getTime(), strings[4]) 
            + strings[1] + DateUtils.formatDateWith(getEnd().getTime(), strings[7]) 
            + strings[8] + strings[6] + getAmount() + strings[10];
        if (this.notes != null && this.notes.size() > 0) {
            formula += strings[11];
            for (String s : getNotes()) {
                formula += strings[9] + s + strings[10]; } }
        return formula;
    } 

    @Override
    public String getTypeName() {
        // The type name is a fixed entry of the string table, the same for every instance.
        return strings[5]; }

    private static final String[] strings;
    // Unpacks the encoded string table: each part starts with a segment of known length,
    // every further segment is preceded by a character holding its length.
    static {
        String[] decoded = new String[14];
        // The count returned by the first call is where the second call starts writing, so both
        // parts fill the one fourteen-slot array in order.
        int count = unpack("", 12, 4, decoded, 0);
        unpack("", 29, 14, decoded, count);
        strings = decoded; }

    /**
     * Returns the next free index in out. Every segment of one packed string is decoded with the
     * same key, and the loop ends once position reaches the end of packed.
     */
    private static int unpack(String packed, int length, int key, String[] out, int count) {
        int position = 0;
        while (true) {
            out[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count; }
            length = packed.charAt(position);
            position++; }
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by index mod 7.
     * For example, index 8 gives 8 % 7 = 1, so mask 80; with key 4 the char is XORed with 84.
     * Applying the same XOR again restores the input. intern() returns the canonical pooled
     * instance.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 68;
                    break; }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
