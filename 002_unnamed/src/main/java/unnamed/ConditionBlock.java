package unnamed;

public class ConditionBlock {
}
