package unnamed;

public class Loader4<T, U> {
}
