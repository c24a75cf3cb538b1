package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RunQueueTest
{
    @Test
    void runAllRunsTheRegisteredTasksInOrder()
    {
        List<String> ran = new ArrayList<>();
        Runnable second = () -> ran.add("second");
        RunQueue queue = new RunQueue();
        queue.register(() -> ran.add("first"));
        queue.register(second);
        queue.register(() -> ran.add("third"));
        // Removal goes by the same Runnable instance; the rest run in registration order.
        queue.unregister(second);
        queue.runAll();
        assertEquals(List.of("first", "third"), ran);
    }
}
