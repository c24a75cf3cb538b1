package unnamed;

import java.awt.Component;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

public class FieldOwner extends JPanel {
	public MouseWheelListener wheelHandler;
	public Component component;
	public StepEditor editor;

	/**
	 * Static accessor, so a null owner throws.
	 */
	public static StepEditor getEditor(FieldOwner fieldOwner) {
		return fieldOwner.editor;
	}
}
