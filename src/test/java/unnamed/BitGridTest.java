package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BitGridTest
{
    @Test
    void indexStringRoundTripsAndMergesCells()
    {
        // At width 4, index 2 is cell (2, 0) and index 5 is cell (1, 1).
        BitGrid grid = BitGrid.parse("2 5 ", 4);
        assertTrue(grid.getCell(2, 0));
        assertTrue(grid.getCell(1, 1));
        // The output lists 5 before 2, not in input order.
        assertEquals("5 2", grid.toIndexString());

        grid.mergeFrom(BitGrid.parse("7 ", 4));
        // The merged index 7 follows, and the quoted form wraps the list in single quotes.
        assertEquals("'5 2 7'", grid.toQuotedString());
    }
}
