package unnamed;

public interface StatusView {
}
