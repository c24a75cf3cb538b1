package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BoolGridTest
{
    @Test
    void indexListRoundTripsThroughParse()
    {
        // At width 4, index 3 is cell (3, 0) and index 4 is cell (0, 1).
        BoolGrid grid = BoolGrid.parse("3 4 ", 4);
        assertTrue(grid.getCell(3, 0));
        assertTrue(grid.getCell(0, 1));
        assertFalse(grid.getCell(1, 1));
        // The list reads 4 then 3, not in input order.
        assertEquals("4 3", grid.toIndexList());
    }

    @Test
    void aListWithoutSpaceIsNotRead()
    {
        // An index with no space after it is not read, so "5" gives an empty list.
        assertEquals("", BoolGrid.parse("5", 4).toIndexList());
    }

    @Test
    void unionAddsTheOtherGridsCells()
    {
        BoolGrid grid = BoolGrid.parse("1 ", 4);
        grid.unionWith(BoolGrid.parse("6 ", 4));
        // The other grid's cell 6 is added after 1.
        assertEquals("1 6", grid.toIndexList());
    }
}
