package unnamed;

public class ContextData {
}
