package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class VertexTest
{
    @Test
    void theIdPacksRowAndColumnWithoutTheColumnsSignSpilling()
    {
        Vertex vertex = new Vertex();
        vertex.row = 3;
        vertex.column = -1;
        // Column -1 must fill only the low 32 bits, not sign-extend over the row in the high half.
        assertEquals(3L << 32 | 0xffffffffL, vertex.getId());
        vertex.column = 5;
        assertEquals(3, vertex.getId() >> 32);
        // The row comes back with >> 32 and the column with an int cast.
        assertEquals(5, (int) vertex.getId());
    }

    @Test
    void aCopyHasItsOwnColorAndPositionAndKeepsAMissingColor()
    {
        Vertex vertex = new Vertex(1, 2, 3);
        vertex.setColor(Color.ORANGE);
        vertex.setWeight(0.5);
        Vertex copy = new Vertex(vertex);
        assertEquals(Color.ORANGE, copy.getColor());
        // The copy holds another Color object, equal in value.
        assertNotSame(vertex.getColor(), copy.getColor());
        assertEquals(0.5, copy.getWeight());
        // Moving the copy leaves the original at (1,2,3).
        copy.set(0, 0, 0);
        assertTrue(copy.isOrigin());
        assertFalse(vertex.isOrigin());

        vertex.setColor(null);
        // A null colour is copied as null.
        assertNull(new Vertex(vertex).getColor());
    }
}
