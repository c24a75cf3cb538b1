package unnamed;

public class ActionProbe {
}
