package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ArrowKeyNavigationListenerTest
{
    private final JTable table = new JTable(3, 3);
    private final AtomicInteger confirmed = new AtomicInteger();
    /**
     * Each confirmation through the controller adds one to the count.
     */
    private final ArrowKeyNavigationListener keys =
        new ArrowKeyNavigationListener(new Controller2(table, null, e -> confirmed.incrementAndGet()), null);

    private KeyEvent key(int id, int code)
    {
        return new KeyEvent(table, id, 0L, 0, code, KeyEvent.CHAR_UNDEFINED);
    }

    @Test
    void arrowsMoveTheSelectedCellAndEnterConfirmsIt()
    {
        table.changeSelection(1, 1, false, false);
        // From (1, 1), down then left lands on (2, 0), and up then right returns to (1, 1).
        keys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN));
        keys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT));
        assertEquals(2, table.getSelectedRow());
        assertEquals(0, table.getSelectedColumn());
        keys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP));
        keys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT));
        assertEquals(1, table.getSelectedRow());
        assertEquals(1, table.getSelectedColumn());

        // Enter confirms on release, and another key such as A does not, so the count ends at 1.
        keys.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER));
        keys.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A));
        assertEquals(1, confirmed.get());
    }
}
