package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExportRecordTest
{
    @Test
    void writesOneSemicolonSeparatedLineWithTheOwnersTitleBeforeItsSubtitle()
    {
        Labeled2 owner = new Labeled2()
        {
            @Override
            public List<MenuEntry> getMenuEntries(ClickContext context)
            {
                // the record's line needs no menu entries.
                return List.of();
            }
        };
        owner.title = "Pump 7";
        owner.subtitle = "Hall B";
        ExportRecord record = new ExportRecord("P-07", "Pressure", "4.5 bar", owner);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        record.writeTo(new DataOutputStream(bytes));
        // a second write appends the same line again.
        record.writeTo(new DataOutputStream(bytes));
        // the owner's title and subtitle sit between the id and the name; every field, the last
        // too, ends with a semicolon.
        String line = "P-07;Pump 7;Hall B;Pressure;4.5 bar;\n";
        assertEquals(line + line, bytes.toString(StandardCharsets.ISO_8859_1));
    }
}
