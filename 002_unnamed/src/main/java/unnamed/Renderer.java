package unnamed;

// draws or edits a value of type T; each kind of renderer decides how
public interface Renderer<T> {
}
