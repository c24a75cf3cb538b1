package unnamed;

public class BatchRunner {
}
