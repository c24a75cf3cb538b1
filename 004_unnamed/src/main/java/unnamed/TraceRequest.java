package unnamed;

import geometry.DoublePoint3;

import java.nio.file.Path;
import java.util.List;

// a trace job with what it was asked for: the criteria, the seed point in its project, where its results go and its options
public class TraceRequest extends TraceJob {
    /**
     * All fields are final; the only state that changes is the cancel flag inherited from
     * TraceJob.
     */
    final List criteria;
    final DoublePoint3 origin;
    final ContentProject project;
    final boolean flag;
    final int count;
    final Path outputDir;
    final Object options;
    final Builder builder;

    public TraceRequest(String label, List sources, List criteria, DoublePoint3 origin, ContentProject project,
                        boolean flag, int count, Path outputDir, Object options, Builder builder) {
        // The label and sources go to the job, so getSources and cancel work the same as for a
        // plain job.
        super(label, sources);
        this.criteria = criteria;
        this.origin = origin;
        this.project = project;
        this.flag = flag;
        this.count = count;
        this.outputDir = outputDir;
        this.options = options;
        this.builder = builder;
    }
}
