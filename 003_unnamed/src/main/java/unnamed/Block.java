package unnamed;

public interface Block {
}
