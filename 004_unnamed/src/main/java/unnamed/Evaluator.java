package unnamed;

public interface Evaluator {

    Object evaluate(String expression, String... flags);

}
