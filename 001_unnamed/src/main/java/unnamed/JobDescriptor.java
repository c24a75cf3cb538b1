package unnamed;

/**
 * Only the job is fixed at construction; type, status, score, note and payload stay null or zero
 * until set.
 */
public abstract class JobDescriptor {
    protected final Job job;
    protected JobType type;
    protected JobStatus status;
    protected double score;
    protected String note;
    protected Object payload;

    protected JobDescriptor(Job job) {
        this.job = job;
    }

    public abstract int getKind();

    public abstract String describe(boolean useOpts);

    public Job getJob() {
        return job;
    }

    public JobType getType() {
        return type;
    }

    public void setType(JobType type) {
        this.type = type;
    }

    public JobStatus getStatus() {
        return status;
    }

    public void setStatus(JobStatus status) {
        this.status = status;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
