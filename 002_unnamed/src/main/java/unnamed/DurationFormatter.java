/*
 * Static helpers for a Swing form and its text exports: they place rows of labelled X, Y and Z
 * text fields on a JPanel, copy check rows to and from CheckSettings, split long durations into
 * unit parts, parse and print dates, write text lines to a DataOutputStream and build 2D and 3D
 * rotation matrices. Layout constraints, unit suffixes, date patterns and header text all come
 * from the strings table, which the static initializer fills once before any method can run. The
 * static mode field is shared state: the initializer sets it to 23 and formatDuration may
 * overwrite it. computeOffset and writeSortedMap read it, and when it is 0, buildTransform2D,
 * buildBlendTransform and writeSortedMap take other branches.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.Matrix4;
import geometry.Point3f;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DurationFormatter {

    /**
     * Keeps three decimals by scaling by 1000 and casting to int, which truncates toward zero
     * rather than rounding: 1.23456 gives 1.234 and -1.23456 gives -1.234. Inputs whose scaled
     * value leaves the int range saturate at Integer.MAX_VALUE or MIN_VALUE.
     */
    public static float truncate3(double x) {
        return (int)(x * 1000.0f) / 1000.0f;
    }

    /**
     * Overload resolution matters here: a double argument picks this truncating version, while a
     * long picks the duration text below.
     */
    public static float format(double x) { return truncate3(x); }

    public static float toDisplay(double x) { return truncate3(x); }

    public static String format(long duration) { return formatDuration(duration); }

    // the largest unit the duration fills at least once
    public static Currency unitOf(long duration) {
        // MILLISECONDS is the fallback when no threshold is reached, for example for a duration of
        // 0.
        Currency unit = Currency.MILLISECONDS;
        // The loop never breaks, so the last constant in declaration order whose threshold is
        // reached wins. The result therefore relies on the enum being declared from smallest to
        // largest unit. Math.abs(Long.MIN_VALUE) stays negative, so that input yields
        // MILLISECONDS.
        for (Currency c : Currency.values()) {
            if (Math.abs(duration) >= Currency.convert(1, c)) {
                unit = c;
            }
        }
        return unit;
    }

    public static OffsetPanel addMeasureRow(JPanel panel, String name, String prefix, Matrix4 baseOffset, AtomicInteger counter) {
        return addMeasureRow(panel, name, prefix, baseOffset, counter, true);
    }

    /**
     * The caller owns counter and shares it across rows. The label and the fields go on row
     * counter, and the delta labels go on row counter + 1. Each constraint string is built from
     * table entries around the counter value. The fields show the truncated m03, m13 and m23
     * translation entries of baseOffset, or stay empty when baseOffset is null.
     */
    public static OffsetPanel addMeasureRow(JPanel panel, String name, String prefix,Matrix4 baseOffset, AtomicInteger counter, boolean showDeltas) {
        OffsetPanel row = new OffsetPanel();
        row.label = new JLabel(name + "");
        row.prefix = prefix;
        row.showDelta = showDeltas;
        panel.add(row.label, strings[32] + counter.get() + strings[22]);
        row.baseOffset = baseOffset;
        row.fieldX = new JTextField();
        row.fieldX.setColumns(10);
        row.fieldX.setText((baseOffset != null ? "" + truncate3(baseOffset.m03) : ""));
        panel.add(row.fieldX, strings[19] + counter.get() + strings[21]);
        if (showDeltas && baseOffset != null) {
            // The value is parsed back from the text just written, so at creation the delta is
            // only the truncation loss. For example, m03 = 1.23456 shows 1.234, and the delta
            // truncates to about zero. The sign prefix is added only for non-negative deltas,
            // because negative numbers already print their own minus.
            float temp = Float.parseFloat(row.fieldX.getText());
            row.deltaLabelX = new JLabel();
            row.deltaLabelX.setText(prefix + strings[23] + (((temp - baseOffset.m03) >= 0f) ? strings[7] : "") + truncate3(temp - baseOffset.m03) + "");
            panel.add(row.deltaLabelX, strings[18] + (counter.get() + 1) + strings[9]);
        }
        row.fieldY = new JTextField();
        row.fieldY.setColumns(10);
        row.fieldY.setText((baseOffset != null ? "" + truncate3(baseOffset.m13) : ""));
        panel.add(row.fieldY, strings[8] + counter.get() + strings[9]);
        if (showDeltas && baseOffset != null) {
            float temp = Float.parseFloat(row.fieldY.getText());
            row.deltaLabelY = new JLabel();
            row.deltaLabelY.setText(prefix + strings[20] + (((temp - baseOffset.m13) >= 0f) ? strings[11] : "") + truncate3(temp - baseOffset.m13) + "");
            panel.add(row.deltaLabelY, strings[28] + (counter.get() + 1) + strings[9]);
        }
        row.fieldZ = new JTextField();
        row.fieldZ.setColumns(10);
        row.fieldZ.setText((baseOffset != null ? "" + truncate3(baseOffset.m23) : ""));
        panel.add(row.fieldZ, strings[30] + counter.get() + strings[9]);
        if (showDeltas && baseOffset != null) {
            float temp = Float.parseFloat(row.fieldZ.getText());
            row.deltaLabelZ = new JLabel();
            row.deltaLabelZ.setText(prefix + strings[15] + (((temp - baseOffset.m23) >= 0f) ? strings[11] : "") + truncate3(temp - baseOffset.m23) + "");
            panel.add(row.deltaLabelZ, strings[25] + (counter.get() + 1) + strings[9]);
        }
        // The counter advances by two because the delta labels occupy counter + 1, so the next row
        // starts below them.
        counter.set(counter.get() + 2);
        return row;
    }

    public static CheckRow addCheckRow(JPanel panel, String name, int id) {
        // This short form gives empty fields with both boxes checked. Empty fields cannot be read
        // back by applyCheckRow until the user fills them.
        return addCheckRow(panel, name, id, "", "", "", true, true);
    }
    public static CheckRow addCheckRow(JPanel panel, String name, int id, String defaultX, String defaultY, String defaultZ, boolean defaultEnable, boolean defaultDetail) {
        CheckRow row = new CheckRow();
        row.name = name;
        row.checkBox = new JCheckBox(name, false);
        row.checkBox.setSelected(defaultEnable);
        row.detailBox = new JCheckBox(strings[1], false);
        row.detailBox.setSelected(defaultDetail);
        JLabel label = new JLabel(strings[17]);
        label.setEnabled(false);
        // The label and fields start disabled whatever the defaults are. setSelected fires no
        // action event, so only a click on the detail box, or fillCheckRow, enables them.
        row.fieldX = new JTextField(defaultX);
        row.fieldX.setColumns(10);
        row.fieldX.setEnabled(false);
        row.fieldY = new JTextField(defaultY);
        row.fieldY.setColumns(10);
        row.fieldY.setEnabled(false);
        row.fieldZ = new JTextField(defaultZ);
        row.fieldZ.setColumns(10);
        row.fieldZ.setEnabled(false);

        row.detailBox.addActionListener(e -> {
            JCheckBox b = (JCheckBox)e.getSource();
            label.setEnabled(b.isSelected());
            row.fieldX.setEnabled(b.isSelected());
            row.fieldY.setEnabled(b.isSelected());
            row.fieldZ.setEnabled(b.isSelected());
        });

        // Turning the row on enables the detail box but clears it. Turning it off disables the
        // label and fields here directly, because clearing the detail box through setSelected does
        // not run the detail listener.
        row.checkBox.addActionListener(e -> {
            JCheckBox b = (JCheckBox)e.getSource();
            boolean selected = b.isSelected();
            row.detailBox.setEnabled(selected);
            row.detailBox.setSelected(false);
            if (!selected) {
                label.setEnabled(selected);
                row.fieldX.setEnabled(selected);
                row.fieldY.setEnabled(selected);
                row.fieldZ.setEnabled(selected);
            }
        });
        panel.add(row.checkBox, strings[34] + id + strings[9]);
        // The detail box, label and fields are always created and wired, but they are placed on
        // the panel only when defaultDetail is true. Unlike measure rows, these rows are
        // positioned by the caller's id, not by a counter.
        if (defaultDetail) {
            panel.add(row.detailBox, strings[18] + id + strings[9]);
            panel.add(label, strings[28] + id + strings[9]);
            panel.add(row.fieldX, strings[25] + id + strings[9]);
            panel.add(row.fieldY, strings[29] + id + strings[9]);
            panel.add(row.fieldZ, strings[12] + id + strings[9]);
        }
        return row;
    }

    public static void applyCheckRow(CheckRow row, CheckSettings settings) {
        // Each field must hold text that Float.parseFloat accepts. Otherwise it throws
        // NumberFormatException before settings is touched, and an empty field counts as invalid.
        if (row == null || settings == null) return;
        settings.setValues(row.name, row.checkBox.isSelected(), row.detailBox.isSelected(),
                Float.parseFloat(row.fieldX.getText()), Float.parseFloat(row.fieldY.getText()), Float.parseFloat(row.fieldZ.getText()));
    }

    /**
     * This is the reverse of applyCheckRow, with no null guard. The enabled state follows the
     * listeners' rule: the detail box is enabled only when the row is enabled, and the fields only
     * when it is both enabled and detailed.
     */
    public static void fillCheckRow(CheckSettings settings, CheckRow row) {
        row.checkBox.setSelected(settings.enabled);
        row.detailBox.setSelected(settings.detailed);
        row.fieldX.setText("" + settings.valueX);
        row.fieldY.setText("" + settings.valueY);
        row.fieldZ.setText("" + settings.valueZ);
        row.detailBox.setEnabled(false);
        row.fieldX.setEnabled(false);
        row.fieldY.setEnabled(false);
        row.fieldZ.setEnabled(false);
        if (settings.enabled) {
            row.detailBox.setEnabled(true);
            if (settings.detailed) {
                row.fieldX.setEnabled(true);
                row.fieldY.setEnabled(true);
                row.fieldZ.setEnabled(true);
            }
        }
    }

    /**
     * Divides by each unit length from largest to smallest and keeps the remainder for the next
     * unit. Only non-zero parts are printed, each followed by its suffix from the table, so 0
     * gives an empty string. Java's remainder keeps the sign of the dividend, so every part of a
     * negative duration is negative and carries its own minus sign.
     */
    public static String formatDuration(long duration) {
        long temp = duration;
        long jours = (long) (temp / Currency.convert(1, Currency.DAY));
        temp = (long) (temp % Currency.convert(1, Currency.DAY));
        // The offset is read before formatting. If a handler exists, mode becomes offset + 1,
        // which is 40 when mode was 0 and 1 otherwise.
        int offset = computeOffset();
        long heures = (long) (temp / Currency.convert(1, Currency.HOURS));
        temp = (long) (temp % Currency.convert(1, Currency.HOURS));
        long minutes = (long) (temp / Currency.convert(1, Currency.MINUTES));
        temp = (long) (temp % Currency.convert(1, Currency.MINUTES));
        long secondes = (long) (temp / Currency.convert(1, Currency.SECONDS));
        temp = (long) (temp % Currency.convert(1, Currency.SECONDS));
        long millisecondes = (long) (temp / Currency.convert(1, Currency.MILLISECONDS));
        temp = (long) (temp % Currency.convert(1, Currency.MILLISECONDS));
        String result = "" +
                ((jours != 0) ? jours + strings[5] : "") +
                ((heures != 0) ? heures + strings[6] : "") +
                ((minutes != 0) ? minutes + strings[27] : "") +
                ((secondes != 0) ? secondes + strings[3] : "") +
                ((millisecondes != 0) ? millisecondes + strings[4] : "");
        if (Settings4.getHandler() != null) {
            offset++;
            setMode(offset);
        }
        return result;
    }

    /**
     * This differs from unitOf: it tests whole quotients from DAY downward, so negative durations
     * work without Math.abs. A duration of 0 yields SECONDS here but MILLISECONDS there.
     */
    public static Currency unitFor(long durationMillis) { return largestUnit(durationMillis); }

    // the length of one of the duration's largest whole unit (GUESS: the timeline is scaled to that unit)
    public static long normalize(long durationMillis) { return (long) Currency.convert(1, largestUnit(durationMillis)); }

    public static Currency largestUnit(long durationMillis) {
        long temp = durationMillis;
        long jours = (long) (temp / Currency.convert(1, Currency.DAY));
        temp = (long) (temp % Currency.convert(1, Currency.DAY));
        if (jours != 0) {
            return Currency.DAY;
        }
        long heures = (long) (temp / Currency.convert(1, Currency.HOURS));
        temp = (long) (temp % Currency.convert(1, Currency.HOURS));
        if (heures != 0) {
            return Currency.HOURS;
        }
        long minutes = (long) (temp / Currency.convert(1, Currency.MINUTES));
        temp = (long) (temp % Currency.convert(1, Currency.MINUTES));
        if (minutes != 0) {
            return Currency.MINUTES;
        }
        long secondes = (long) (temp / Currency.convert(1, Currency.SECONDS));
        temp = (long) (temp % Currency.convert(1, Currency.SECONDS));
        if (secondes != 0) {
            return Currency.SECONDS;
        }
        long millisecondes = (long) (temp / Currency.convert(1, Currency.MILLISECONDS));
        temp = (long) (temp % Currency.convert(1, Currency.MILLISECONDS));
        if (millisecondes != 0) {
            return Currency.MILLISECONDS;
        }
        // SECONDS is the fallback when every quotient is zero. Because of it, normalize(0) returns
        // the length of one second unit, not 0.
        return Currency.SECONDS;
    }

    public static void parseDate(String s, Calendar ret) {
        // Two table patterns are tried in turn with the French locale, and either success ends in
        // ret.setTime.
        SimpleDateFormat formatter = new SimpleDateFormat(strings[13], Locale.FRANCE);
        Date d = new Date();
        try {
            d = formatter.parse(s);
        } catch (ParseException e) {
            formatter = new SimpleDateFormat(strings[31], Locale.FRANCE);
            try {
                d = formatter.parse(s);
            } catch (ParseException e1) {
                // The last resort expects at least one space, and a second token that the table
                // separator (used as a regex by split) cuts into day, month and year. Anything
                // shorter throws ArrayIndexOutOfBoundsException, and non-digits throw
                // NumberFormatException. The year gets a table prefix before parsing, and the
                // month drops by one because Calendar months start at 0. Only the date fields
                // change, so ret keeps its earlier time of day.
                s = s.split(" ")[1];
                String[] tokens = s.split(strings[0]);
                String y = tokens[2];
                ret.set(Integer.parseInt(strings[26] + y), Integer.parseInt(tokens[1])-1, Integer.parseInt(tokens[0]));
                // forces the calendar to recompute its fields
                ret.get(Calendar.MONTH);
                ret.get(Calendar.HOUR_OF_DAY);
                ret.get(Calendar.YEAR);
                ret.get(Calendar.DAY_OF_MONTH);
                return;
            }
        }
        ret.setTime(d);
    }

    public static String formatDateTime(Calendar d) {
        String result = "";
        // Calendar.MONTH counts from 0, hence the +1.
        int month = d.get(Calendar.MONTH)+1;
        int year = d.get(Calendar.YEAR);
        int day = d.get(Calendar.DAY_OF_MONTH);
        int hour = d.get(Calendar.HOUR_OF_DAY);
        int min = d.get(Calendar.MINUTE);
        // Both branches of the day, month and minute ternaries add nothing, so those parts are
        // neither padded nor separated. Only the hour gets a table prefix below 10, or a space
        // otherwise. For example, day 5 with MONTH 2 gives "53" before the year, and hour 10 with
        // minute 7 gives " 107".
        result += (day < 10 ? "" : "") + day;
        result += ""+(month < 10 ? "" : "") + month;
        result += ""+year;
        result += (hour < 10 ? strings[24] : " ") + hour + ""+(min < 10 ? "" : "") + min;
        return result;
    }

    /**
     * Values become TreeMap keys, so names come out in ascending value order. When values repeat,
     * a later entry in HashMap iteration replaces an earlier one, and only one name per value is
     * written. The names are joined without a separator into one line. writeBytes keeps only the
     * low eight bits of each char.
     */
    public static boolean writeSortedMap(DataOutputStream stream, HashMap<String, Integer> map) {
        int modeFlag = getMode();
        // orders the keys by their values
        TreeMap<Integer, String> orderedMap = new TreeMap<>();
        Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
        boolean started = true;
        // When mode is 0, the first entry is taken without checking hasNext, so the map must not
        // be empty. Otherwise next() throws NoSuchElementException outside the try.
        if (modeFlag == 0) started = false;
        while (true) {
            if (started && !iterator.hasNext()) break;
            Map.Entry<String, Integer> entry = iterator.next();
            orderedMap.put(entry.getValue(), entry.getKey());
            started = true;
        }
        try {
            String result = "";
            Iterator<Map.Entry<Integer,String>> it = orderedMap.entrySet().iterator();
            boolean state = true;
            if (modeFlag == 0) state = false;
            while (true) {
                if (state && !it.hasNext()) break;
                Map.Entry<Integer, String> p = it.next();
                int i = p.getKey();
                result += p.getValue();
                result += "";
                state = true;
            }
            stream.writeBytes(result + "\n");
        } catch (Exception e) {
            Log.logger.debug(Log.format(e));
        }
        return true;
    }

    public static boolean writeHeader(DataOutputStream stream) {
        try {
            String res = "";
            // Five table entries are joined without separators into one header line, with the same
            // log-and-return-true handling as writeSortedMap.
            res += strings[16] + "";
            res += strings[14] + "";
            res += strings[10] + "";
            res += strings[2] + "";
            res += strings[33] + "";
            stream.writeBytes(res + "\n");
        } catch (Exception e) {
            Log.logger.debug(Log.format(e));
        }
        return true;
    }

    @Deprecated
    // the placement a route follows its dependency with: carried from the anchor's frame to the target's (a target that
    // is no placement moves nothing); a locked dependency only moves, it keeps its turn (GUESS: the two axes, the
    // alignment and the pivot are the route's own frame, which the carried frame already holds)
    public static geometry.Matrix2 composeTransform(geometry.Matrix2 anchor, Object target, geometry.Scratch up,
            geometry.Scratch forward, Object alignment, geometry.FloatPoint3 pivot, boolean locked) {
        geometry.Matrix2 result = new geometry.Matrix2();
        result.setIdentity();
        // The pattern binds target as a Matrix4d named frame. Any other target, or a null anchor,
        // returns the identity.
        if (anchor == null || !(target instanceof org.jogamp.vecmath.Matrix4d frame))
            return result;
        if (locked) {
            // The rotation stays identity, and the translation is the frame's translation minus
            // the vector anchor.get fills.
            org.jogamp.vecmath.Vector3d from = new org.jogamp.vecmath.Vector3d();
            org.jogamp.vecmath.Vector3d to = new org.jogamp.vecmath.Vector3d();
            anchor.get(from);
            frame.get(to);
            to.sub(from);
            result.setTranslation(to);
            return result;
        }
        // The result is frame times the inverse of anchor, so composing it with anchor gives frame
        // back. anchor must therefore be invertible.
        org.jogamp.vecmath.Matrix4d inverse = new org.jogamp.vecmath.Matrix4d(anchor);
        inverse.invert();
        result.mul(frame, inverse);
        return result;
    }

    /**
     * The inputs are points (x0, y0) and (x1, y1). The returned matrix rotates by cosine c and
     * sine s1 about (x1, y1), which is why tx and ty equal the pivot minus its rotated image. The
     * points must differ, and the first branch also needs x1 ≠ x0, because it divides by the
     * difference.
     */
    public static Matrix4 buildTransform2D(double _00, double _01, double _10, double _11, double space, double factor) {
        float x0 = (float) _00, y0 = (float) _01;
        float x1 = (float) _10, y1 = (float) _11;
        int offset = computeOffset();
        float s = (float) space;
        float distance = x1-x0;
        float static_ = y1-y0;

        float z = (float)Math.sqrt(distance * distance + static_ * static_);

        // end is the factor at which the raised height static_ + factor·s reaches the full length
        // z. Beyond end, the clamped rotation of the else branch applies.
        float end = ((z-static_)/s);

        float c = 0.0f, s1 = 0.0f;

        Matrix4 M = new Matrix4();
        M.setIdentity();

        if (factor <= end) {
            // Take (0,0), (3,4) and s = 1, so z = 5 and end = 1. Factor 0 gives _static = 3, s1 =
            // 0 and c = 1, which is the identity. Factor 1 gives _static = 0, s1 = 0.6 and c =
            // 0.8, which moves (0,0) to (3,-1), five units straight below the pivot. This equals
            // the else branch's dy/z and dx/z, so the two branches meet at end.
            float _static = (float)Math.sqrt(z * z - ((static_ + factor * s) * (static_ + factor * s)));
            s1 = (static_ * (distance - _static) + (float)factor * s * distance) / (z * z);
            c = (s1 * static_ + _static) / distance;
            // computeOffset is non-zero only when mode is 0. In that case the interpolated angle
            // is replaced by the clamped one.
            if (offset != 0) {
                c = static_ / z;
                s1 = distance / z;
            }
        } else {
            c = static_ / z;
            s1 = distance / z;
        }

        M.m00 = c;
        M.m01 = -s1;
        M.m10 = s1;
        M.m11 = c;
        float tx = x1 * (1.0f - c) + s1 * y1;
        float ty = y1 * (1.0f - c) - s1 * x1;
        M.m03 = tx;
        M.m13 = ty;
        return M;
    }

    @Deprecated
    public static Matrix4 buildBlendTransform(Point3f _00, Point3f _01, FloatVector3 m0, FloatVector3 m1, double space, double split, boolean reverse) {
        Point3f p0 = _00, p1 = _01;
        // The rows of m are m0, m1 and the vector VectorMath.cross returns. Multiplying the two
        // points by the first two rows gives their 2D coordinates for buildTransform2D.
        FloatVector3 m2 = new FloatVector3(VectorMath.cross(m0, m1));
        Matrix4 m = new Matrix4();
        int offset = computeOffset();
        m.setIdentity();

        m.m00 = m0.x;
        m.m01 = m0.y;
        m.m02 = m0.z;

        m.m10 = m1.x;
        m.m11 = m1.y;
        m.m12 = m1.z;

        m.m20 = m2.x;
        m.m21 = m2.y;
        m.m22 = m2.z;

        Matrix4 inverse = new Matrix4(m);
        inverse.invert();

        double x0 = (m.m00 * p0.x) + (m.m01 * p0.y) + (m.m02 * p0.z);
        double y0 = (m.m10 * p0.x) + (m.m11 * p0.y) + (m.m12 * p0.z);

        double x1 = (m.m00 * p1.x) + (m.m01 * p1.y) + (m.m02 * p1.z);
        double y1 = (m.m10 * p1.x) + (m.m11 * p1.y) + (m.m12 * p1.z);

        Matrix4 pM = buildTransform2D(x0, y0, x1, y1, space, (reverse ? 1.0-split : split));

        // With reverse, the pose is taken relative to factor 1. When split is 0, pM is T(1) times
        // its inverse, which is the identity.
        if (reverse) {
            Matrix4 tM = buildTransform2D(x0, y0, x1, y1, space, 1.0);
            tM.invert();
            pM.mul(tM);
        }

        Matrix4 result = new Matrix4();
        result.setIdentity();

        // The product is accumulated as inverse, then pM, then m, so the 2D transform acts inside
        // the frame the rows of m define.
        result.mul(inverse);

        result.mul(pM);

        result.mul(m);

        if (offset != 0) Settings4.info("");
        return result;
    }

    public static void setMode(int val) {
        mode = val;
    }

    public static int getMode() {
        return mode;
    }

    private static int mode;

    private static final String EMPTY = "", NEWLINE = "\n";
    private static final String[] strings;

    /**
     * Callers use the result as a flag. Mode 0 maps to 39 and every other mode maps to 0.
     */
    public static int computeOffset() {
        int v = getMode();
        if (v == 0) return 39;
        return 0;
    }

    // decodes the string table
    static {
        // The 35 slots are filled in order, and index positions are what every method above relies
        // on.
        String[] result = new String[35];
        int next = 0;
        String key = "";
        int length = key.length();
        int chunk = 2;
        // mode has no field initializer, so the 23 set here stays. computeOffset therefore returns
        // 0 until mode is set to 0.
        setMode(23);
        int pos = -1;
        status:
        while (true) {
            // Entries of the first key are XORed with 53 mixed with the seven-step mask, and
            // entries of the second key with 11.
            int xorKey = 53;
            pos++;
            String part = key.substring(pos, pos + chunk);
            int state = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 103;
                            break;
                        case 1:
                            mask = 70;
                            break;
                        case 2:
                            mask = 39;
                            break;
                        case 3:
                            mask = 117;
                            break;
                        case 4:
                            mask = 33;
                            break;
                        case 5:
                            mask = 74;
                            break;
                        default:
                            mask = 92;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                switch (state) {
                    case 0:
                        result[next++] = decoded;
                        // Skipping past the entry lands on the character that gives the next
                        // entry's length. The pos++ at the loop top then steps over that
                        // character. Running past the end publishes the table and exits.
                        if ((pos += chunk) < length) {
                            chunk = key.charAt(pos);
                            break;
                        }
                        strings = result;
                        break status;
                    default:
                        result[next++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = key.charAt(pos);
                            continue status;
                        }
                        // Once the first key is used up, decoding switches to the second key with
                        // a first chunk of 7. pos is reset to -1 so that the next increment starts
                        // at 0.
                        key = "";
                        length = key.length();
                        chunk = 7;
                        pos = -1;
                        break;
                }
                xorKey = 11;
                pos++;
                part = key.substring(pos, pos + chunk);
                state = 0;
            }
        }
    }

}
