package unnamed;

public interface Cancellation {
}
