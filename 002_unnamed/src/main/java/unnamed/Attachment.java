package unnamed;

import geometry.FloatVector3;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Attachment extends Route implements ItemProvider {
    private final List<Motion> motions = new ArrayList<>();
    // the stops of the route, in order
    public final List<Measurement> measurements = new ArrayList<>();
    // the same stops, as the waypoint table reads them
    public final List<Measurement> nodes = measurements;
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // the name of the group's kind, as the sequence table shows it
    public String getTypeName() {
        return getType() != null ? getType().name() : "";
    }

    public List<Measurement> getMeasurements() {
        return measurements;
    }

    public List<Measurement> listMeasurements() {
        return measurements;
    }

    public List<Measurement> getStops() {
        return measurements;
    }

    public Measurement addMeasurement(int index, FloatVector3 position, float yaw, String unit, long duration,
            String note) {
        Measurement m = new Measurement(position.x, position.y, position.z);
        m.setAngle(yaw);
        m.setMode(unit);
        return insert(index, m, duration, note);
    }

    public Measurement addStop(int number, Vector3 location, float angle, FloatVector3 kind, Point32 orientation,
            long duration, String note) {
        Measurement m = new Measurement(location.x, location.y, location.z);
        m.setAngle(angle);
        // The stop number is 1-based, so it is turned into an index here.
        return insert(number - 1, m, duration, note);
    }

    private Measurement insert(int index, Measurement m, long duration, String note) {
        // The duration is stored as the measurement's value.
        m.setValue(duration);
        m.setDescription(note);
        // An index that is negative or at or past the end appends the measurement instead of
        // throwing.
        if (index < 0 || index >= measurements.size())
            measurements.add(m);
        else
            measurements.add(index, m);
        // The stops are renumbered after every insert so that their numbers match their positions.
        refresh();
        return m;
    }

    public List<Measurement> getNodes() {
        return measurements;
    }

    public void remove(Measurement m) {
        removeMeasurement(m);
    }

    public void removeMeasurement(Measurement m) {
        // Removing a measurement that is not in the list changes nothing, but the stops are still
        // renumbered.
        measurements.remove(m);
        refresh();
    }

    // numbers the stops 1..n in their order
    public void refresh() {
        for (int i = 0; i < measurements.size(); i++)
            measurements.get(i).setNumber(i + 1);
    }


    public void addMotion(int index, FloatVector3 pivot, double speed, FloatVector3 position, Point3f anchor,
            int duration, String label) {
        Motion motion = new Motion(pivot, speed, position, anchor, duration, label);
        // Motions follow the same out-of-range rule, but they are not numbered.
        if (index < 0 || index >= motions.size())
            motions.add(motion);
        else
            motions.add(index, motion);
    }

    public record Motion(FloatVector3 pivot, double speed, FloatVector3 position, Point3f anchor, int duration,
            String label) {
    }
}
