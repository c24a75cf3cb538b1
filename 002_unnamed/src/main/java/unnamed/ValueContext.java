package unnamed;

// the context a value is read or written in; a null context stands for the current one
public interface ValueContext {
}
