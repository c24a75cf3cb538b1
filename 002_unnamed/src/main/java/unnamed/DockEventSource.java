package unnamed;

/**
 * A tree element that can name its editor and the item it stands for.
 */
public interface DockEventSource extends TreeElement {

	RotationFileEditor getEditor();

	Object getItem();
}
