package unnamed;

public interface ClashContext {
}
