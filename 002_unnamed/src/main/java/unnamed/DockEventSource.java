package unnamed;

public interface DockEventSource extends Buildable {

	RotationFileEditor getEditor();

	Object getItem();
}
