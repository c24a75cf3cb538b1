package unnamed;

import javax.swing.JRadioButton;

public class HandleComponent {
	public boolean visible;

	public void positionBelow(JRadioButton jRadioButton) {
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}
}
