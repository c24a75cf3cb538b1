package unnamed;

public class Loader3<T, U> {
}
