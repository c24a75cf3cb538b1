package unnamed;

public class ActionSevenHandler {
}
