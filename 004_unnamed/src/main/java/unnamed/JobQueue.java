package unnamed;

public class JobQueue {
}
