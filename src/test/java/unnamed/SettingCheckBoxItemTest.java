package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class SettingCheckBoxItemTest
{
    @Test
    void aLeftPressTogglesTheSettingAndTheItemFollowsIt()
    {
        AtomicBoolean grid = new AtomicBoolean();
        // The first message is the text while the setting is on, the second while it is off; grid
        // starts false.
        OptionItem setting = OptionItem.create(new Messages("Grid on"), new Messages("Grid off"), grid::set, grid::get);
        SettingCheckBoxItem item = new SettingCheckBoxItem(setting);
        assertEquals("Grid off", item.getText());
        assertFalse(item.isSelected());

        // A left-button press flips the setting through the setter, and the text and selection
        // then follow the getter.
        item.processMouseEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        assertTrue(grid.get());
        assertEquals("Grid on", item.getText());
        assertTrue(item.isSelected());

        // A right-button press leaves the setting as it was.
        item.processMouseEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON3));
        assertTrue(grid.get());
    }
}
