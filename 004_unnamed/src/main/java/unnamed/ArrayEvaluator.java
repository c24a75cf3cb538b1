package unnamed;

public interface ArrayEvaluator {
}
