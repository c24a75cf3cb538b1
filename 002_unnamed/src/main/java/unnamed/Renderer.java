package unnamed;

// draws or edits a value of type T; each kind of renderer decides how
public interface Renderer<T> {

	// a scene event of the layer the renderer draws for (Layer2.configure); a value renderer keeps no scene state, so it
	// changes nothing unless a renderer says otherwise
	default void accept(Visitor event) {
	}
}
