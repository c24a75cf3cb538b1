package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SelectableColorTest
{
    @Test
    void observersHearOnlyOfRealChanges()
    {
        AtomicInteger changes = new AtomicInteger();
        SelectableColor color = new SelectableColor(1, "walls", null);
        color.addObserver((o, arg) -> changes.incrementAndGet());

        color.setSelected(true);
        color.toggleSelected();
        assertFalse(color.isSelected());
        color.setColor(Color.RED);
        color.setColor(new Color(255, 0, 0));
        color.setColor(Color.BLUE);
        // Five state-setting calls give only three notifications, so not every call reaches the
        // observers.
        assertEquals(3, changes.get());
        assertEquals(Color.BLUE, color.getColor());
    }
}
