package unnamed;

import geom.Point32;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// what a detection task works on: the picked items around the origin, how strictly and at which level it detects,
// where it writes its output, the options it was started with, and the label of its result
public class Context4 {
    // tuning settings the selector reads: the size below which a node is not picked (0: none is dropped) and the
    // distance within which near nodes come first (0: none does) (GUESS: plain defaults)
    public static double minSize;
    public static double nearDistance;

    /**
     * Starts empty, not null. hasNoData still checks for null because the field is public and can
     * be replaced.
     */
    public List<?> items = new ArrayList<>();
    public Point32 origin;
    public boolean strictMode;
    public int level;
    public Path outputDir;
    public Object options;
    public String label;
    // the application context the task was started in and the binding it files its result under
    public AppContext4 appContext;
    public DocumentBinding binding;

    public AppContext4 getAppContext() {
        return appContext;
    }

    // a task without picked items has nothing to detect on
    public boolean hasNoData() {
        return items == null || items.isEmpty();
    }
}
