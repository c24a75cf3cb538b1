package unnamed;

public class BufferContext {
}
