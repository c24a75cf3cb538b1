package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.Test;

class TreeTableMouseListenerTest {

	// a right click in the tree table while no row is selected does nothing
	@Test
	void rightClickWithoutSelectionIsIgnored() {
		JXTreeTable table = new JXTreeTable();
		MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
		assertDoesNotThrow(() -> new TreeTableMouseListener(null, table, null).mousePressed(press));
	}
}
