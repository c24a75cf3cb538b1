package unnamed;

public class ActivationTask {
}
