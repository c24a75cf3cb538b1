package unnamed;

public class TransformModeSets {

	/* The edit handles an object offers by default: move and turn (as DesignObject.getEditHandles) */
	public static final TransformMode[] DEFAULT = { TransformMode.TRANSLATE, TransformMode.ROTATE };
}
