package unnamed;

public class ButtonBinding<T, U> {
}
