package unnamed;

public class ApplyNodeTask {
}
