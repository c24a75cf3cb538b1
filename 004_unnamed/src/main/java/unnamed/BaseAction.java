package unnamed;

public class BaseAction {
}
