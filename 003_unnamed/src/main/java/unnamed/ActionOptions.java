package unnamed;

public class ActionOptions {
}
