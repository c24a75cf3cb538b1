package unnamed;

import geom.Point32;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// what a detection task works on: the picked items around the origin, how strictly and at which level it detects,
// where it writes its output, the options it was started with, and the label of its result
public class Context4 {
    public List<?> items = new ArrayList<>();
    public Point32 origin;
    public boolean strictMode;
    public int level;
    public Path outputDir;
    public Object options;
    public String label;

    // a task without picked items has nothing to detect on
    public boolean hasNoData() {
        return items == null || items.isEmpty();
    }
}
