package unnamed;

/**
 * The array is shared and its elements can be written, so a change to one element shows for every
 * reader.
 */
public final class EditModes {

	// the modes a plain marker is edited in: picked, and moved
	public static final EditMode[] DEFAULT = { EditMode.DEFAULT, EditMode.TRANSLATE };
}
