package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ThreadLocalPoolTest
{
    @Test
    void eachThreadGetsItsOwnItemAndThePoolKeepsThemAll() throws Exception
    {
        ThreadLocalPool<StringBuilder> pool = new ThreadLocalPool<>(StringBuilder::new);
        StringBuilder mine = pool.getCurrent();
        // Repeated calls on one thread return the same item.
        assertSame(mine, pool.getCurrent());

        AtomicReference<StringBuilder> other = new AtomicReference<>();
        Thread thread = new Thread(() -> other.set(pool.getCurrent()));
        thread.start();
        // join makes the other thread's item visible here before it is checked.
        thread.join();

        assertNotSame(mine, other.get());
        // getAll keeps the item of a thread that has ended: one per thread, two in all.
        assertEquals(2, pool.getAll().size());
    }
}
