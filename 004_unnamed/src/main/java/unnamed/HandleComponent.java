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

	public void positionBelow(JRadioButton jRadioButton) {
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}
}
