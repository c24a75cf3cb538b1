package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class ItemSetTest
{
    private static LayoutField flag(int slot, int size, int first, int last)
    {
        // a slot field whose span [first, last] names the tiers it belongs to, both ends included.
        return new LayoutField((byte) slot, size, FieldEncoding.UNSIGNED, null, "flag" + slot,
                new LayoutField.Span(first, last));
    }

    @Test
    void tieredSetKeepsOnlyFieldsWithinItsTierAndSumsTheirWeights()
    {
        // (clash rejections are left out: they log messages from a string table that is empty here)
        ItemSet set = new ItemSet(2);
        // a field with no span is taken at any tier.
        assertTrue(set.addItem(new LayoutField(FieldSemantic.COORDS, 12, FieldEncoding.XYZ_FLOAT_MOTOR, null, "xyz")));
        assertTrue(set.addItem(flag(0, 1, 0, 5)));
        // span [2, 2] holds tier 2 exactly.
        assertTrue(set.addItem(flag(1, 2, 2, 2)));
        // span [3, 9] does not include tier 2
        assertFalse(set.addItem(flag(2, 8, 3, 9)));
        assertEquals(3, set.getItems().size());
        // only the two slot fields count as flags, not the coordinates.
        assertEquals(2, set.countFlags());
        assertEquals(12 + 1 + 2, set.getTotalWeight());

        // a set derived from an untiered base takes only the base fields that fit its tier
        ItemSet base = new ItemSet(-1);
        base.addItem(flag(0, 1, 0, 1));
        base.addItem(flag(1, 2, 2, 4));
        base.addItem(new LayoutField(FieldSemantic.COLOR_RGB, 3, FieldEncoding.UNSIGNED, null, "rgb"));
        // tier 3 drops span [0, 1], keeps [2, 4] and the spanless colour: weights 2 + 3 = 5.
        ItemSet tier3 = new ItemSet(3, base);
        assertEquals(2, tier3.getItems().size());
        // kept fields stay in the base's order.
        assertEquals(1, tier3.getItems().get(0).getSlot());
        assertEquals(FieldSemantic.COLOR_RGB, tier3.getItems().get(1).getSemantic());
        assertEquals(5, tier3.getTotalWeight());
    }

    @Test
    void overlapIsFoundOnlyAmongFieldsOfTheSameSemantic()
    {
        ItemSet set = new ItemSet(-1);
        assertTrue(set.addItem(flag(0, 1, 0, 3)));
        assertTrue(set.addItem(flag(1, 1, 4, 7)));    // touches [0, 3] but does not overlap
        assertTrue(set.addItem(new LayoutField(FieldSemantic.NORMAL, 3, FieldEncoding.GENERIC, null, "n")));
        // no tier: weights are not summed
        assertEquals(0, set.getTotalWeight());

        // [3, 4] shares 3 with [0, 3] and 4 with [4, 7]: ends count as overlap.
        assertEquals(List.of(set.getItems().get(0), set.getItems().get(1)), set.findOverlapping(flag(2, 1, 3, 4)));
        // [7, 20] shares only 7 with the second field.
        assertEquals(List.of(set.getItems().get(1)), set.findOverlapping(flag(2, 1, 7, 20)));
        // [8, 20] starts past both spans.
        assertEquals(List.of(), set.findOverlapping(flag(2, 1, 8, 20)));
        // spanless fields of the same semantic always overlap.
        assertEquals(List.of(set.getItems().get(2)),
                set.findOverlapping(new LayoutField(FieldSemantic.NORMAL, 3, FieldEncoding.GENERIC, null, "n2")));
        // no coordinate field is in the set, so nothing overlaps.
        assertEquals(List.of(),
                set.findOverlapping(new LayoutField(FieldSemantic.COORDS, 3, FieldEncoding.GENERIC, null, "c")));
    }

    @Test
    void writtenSetReadsBackWithTheSameFields() throws IOException
    {
        ItemSet set = new ItemSet(-1);
        set.addItem(flag(3, 1, 2, 6));
        set.addItem(new LayoutField(FieldSemantic.COORDS, 12, FieldEncoding.XYZ_FLOAT_MOTOR, new ScaleInfo(-5, 5), "xyz"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int written = set.write(new DataOutputStream(bytes));
        // count (4) + per field 1+1+4+1+8+8+(2+name)+4+4
        assertEquals(4 + (33 + 5) + (33 + 3), written);
        assertEquals(written, bytes.size());

        // the stream constructor reads what write wrote; fields are compared by their toString.
        ItemSet read = new ItemSet(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(2, read.getItems().size());
        assertEquals(set.getItems().get(0).toString(), read.getItems().get(0).toString());
        assertEquals(set.getItems().get(1).toString(), read.getItems().get(1).toString());
    }
}
