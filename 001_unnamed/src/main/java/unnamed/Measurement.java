package unnamed;

import geometry2.FloatPoint3;

/**
 * One measured stop of a route: its number, label, position, angle, kind, duration and note.
 * The editors of the different views read the same values under their own names.
 */
public class Measurement implements TreeElement {

    /**
     * The number is also read and written as id and number; all of them share this one field.
     */
    private int index;
    private String label = "";
    /**
     * Stored as float, so the double coordinates passed in lose precision.
     */
    private final FloatPoint3 position;
    private double angle;
    private String mode = "";
    private long duration;
    private String note = "";

    // the unit direction of the axis a stop turns about, named by its first letter (x, y or z); any other name is the
    // vertical (z) axis (GUESS: the editors' axis names are hidden)
    public static geometry.FloatVector3 forType(String axis) {
        // A null name becomes empty and so falls through to the z axis.
        String name = axis == null ? "" : axis.trim().toLowerCase();
        if (name.startsWith("x"))
            return new geometry.FloatVector3(1f, 0f, 0f);
        if (name.startsWith("y"))
            return new geometry.FloatVector3(0f, 1f, 0f);
        return new geometry.FloatVector3(0f, 0f, 1f);
    }

    public static geometry.Scratch fromName(String axis) {
        return new geometry.Scratch(forType(axis));
    }

    public Measurement(double x, double y, double z) {
        this.position = new FloatPoint3((float) x, (float) y, (float) z);
    }

    public FloatPoint3 getPosition() {
        return position;
    }

    public FloatPoint3 getLocation() {
        return position;
    }

    // the shift of a route's step from the stop before (Entry.updateSegments keeps it as the position)
    public FloatPoint3 getDelta() {
        // The stored point itself, like getPosition and getLocation, so changes made through it
        // move this stop.
        return position;
    }

    // the shift of this stop of a route, as the route code reads it
    public geometry.FloatPoint3 getTranslation() {
        // A new object on every call, unlike the getters above that hand out the stored point.
        return new geometry.FloatPoint3(position);
    }

    public double getRotationAngle() {
        return angle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return index;
    }

    public int getNumber() {
        return index;
    }

    public void setNumber(int number) {
        this.index = number;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Label and name are one field: setLabel and setName overwrite each other.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.label = name;
    }

    public String getName() {
        return label;
    }

    /** The angle in radians. */
    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getHeading() {
        return angle;
    }


    /**
     * Unit, type and surface name all read the one mode field that setMode writes.
     */
    public String getUnit() {
        return mode;
    }

    public String getType() {
        return mode;
    }

    public String getSurfaceName() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Duration, time, value, amount and length are one field; each setter overwrites the others.
     */
    public long getDuration() {
        return duration;
    }

    public long getTime() {
        return duration;
    }

    /** The value the route editors show and change: the duration of the stop. */
    public long getValue() {
        return duration;
    }

    public void setValue(long duration) {
        this.duration = duration;
    }

    public long getAmount() {
        return duration;
    }

    public void setAmount(long duration) {
        this.duration = duration;
    }

    public long getLength() {
        return duration;
    }

    public void setLength(long duration) {
        this.duration = duration;
    }

    /**
     * Comment, note and notes all read the one field that setDescription writes.
     */
    public String getComment() {
        return note;
    }

    public String getNote() {
        return note;
    }

    public String getNotes() {
        return note;
    }

    public void setDescription(String note) {
        this.note = note;
    }
}
