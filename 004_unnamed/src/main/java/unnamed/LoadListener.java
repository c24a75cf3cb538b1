package unnamed;

public interface LoadListener {
}
