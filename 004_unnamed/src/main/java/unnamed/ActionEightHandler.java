package unnamed;

public class ActionEightHandler {
}
