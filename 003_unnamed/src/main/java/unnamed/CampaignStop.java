package unnamed;

import geom.Direction3f;

// one stop of a campaign's route: where it is from the stop before, the turn there, the measure taken, how long it
// lasts and a note; the campaign table shows the turn in degrees next to the measure
public class CampaignStop {
    private int index;
    private String name;
    private final Direction3f position;
    private final float angle;
    private final String measure;
    private final long duration;
    private final String note;

    /**
     * position is kept as the passed reference.
     */
    public CampaignStop(int index, Direction3f position, float angle, String measure, long duration, String note) {
        this.index = index;
        // The name starts as the index in text, e.g. index 3 gives "3"; setIndex later leaves it
        // unchanged.
        this.name = String.valueOf(index);
        this.position = position;
        this.angle = angle;
        this.measure = measure;
        this.duration = duration;
        this.note = note;
    }

    public Direction3f getPosition() {
        return position;
    }

    // the turn, in degrees
    public double getMeasure() {
        // angle is held in radians, e.g. π/2 gives 90.0.
        return Math.toDegrees(angle);
    }

    // the measure taken at the stop
    public String getLabel() {
        // The measure text comes from here, since getMeasure gives the angle.
        return measure;
    }

    public long getDuration() {
        return duration;
    }

    public String getNote() {
        return note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
