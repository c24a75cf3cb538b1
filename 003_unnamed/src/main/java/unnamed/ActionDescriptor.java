package unnamed;

public class ActionDescriptor<T, U> {
}
