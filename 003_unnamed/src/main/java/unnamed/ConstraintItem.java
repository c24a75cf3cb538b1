package unnamed;

public class ConstraintItem {
}
