package unnamed;

import java.util.List;

// a group of generated shapes: its info rows stand for its members', and a merged group is marked combined
public interface ShapeGroup {

    List<String> getInfoLines();

    /**
     * Set true on a group that results from merging others; false clears the mark.
     */
    void setCombined(boolean combined);
}
