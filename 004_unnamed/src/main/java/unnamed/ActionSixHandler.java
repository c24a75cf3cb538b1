package unnamed;

public class ActionSixHandler {
}
