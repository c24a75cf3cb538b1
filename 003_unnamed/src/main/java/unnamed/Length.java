package unnamed;

public class Length<T> {
}
