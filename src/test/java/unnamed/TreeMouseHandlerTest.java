package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.Test;

class TreeMouseHandlerTest {

	// a right-click where no row is, with nothing selected, opens nothing
	@Test
	void rightClickOffTheRowsWithNoSelectionIsIgnored() {
		JXTreeTable table = new JXTreeTable();
		TreeMouseHandler handler = new TreeMouseHandler(null, table, null, null, null);
		MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
		assertDoesNotThrow(() -> handler.mousePressed(click));
	}
}
