package unnamed;

import java.nio.file.Path;
import java.util.List;

// what a cloud processor reads (its sources) and where it keeps its cache; empty where nothing is to be read
public class PathPlan {
    public final List<FrameSource> sources;
    public final Path root;
    public final long totalPoints;

    public PathPlan(List<FrameSource> sources, Path root) {
        this.sources = sources;
        this.root = root;
        // The sum of every source's getByteSize, taken once here; null sources leave it 0.
        long total = 0;
        if (sources != null) {
            for (FrameSource source : sources) {
                total += source.getByteSize();
            }
        }
        this.totalPoints = total;
    }
}
