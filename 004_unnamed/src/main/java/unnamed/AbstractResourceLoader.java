package unnamed;

public class AbstractResourceLoader<T, U> {
}
