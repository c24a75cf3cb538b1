package unnamed;

public class ConstraintEvent {
}
