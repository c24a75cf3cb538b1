package unnamed;

public class Condition2 {
}
