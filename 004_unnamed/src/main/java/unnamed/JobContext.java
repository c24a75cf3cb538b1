package unnamed;

public class JobContext {
}
