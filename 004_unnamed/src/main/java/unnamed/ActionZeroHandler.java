package unnamed;

public class ActionZeroHandler {
}
