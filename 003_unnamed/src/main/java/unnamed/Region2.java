/*
 * Groups named scan points and their integer indices with a plane; the two-argument constructor
 * sets name and plane, leaving both lists empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Region2 {

    public String name;

    public Plane transform;
    public List<ScanPoint> points = new ArrayList<>();
    public List<Integer> indices = new ArrayList<>();

    public Region2() {
    }

    public Region2(String name, Plane plane) {
        this();
        this.name = name;
        transform = plane;
    }
}
