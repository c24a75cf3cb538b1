package unnamed;

public class ContextItem {
}
