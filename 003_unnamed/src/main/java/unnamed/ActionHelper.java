package unnamed;

public class ActionHelper {
}
