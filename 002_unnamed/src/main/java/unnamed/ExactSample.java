package unnamed;

public class ExactSample {
}
