package unnamed;

public interface KeyedSource<T> {
}
