package unnamed;

import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

public class FieldOwner extends JPanel {
	public MouseWheelListener wheelHandler;
	public Object component;
	public StepEditor editor;

	public static StepEditor getEditor(FieldOwner fieldOwner) {
		return fieldOwner.editor;
	}
}
