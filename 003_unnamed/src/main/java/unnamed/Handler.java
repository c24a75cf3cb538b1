package unnamed;

public interface Handler {
}
