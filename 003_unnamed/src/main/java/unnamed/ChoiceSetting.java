package unnamed;

public class ChoiceSetting<T> {
}
