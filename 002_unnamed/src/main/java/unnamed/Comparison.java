package unnamed;

public class Comparison {
}
