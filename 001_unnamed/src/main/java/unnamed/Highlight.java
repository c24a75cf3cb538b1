package unnamed;

// the element of a shape under the pointer or picked for editing: its kind, its index, and the space the index counts in
public class Highlight {
	public final ElementType kind;
	/**
	 * The index counts within space: the same number in another space names another element.
	 */
	public final int index;
	public final CoordinateSpace space;

	public Highlight(ElementType kind, int index, CoordinateSpace space) {
		this.kind = kind;
		this.index = index;
		this.space = space;
	}
}
