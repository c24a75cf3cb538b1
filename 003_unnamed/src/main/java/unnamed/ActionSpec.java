package unnamed;

public class ActionSpec {
}
