package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class QueryCriteriaTest
{
    @Test
    void copyKeepsItsOwnListsAndMinusOneMeansNone()
    {
        QueryCriteria criteria = new QueryCriteria();
        criteria.addInclude(4);
        // -1 counts as no id, so hasRequires stays false.
        criteria.addRequire(-1);
        criteria.addExclude(7);
        criteria.label = "walls";

        QueryCriteria copy = new QueryCriteria(criteria);
        // The original changes after copying, yet the copy keeps [4], so the copy holds its own
        // lists.
        criteria.addInclude(5);

        assertEquals(List.of(4), copy.includes);
        assertEquals("walls", copy.getLabel());
        assertFalse(copy.hasRequires());
        assertTrue(copy.hasExcludes());
    }
}
