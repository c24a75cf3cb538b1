package unnamed;

public interface ProgressNode
{
    /**
     * The progress object that tracks this node's work.
     */
    AbstractProgress getProgress();
}
