package unnamed;

public class BatchUpdateWorker {
}
