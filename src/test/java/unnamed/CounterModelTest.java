package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class CounterModelTest
{
    @Test
    void positionChangesNotifyTheObserverAndByteCountsAddUpQuietly()
    {
        AtomicInteger notified = new AtomicInteger();
        CounterModel model = new CounterModel((o, arg) -> notified.incrementAndGet());
        model.setPosition(3, 7);
        // setPosition and setPositionX notify once each, and setPositionX keeps y at 3.
        model.setPositionX(8);
        assertEquals(2, notified.get());
        assertEquals(8, model.getPositionX());
        assertEquals(3, model.getPositionY());

        model.addBytes(100, 10);
        // addBytes adds to both totals, 100 + 50 and 10 + 5, without notifying, so the count stays
        // 2.
        model.addBytes(50, 5);
        assertEquals(150, model.getBytesIn());
        assertEquals(15, model.getBytesOut());
        assertEquals(2, notified.get());
    }
}
