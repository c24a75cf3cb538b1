package unnamed;

import javax.swing.JRadioButton;

public class HandleComponent {
	public boolean visible;
	public Object value;
	public EditMode editMode;

	public HandleComponent(Object value, EditMode editMode) {
		this.value = value;
		this.editMode = editMode;
	}

	public HandleComponent(Object value, TransformMode mode) {
		// Any mode other than ROTATE, null included, becomes TRANSLATE.
		this(value, mode == TransformMode.ROTATE ? EditMode.ROTATE : EditMode.TRANSLATE);
	}

	public void positionBelow(JRadioButton jRadioButton) {
	}

	// the panel placed at its button (as positionBelow)
	public void bind(JRadioButton button) {
		// Only forwards to positionBelow, which does nothing here.
		positionBelow(button);
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}
}
