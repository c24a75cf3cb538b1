package unnamed;

import java.awt.event.MouseEvent;

public class EditorPopupEvent {
	public Object editors;
	public MouseEvent mouseEvent;

	public EditorPopupEvent(MouseEvent mouseEvent) {
		this.mouseEvent = mouseEvent;
	}
}
