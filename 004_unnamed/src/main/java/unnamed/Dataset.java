package unnamed;

public class Dataset<T> {
}
