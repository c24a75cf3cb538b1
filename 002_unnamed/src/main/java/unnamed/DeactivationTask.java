package unnamed;

public class DeactivationTask {
}
