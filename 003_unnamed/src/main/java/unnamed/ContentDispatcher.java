package unnamed;

public class ContentDispatcher {
}
