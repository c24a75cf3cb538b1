package unnamed;

public class ConditionFrame {
}
