package unnamed;

public interface Controller {

	boolean isActive();

	EditMode[] getEditModes();
}
