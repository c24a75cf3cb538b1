package unnamed;

public class ActionManager {
}
