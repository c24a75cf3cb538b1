package unnamed;

public interface DropHandler {
}
