package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class ConditionalEntryTest
{
    @Test
    void theEntryShowsItsOtherTextWhileTheConditionHolds()
    {
        AtomicBoolean shown = new AtomicBoolean();
        // The first text shows while the condition holds and the second otherwise.
        ConditionalEntry entry = ConditionalEntry.of(new Messages("Hide grid"), new Messages("Show grid"), null, shown::get);
        assertEquals("Show grid", entry.getText());
        shown.set(true);
        assertEquals("Hide grid", entry.getText());
        // A null condition counts as not holding.
        entry.setCondition(null);
        assertEquals("Show grid", entry.getText());
    }
}
