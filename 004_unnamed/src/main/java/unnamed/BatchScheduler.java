package unnamed;

public class BatchScheduler {
}
