package unnamed;

import geometry.Point23;
import geometry.Point3f;

import java.util.Objects;

// the two reference corners of a page: each a point of the world and the image point it is pinned to
public class CornerSet {
    /**
     * Each corner may be null until it is given; equals and hashCode both allow that.
     */
    Point3f firstWorld;
    Point23 firstImage;
    Point3f secondWorld;
    Point23 secondImage;

    public CornerSet() {
    }

    public CornerSet(CornerSet other) {
        set(other);
    }

    /**
     * The setters keep the object they are given, so later changes to it show here; set(CornerSet)
     * copies instead.
     */
    public void setFirstWorld(Point3f firstWorld) {
        this.firstWorld = firstWorld;
    }

    public void setFirstImage(Point23 firstImage) {
        this.firstImage = firstImage;
    }

    public void setSecondWorld(Point3f secondWorld) {
        this.secondWorld = secondWorld;
    }

    public void setSecondImage(Point23 secondImage) {
        this.secondImage = secondImage;
    }

    /**
     * A deep copy: null stays null and every point is copied, so the two sets share no point.
     */
    public void set(CornerSet other) {
        this.firstWorld = other.firstWorld == null ? null : new Point3f(other.firstWorld);
        this.firstImage = other.firstImage == null ? null : new Point23(other.firstImage);
        this.secondWorld = other.secondWorld == null ? null : new Point3f(other.secondWorld);
        this.secondImage = other.secondImage == null ? null : new Point23(other.secondImage);
    }

    public void reset() {
        this.firstWorld = null;
        this.firstImage = null;
        this.secondWorld = null;
        this.secondImage = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // equals and hashCode read the same four fields; change them together.
        if (!(obj instanceof CornerSet other)) return false;
        return Objects.equals(firstWorld, other.firstWorld) && Objects.equals(firstImage, other.firstImage)
                && Objects.equals(secondWorld, other.secondWorld) && Objects.equals(secondImage, other.secondImage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstWorld, firstImage, secondWorld, secondImage);
    }
}
