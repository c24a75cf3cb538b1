package unnamed;

public class AsyncAction {
}
