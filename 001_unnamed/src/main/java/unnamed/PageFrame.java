package unnamed;

import geometry2.FloatPoint3;
import geometry2.FloatVector2;

import java.util.Objects;

public class PageFrame {
    public FloatPoint3 position;
    public FloatVector2 origin;
    public FloatPoint3 normal;
    public FloatVector2 extent;

    public PageFrame() {
    }

    public PageFrame(PageFrame other) {
        // Deep copy: see copyFrom.
        copyFrom(other);
    }

    /**
     * Each setter keeps the given object itself, so later changes to it show in the frame.
     */
    public void setPosition(FloatPoint3 position) {
        this.position = position;
    }

    public void setOrigin(FloatVector2 origin) {
        this.origin = origin;
    }

    public void setNormal(FloatPoint3 normal) {
        this.normal = normal;
    }

    public void setExtent(FloatVector2 extent) {
        this.extent = extent;
    }

    public void reset() {
        position = null;
        origin = null;
        normal = null;
        extent = null;
    }

    /**
     * Copies every non-null value with its copy constructor so the two frames share no objects;
     * nulls stay null. other must not be null.
     */
    public void copyFrom(PageFrame other) {
        position = other.position == null ? null : new FloatPoint3(other.position);
        origin = other.origin == null ? null : new FloatVector2(other.origin);
        normal = other.normal == null ? null : new FloatPoint3(other.normal);
        extent = other.extent == null ? null : new FloatVector2(other.extent);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash go by field values, so changing a field of a frame held in a hash set
        // or map changes its hash.
        return o instanceof PageFrame f && Objects.equals(position, f.position) && Objects.equals(origin, f.origin)
                && Objects.equals(normal, f.normal) && Objects.equals(extent, f.extent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, origin, normal, extent);
    }
}
