package unnamed;

public class ConstraintData {
}
